/*
 * Builds the text for a withdrawal task card, choosing one of four tip sets from the type passed
 * to the constructor. Type 1 gives the register tips, 2 the payment tips and 3 the reading tips;
 * any other value gives a fixed default. The source becomes the package name, and registReward
 * fills the amounts. setAdsObject only affects the payment tips, where it can switch the title, so
 * it must be called before getDefaultInciteTipBean for that to apply. Plain sets are TipBean
 * objects, while the payment set is a SpannableTips whose stage tips carry an underline span.
 */
package com.elvenor.advlib.__remote__.ui.incite.specialcashtask.tis;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.ui.incite.newspecialtask.ui.view.taskcard.dialog.HelpView;
import com.elvenor.advlib.__remote__.ui.incite.specialcashtask.TipBean;

public class DefaultTips {

    private String mSource;
    private double registReward;
    private int type;
    private AdsObject adsObject;

    public DefaultTips(String source, double registReward, int type){
        mSource = source;
        this.registReward = registReward;
        this.type = type;
    }

    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
    }

    /**
     * Builds a new object on every call and caches nothing, so a later setAdsObject affects the
     * next call.
     */
    public TipsInterface getDefaultInciteTipBean(){

        TipsInterface inciteTipBean;
        switch (type){
            case 1:
                //激励佣金模式 - 类型为  注册
                inciteTipBean = getInciteRegistTipBean();
                break;
            case 2:
                //激励佣金模式 - 类型为  支付
                inciteTipBean = getIncitePaymentTipBean();
                break;
            case 3:
                //激励佣金模式 - 类型为  阅读
                inciteTipBean = getInciteReadTipBean();
                break;
            default:
                inciteTipBean = getDefaultTipBean();
                break;
        }

        return inciteTipBean;
    }

    /**
     * Uses neither mSource nor registReward: every field is a fixed string with the 0.3 amount.
     */
    private TipBean getDefaultTipBean() {
        TipBean tipBean = new TipBean();
        tipBean.setActive_name("提现任务");
        tipBean.setPkgname("示例资讯");
        tipBean.setTitle_tip("激活0.3元提现特权");
        tipBean.setDownload_tip("下载安装APP并打开试玩1分钟，\n即可解锁0.3元提现特权");
        tipBean.setInstall_tip("下载安装APP并打开试玩1分钟，\n即可解锁0.3元提现特权");
        tipBean.setPlay_tip("还差1步解锁0.3元提现特权！");
        tipBean.setActive_name2("0.3元提现特权");
        return tipBean;
    }

    private TipBean getInciteReadTipBean() {
        TipBean tipBean = new TipBean();
        tipBean.setActive_name("提现任务");
        tipBean.setPkgname(mSource);

        // registReward + "" uses Double's string form, so 5 prints as "5.0" and 0.3 as "0.3".
        String titletip = String.format("阅读领%1s元提现特权", registReward + "");
        tipBean.setTitle_tip(titletip);
        // The same notice is reused for the download, install and play stages.
        String bottomTips = "您需要进行翻页/切换章节等操作才可被认定为有效阅读哦";

        tipBean.setDownload_tip(bottomTips);
        tipBean.setInstall_tip(bottomTips);
        tipBean.setPlay_tip(bottomTips);
        // The host app name fills rule 3 (which installer to choose) and rule 4 (where to return
        // after reading).
        String appName = HelpView.getAppName(ContextUtils.getAppContext());
        tipBean.setActive_name2(String.format("阅读领%1s元提现特权", registReward + ""));
        StringBuilder buffer = new StringBuilder();
        buffer.append("1.每个手机设备每天限量一次提现任务；" + "\n");
        buffer.append("2.用户需要在本页面内完成任务，其他途径无效；" + "\n");
        buffer.append(String.format("3.下载完成后点击安装，安装途径请选择%1s安装而非应用市场渠道；" + "\n", appName));
        buffer.append(String.format("4.安装完成后打开对应应用，按照要求进行有效阅读（您需进行浏览/翻页/切换章节等操作），阅读5分钟后，返回%1s才算完成任务；" + "\n", appName));
        buffer.append("5.本产品采用人工智能等方式检测用户是否在实际进行阅读，经本产品判断用户未实际进行阅读的，不会发放额外的阅读奖励；" + "\n");
        buffer.append("6.阅读任务完成的判定需要一定时间，奖励发放后会在本页面进行提示，记得常回来看看哦；" + "\n\n");
        // The closing line repeats the reward amount, using the same string form as the title.
        buffer.append(String.format("只有满足上述活动规则才能获得%1s元提现特权，如有任何疑问，烦请联系平台官方客服。\n", registReward + ""));

        tipBean.setActiveRuleContent(buffer.toString());

        return tipBean;
    }

    private TipsInterface getIncitePaymentTipBean() {
        // The int cast truncates toward zero, so 2.9 gives "2元" and 0.5 gives "0元".
        String hintStr = (int) registReward + "元";
        SpannableTips tipBean = new SpannableTips();
        tipBean.setActive_name("提现任务");
        tipBean.setPkgname(mSource);
        // The default title puts the fixed price text before the truncated amount. If an adsObject
        // is set and has the experiment feature, the flash-sale title replaces it. Either title is
        // also used as active_name2.
        String titletip = String.format("%1s下单提%2s", "1分钱", hintStr);
        if(adsObject != null && adsObject.hasExpFeature("578062")){
            titletip = String.format("限时秒杀提现%2s", hintStr);
        }

        tipBean.setActive_name2(titletip);
        tipBean.setTitle_tip(titletip);

        String appName = HelpView.getAppName(ContextUtils.getAppContext());

        StringBuilder buffer = new StringBuilder();
        buffer.append("1.每个手机设备每天限量一次提现任务；" + "\n");
        buffer.append("2.用户需要在本页面内完成任务，其他途径无效；" + "\n");
        buffer.append("3.下载完成后点击安装，安装时请选择继续安装，否则需要重新安装；\n");
        buffer.append(String.format("4.安装途径请选择%1s安装而非应用市场渠道；" + "\n", appName));
        // Unlike the title, this fallback amount is fixed at 0.3 and does not depend on
        // registReward.
        buffer.append(String.format("5.如果您安装完成后并且在返回%1s打开试玩2分钟，未下单商品，仍可获得0.3元提现机会；" + "\n", appName));
        buffer.append("6.如果您已完成首次下单，任务页仍未显示任务完成，建议等待3分钟后再次刷新；\n\n");

        buffer.append("如有任何疑问，请联系平台官方客服\n");

        tipBean.setActiveRuleContent(buffer.toString());

        String content = String.format("若您之前未注册过该APP，完成任务3分钟后可在此领取%1s提现机会，其他注意事项点此查看", hintStr);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(content);

        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Underlines the last four characters of content, the tap-to-view phrase.
        // SPAN_EXCLUSIVE_INCLUSIVE would also extend the underline to text appended after them.
        spannableString.setSpan(underlineSpan, content.length() - 4, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // All three stages share one builder instance, so a span change made through one stage
        // shows in all of them.
        tipBean.setDownload_tip(spannableString);
        tipBean.setInstall_tip(spannableString);
        tipBean.setPlay_tip(spannableString);

        return tipBean;
    }

    //激励佣金模式
    private TipBean getInciteRegistTipBean() {
        TipBean tipBean = new TipBean();
        tipBean.setActive_name("提现任务");
        tipBean.setPkgname(mSource);
        String titletip = String.format("注册领%1s元提现特权", registReward + "");
        tipBean.setTitle_tip(titletip);
        // The download and install tips are identical; the play tip is shorter and drops the
        // not-registered condition.
        tipBean.setDownload_tip(String.format("若您之前未注册过该APP，\n注册并试玩2分钟，即可解锁%1s元提现特权", registReward + ""));
        tipBean.setInstall_tip(String.format("若您之前未注册过该APP，\n注册并试玩2分钟，即可解锁%1s元提现特权", registReward + ""));
        // Here registReward is passed as a Double instead of being concatenated, but %s prints the
        // same text, for example 2.0.
        tipBean.setPlay_tip(String.format("注册APP并试玩2分钟，\n即可解锁%1s元提现特权", registReward));
        tipBean.setActive_name2(String.format("注册领%1s元提现特权", registReward + ""));
        return tipBean;
    }

}
