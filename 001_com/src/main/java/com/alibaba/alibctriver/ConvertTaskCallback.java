/*
 * Finishes the tbJumpNative link flow after an ad conversion completes. It always opens something
 * through the extension's openTarget: the converted url when the response gives one, and otherwise
 * the original url with converted=false. Each outcome is reported through user track and, on
 * failure or success of the conversion call, a trace log. The original request details come from
 * the shared ConvertTask.
 */
package com.alibaba.alibctriver;

import android.text.TextUtils;

import com.alibaba.alibcprotocol.base.AlibcProtocolConstant;
import com.alibaba.alibcprotocol.base.AlibcURLCheck;
import com.alibaba.alibcprotocol.callback.CpsCommitCallback;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.baichuan.trade.common.ut.UserTrackConstant;
import com.alibaba.baichuan.trade.common.ut.UserTrackParams;
import com.alibaba.baichuan.trade.common.ut.UserTrackUtils;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class ConvertTaskCallback implements CpsCommitCallback {

    public final ConvertTask task;

    public ConvertTaskCallback(ConvertTask task){
        this.task = task;
    }

    @Override
    public void onFail(String code, String msg) {
        // The logged cost is measured from the time the task was queued, not from when it started
        // running.
        AlibcLogger.e(AlibcBridgeExtension.TAG, "union convert fail: cost time = " + (System.currentTimeMillis() - task.startTime) + ", code = " + code + ", msg = " + msg);
        //转链失败，使用原始url兜底
        task.extension.openTarget(task.url, task.context, task.callback, task.isMiniapp, false, task.bizType, task.linkKey, task.page, task.recoveryId);

        // The failure event carries the SDK's error code and message along with the original url.
        UserTrackParams userTrackParams = new UserTrackParams.UTBuilder().setSuccess("0").setErrCode(code).setErrMsg(msg)
                .setOriginalUrl(task.url).build();
        UserTrackUtils.sendUserTrack(UserTrackConstant.E_CONVERT_UNION, userTrackParams.getProps());

        //SDK_MONITOR
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("【方法名】", "tbJumpNative@executeAdConvert");
        logMap.put("【入参】", "url: " + task.url + "\nrecoveryId: " + task.recoveryId + "\nbizType: " + task.bizType + "\nminiappType: " + task.isMiniapp);
        logMap.put("【返回】", "code: " + code + "\n" + "msg: " + msg);
        logMap.put("错误码", "BC1007");
        AlibcProtocolUtils.sendTraceLog(false, "baichuan", "BRIDGE_EXTENSION@EXECUTE_ADCONVERT_FAIL", "BC_API_CALL", "执行转链", logMap);

    }

    @Override
    public void onSuccess(MtopResponse response) {
        // The casts below assume the parsed url and status values are strings.
        Map result = AlibcProtocolUtils.parseMtopResponse(response);
        String resultUrl = (String) result.get("url");
        String status = (String) result.get("status");
        AlibcLogger.i(AlibcBridgeExtension.TAG, "union convert success:  cost time = " + (System.currentTimeMillis() - task.startTime) + ", url = " + resultUrl);
        UserTrackParams.UTBuilder builder = new UserTrackParams.UTBuilder();
        //SDK_MONITOR
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("【方法名】", "tbJumpNative@executeAdConvert");
        logMap.put("【入参】", "url: " + task.url + "\nrecoveryId: " + task.recoveryId + "\nbizType: " + task.bizType + "\nminiappType: " + task.isMiniapp);
        logMap.put("【返回】", "result: " + JSON.toJSONString(result));
        AlibcProtocolUtils.sendTraceLog(true, "baichuan", "BRIDGE_EXTENSION@EXECUTE_ADCONVERT_SUCCESS", "BC_API_CALL", "执行转链", logMap);

        // An empty converted url falls back to opening the original url. With converted=false, a
        // mini-app url still goes through the H5 conversion in openTarget.
        if (TextUtils.isEmpty(resultUrl)) {
            boolean needInternalJump = false;
            // needInternalJump is true only for status "3" when the original url matches the
            // TUNION patterns. It affects only the reported success flag.
            if ("3".equals(status)) {
                if (AlibcURLCheck.regular.check(AlibcProtocolConstant.TUNION_URL_PATTERNS, task.url)) {
                    needInternalJump = true;
                }
            }
            //兜底启动
            task.extension.openTarget(task.url, task.context, task.callback, task.isMiniapp, false, task.bizType, task.linkKey, task.page, task.recoveryId);
            builder.setSuccess(needInternalJump ? "1" : "0").setOriginalUrl(task.url).setResultUrl(resultUrl).setStatus(status).setStatus("0");
        } else {
            //转链后的url
            task.extension.openTarget(resultUrl, task.context, task.callback, task.isMiniapp, true, task.bizType, task.linkKey, task.page, task.recoveryId);
            builder.setSuccess("1").setOriginalUrl(task.url).setResultUrl(resultUrl).setStatus(status).setStatus("1");
        }
        UserTrackParams userTrackParams = builder.build();
        UserTrackUtils.sendUserTrack(UserTrackConstant.E_CONVERT_UNION, userTrackParams.getProps());
    }
}
