/*
 * Specializes the base behavior view helper for the reading variant of the cash task. It supplies
 * the reading label, two progress header image URLs keyed by the reward, the button caption, and
 * the title image.
 */
package com.elvenor.advlib.__remote__.ui.incite.specialcashtask.incitebehavior.inciteread;

import android.widget.ImageView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.incite.specialcashtask.incitebehavior.BaseInciteBehaviorViewHelper;
import com.elvenor.advlib.__remote__.ui.incite.specialcashtask.incitebehavior.BehaviorDataInfo;
import com.elvenor.advlib.__remote__.ui.incite.specialcashtask.presenter.ISpecialPresenter;

public class InciteReadViewHelper extends BaseInciteBehaviorViewHelper {

    /**
     * The %1s slot takes the reward plus a step suffix. The 1 is only a minimum width, so the
     * whole string is printed.
     */
    private static final String NORMAL_NAME = "img_specialcashtask_incite_read_progress_%1s.png";

    private static final String TITLE_NAME = "text_special_card_read_title.png";

    public InciteReadViewHelper(AdsObject adsObject, ISpecialPresenter specialPresenter, Paser mPaser, BehaviorDataInfo info) {
        super(adsObject, specialPresenter, mPaser, info);
    }

    @Override
    protected void setHeaderImgUrl(String reward) {
        // Fills the inherited url_installed and url_played with the step 1 and step 2 images. For
        // reward "0.3" the file names end in progress_0.3_1.png and progress_0.3_2.png.
        url_installed =
            "http://cdn.adres.example/nsdk/res/imgstatic/" + String.format(NORMAL_NAME, reward + "_1");
        url_played =
                "http://cdn.adres.example/nsdk/res/imgstatic/" + String.format(NORMAL_NAME, reward + "_2");
    }

    @Override
    protected String getBehaviorText() {
        return "阅读";
    }

    @Override
    protected void findViews() {
        // The base lookup runs first, and behaviorBtn and title are only used after it.
        super.findViews();

        behaviorBtn.setText("去阅读");

        ImageLoader.get().load("http://cdn.adres.example/nsdk/res/imgstatic/"+TITLE_NAME).scaleType(ImageView.ScaleType.CENTER_INSIDE).into(title);
    }
}
