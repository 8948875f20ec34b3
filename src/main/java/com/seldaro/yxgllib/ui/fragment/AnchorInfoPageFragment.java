/*
 * Fills an anchor's profile page with tags, fan count, room id and announcement from an
 * AnchorInfo, and has helpers that build rows of achievement badges and a fan ranking from their
 * lists. The AnchorInfo can arrive through setArguments at any time. It is stored in mAnchorInfo
 * and applied at once if the views exist, or later when init finds them. The achievement and fan
 * helpers fill or hide their sections, and each fan row gets a click handler that opens that fan's
 * anchor detail page.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.common.YSXUtils;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.model.Achieve;
import com.seldaro.yxgllib.model.AchieveList;
import com.seldaro.yxgllib.model.AnchorInfo;
import com.seldaro.yxgllib.model.FunsPopularity;
import com.seldaro.yxgllib.model.PopularityRanking;
import com.seldaro.yxgllib.ui.widget.HeadViewLarge;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.model.AnchorTag;

import java.util.List;

public class AnchorInfoPageFragment extends BaseFragment {
    /**
     * Taken from the fragment context in init and used to inflate each fan ranking row.
     */
    private LayoutInflater mInflater;
    // achievement
    private LinearLayout mLlAchieve;
    private LinearLayout mLlAchieveImage;
    private LinearLayout.LayoutParams mImageParams;
    // fans
    private LinearLayout mLlPopularity;
    private TextView mTvNumOfPopularity;
    private LinearLayout mLlFans;
    private LinearLayout mLlFansRanking;
    // describe
    private TextView mTvAnchorSign;
    private TextView mTvAnchorFans;
    private TextView mTvAnchorRoom;
    private TextView mTvAnchorGonggao;

    /**
     * Holds the latest info from setArguments so init can apply it when the views are created
     * after the arguments.
     */
    private AnchorInfo mAnchorInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_anchor_info_page, container, false);
        init(mRoot);
        return mRoot;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    /**
     * setData writes into views created in init: info that comes before them is shown once init
     * has made them. The "anchor_info" entry must hold an AnchorInfo.
     */
    @Override
    public void setArguments(Bundle bundle) {
        try {
            super.setArguments(bundle);
        } catch (IllegalStateException e) {
            // the fragment is already active; the info below is still shown
        }
        // A bundle without "anchor_info" leaves any earlier mAnchorInfo in place.
        if (bundle != null && bundle.containsKey("anchor_info")) {
            mAnchorInfo = (AnchorInfo) bundle.getSerializable("anchor_info");
            // mTvAnchorSign stands for all the views: it is set in init together with the rest, so
            // null means init has not run yet.
            if (mAnchorInfo != null && mTvAnchorSign != null) {
                setData(mAnchorInfo);
            }
        }
    }

    private void init(View parentView) {
        mInflater = LayoutInflater.from(getContext());
        mLlAchieve = (LinearLayout) parentView.findViewById(R.id.ll_achieve);
        mLlAchieveImage = (LinearLayout) parentView.findViewById(R.id.ll_achieve_image);
        mLlPopularity = (LinearLayout) parentView.findViewById(R.id.ll_popularity);
        mTvNumOfPopularity = (TextView) parentView.findViewById(R.id.tv_num_of_popularity);
        mLlFans = (LinearLayout) parentView.findViewById(R.id.ll_fans);
        mLlFansRanking = (LinearLayout) parentView.findViewById(R.id.ll_fans_ranking);
        mTvAnchorSign = (TextView) parentView.findViewById(R.id.tv_anchor_sign);
        mTvAnchorFans = (TextView) parentView.findViewById(R.id.tv_anchor_fans);
        mTvAnchorRoom = (TextView) parentView.findViewById(R.id.tv_anchor_room);
        mTvAnchorGonggao = (TextView) parentView.findViewById(R.id.tv_anchor_gonggao);
        if (mAnchorInfo != null)
            setData(mAnchorInfo);
    }

    /**
     * Expects init to have found the views; both callers in this class check that first.
     */
    public void setData(AnchorInfo anchorInfo) {
        // sign
        AnchorTag tag_one_tag = (AnchorTag) anchorInfo.getTag_one();
        AnchorTag tag_two_tag = (AnchorTag) anchorInfo.getTag_two();
        // Four cases by which tags are set; for example, tags named A and B give "A , B", only B
        // gives "B", and none gives the fixed placeholder.
        if (tag_one_tag == null && tag_two_tag == null) {
            mTvAnchorSign.setText("暂无");
        } else if (tag_one_tag != null && tag_two_tag == null) {
            mTvAnchorSign.setText(tag_one_tag.getName());
        } else if (tag_one_tag == null && tag_two_tag != null) {
            mTvAnchorSign.setText(tag_two_tag.getName());
        } else {
            mTvAnchorSign.setText(tag_one_tag.getName() + " , " + tag_two_tag.getName());
        }

        // fans number
        mTvAnchorFans.setText(anchorInfo.getF_count());

        // room
        mTvAnchorRoom.setText(anchorInfo.getAnchor_house_id());

        // gonggao
        mTvAnchorGonggao.setText(anchorInfo.getManifesto());
    }

    private void setDataForAchieve(AchieveList achieveList) {
        int imageHeight = Utils.dip2px(getContext(), 22);
        // Keeps the badge at a 146:46 width-to-height ratio; for example, a height of 44 px gives
        // 44 / 46 * 146 = 139.65, cut to 139 px.
        int imageWidth = (int) (imageHeight / 46.0F * 146.0F);

        mImageParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        int padding = Utils.dip2px(getContext(), 10);
        // Left margin is the full 10 dp and right margin is half of it, for example 20 px and 10
        // px.
        mImageParams.setMargins(padding, 0, padding / 2, 0);
        mImageParams.gravity = Gravity.CENTER_VERTICAL;
        // Clears earlier badges so repeated calls do not stack them.
        mLlAchieveImage.removeAllViews();
        // the achievement of owner
        if (achieveList != null) {
            List<Achieve> achieves = achieveList.getResult();
            // An empty or null list hides the whole achievement section, while a null AchieveList
            // only logs and leaves the section as it was, apart from the cleared images.
            if (achieves != null && achieves.size() != 0) {
                for (int i = 0; i < achieves.size(); i++) {
                    Achieve achieve = achieves.get(i);
                    final ImageView imageView = new ImageView(getContext());
                    ImageLoader.getInstance().displayImage(achieve.getAchieve_image(), imageView);
                    imageView.setPadding(0, 0, 0, 0);
                    mLlAchieveImage.addView(imageView, mImageParams);

                }
            } else {
                mLlAchieve.setVisibility(View.GONE);
            }
        } else {
            WLog.d("the achieve_list is null");
        }
    }

    private void setDataForFans(PopularityRanking popularityRanking) {
        // the fans of owner
        if (popularityRanking != null) {
            List<FunsPopularity> fanList = popularityRanking.getResult();
            if (fanList != null && fanList.size() != 0) {
                int length = fanList.size();
                // Caps the ranking at the first 10 entries, so a list of 14 fans adds 10 rows.
                if (length > 10)
                    length = 10;
                for (int i = 0; i < length; i++) {
                    FunsPopularity fans = fanList.get(i);
                    // Inflated with a null parent, so layout attributes on the row's root are
                    // dropped and addView gives it mLlFansRanking's default params.
                    View child = mInflater.inflate(R.layout.item_fans_ranking, null);
                    HeadViewLarge imgHead = (HeadViewLarge) child.findViewById(R.id.headView);
                    imgHead.setHead(fans.getHead_image_url());
                    TextView tvFanName = (TextView) child.findViewById(R.id.username);
                    tvFanName.setText(fans.getNick());
                    child.setOnClickListener(new OnFansClickListener(fans));
                    mLlFansRanking.addView(child);
                }
            } else {
                mLlFans.setVisibility(View.GONE);
            }
        } else {
            WLog.d("the achieve_list is null");
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {
    }

    /**
     * Each fan row gets its own listener holding that row's entry, so a click opens the matching
     * fan.
     */
    private class OnFansClickListener implements View.OnClickListener {
        private FunsPopularity mFan;

        public OnFansClickListener(FunsPopularity fan) {
            this.mFan = fan;
        }

        @Override
        public void onClick(View v) {
            String anchorID = mFan.getAnchor_id();
            // Opens the detail page only when YSXUtils.toInt gives a value above zero for the
            // fan's anchor id.
            if (YSXUtils.toInt(anchorID) > 0)
                IntentForwardUtils.gotoAnchorInfoDetail(getContext(), anchorID);
        }
    }

}
