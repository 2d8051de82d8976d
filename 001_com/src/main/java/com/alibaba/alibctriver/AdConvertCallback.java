/*
 * Handles the result of one rebate link conversion started by AdConvertTask and answers the page's
 * bridge call with a JSON object on both paths. On failure the reply is a fallback object that the
 * extension builds from the task's original url and clickId. On success the extension parses the
 * Mtop response into the reply and fills a ConvertState along the way. Both paths then send a
 * trace log and a user-track event, and they read the request details from the shared task.
 */
package com.alibaba.alibctriver;

import com.alibaba.alibcprotocol.BCErrorEnum;
import com.alibaba.alibcprotocol.callback.CpsCommitCallback;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.baichuan.trade.common.ut.UserTrackConstant;
import com.alibaba.baichuan.trade.common.ut.UserTrackParams;
import com.alibaba.baichuan.trade.common.ut.UserTrackUtils;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.common.TRiverConstants;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class AdConvertCallback implements CpsCommitCallback{

    /**
     * Holds everything for one conversion: the original url, clickId, recoveryId, bizType,
     * mini-app flag, the bridge callback to answer and the extension that builds replies.
     */
    public final AdConvertTask task;

    public AdConvertCallback(AdConvertTask task){
        this.task = task;
    }

    @Override
    public void onFail(String code, String msg) {
        // A failed conversion is not returned to the page as a bridge error. The page gets a
        // normal response that carries the unconverted url, so it can still continue.
        AlibcLogger.e(AlibcBridgeExtension.TAG, "union convert fail: code = " + code + ", msg = " + msg);
        //兜底
        JSONObject resultJson = task.extension.buildConvertFallback(task.clickId, task.url);
        task.callback.sendBridgeResponse(new BridgeResponse(resultJson));

        Map<String, Object> logMap = new HashMap<>();
        logMap.put("【方法名】", "AlibcBridgeExtension@executeAdConvert");
        logMap.put("【入参】", "url: " + task.url + "\nrecoveryId: " + task.recoveryId + "\nbizType: " + task.bizType + "\nminiappType: " + task.isMiniapp);
        logMap.put("【返回】", "code: " + code + "\n" + "msg: " + msg);
        logMap.put("错误码", "BC1007");
        AlibcProtocolUtils.sendTraceLog(false, "baichuan", "BRIDGE_EXTENSION@EXECUTE_ADCONVERT_FAIL", "BC_API_CALL", "执行转链", logMap);

        // The success flag is fixed at "0" here, and only the original url is reported because no
        // result url exists.
        UserTrackParams userTrackParams = new UserTrackParams.UTBuilder().setSuccess("0").setOriginalUrl(task.url).build();
        UserTrackUtils.sendUserTrack(UserTrackConstant.E_CONVERT_UNION, userTrackParams.getProps());

    }

    @Override
    public void onSuccess(MtopResponse response) {
        // ConvertState is a non-static inner class, so it must be created through the extension
        // instance. parseUnionConvertResponse fills its status, result url and success flag, and
        // the user-track event below reads those values.
        AlibcBridgeExtension.ConvertState convertState = task.extension.new ConvertState(task.url);
        JSONObject resultJson = task.extension.parseUnionConvertResponse(response, task.clickId, convertState);
        task.callback.sendBridgeResponse(new BridgeResponse(resultJson));

        // OR-ing adds the detail CPS launch bit to the shared global link code and keeps any bits
        // that were already set.
        TRiverConstants.BC_LINK_CODE = BCErrorEnum.DETAIL_CPS_LAUNCH.getValue() | TRiverConstants.BC_LINK_CODE;
        //SDK_MONITOR: tbRebate中的executeAdConvert方法
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("【方法名】", "tbRebate@executeAdConvert");
        logMap.put("【入参】", "url: " + task.url + "\nrecoveryId: " + task.recoveryId + "\nbizType: " + task.bizType + "\nminiappType: " + task.isMiniapp);
        logMap.put("【返回】", "result: " + resultJson.toJSONString());
        AlibcProtocolUtils.sendTraceLog(true, "baichuan", "BRIDGE_EXTENSION@EXECUTE_ADCONVERT_SUCCESS", "BC_API_CALL", "执行转链", logMap);
        // The success flag is "1" only when the response carried a usable url. Otherwise the
        // parser has already marked the state failed and set the result url to the original one.
        UserTrackParams userTrackParams = new UserTrackParams.UTBuilder().setSuccess(convertState.isSuccess() ? "1" : "0").setOriginalUrl(convertState.getOriginalUrl())
                .setResultUrl(convertState.getResultUrl()).setStatus(convertState.getStatus()).build();
        UserTrackUtils.sendUserTrack(UserTrackConstant.E_CONVERT_UNION, userTrackParams.getProps());
    }
}
