/*
 * Shows a hidden row of live-stream cards that becomes visible once setData is called with a list
 * of LiveInfo entries. setData rebuilds one inflated item per entry, filling in its preview image,
 * user name, popularity and a title with a coloured category prefix. Tapping a preview opens that
 * stream, and tapping the header opens the full live listing. dispatchTouchEvent decides, from the
 * direction of each drag, whether the parent may take over the gesture.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgl.lib.skin.SkinEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.LiveAllActivity;
import com.ixsatro.gameshow.ui.LiveVideoActivity;

import java.util.List;

public class AllLiveShowView extends LinearLayout {

    private LinearLayout mContentLayout;
    private TextView mAllGame;
    private LayoutInflater mInflater;
    private LinearLayout.LayoutParams mLayouParams;
    /**
     * Touch-down position, truncated to whole pixels, which ACTION_MOVE compares against to tell a
     * horizontal drag from a vertical one.
     */
    private int mDownX = 0;
    private int mDownY = 0;

    public AllLiveShowView(Context context) {
        super(context);
        init();
    }

    public AllLiveShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());

        // Passing this as the root attaches the layout's children directly to this LinearLayout,
        // so the findViewById calls below find them.
        mInflater.inflate(R.layout.all_live_show_layout, this);

        mAllGame = (TextView) findViewById(R.id.gameName);

        mAllGame.setText("全部直播");

        mAllGame.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LiveAllActivity.active(getContext(), true, 0, null);

            }
        });
        mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        // The view stays hidden until setData runs, whatever data arrives later.
        setVisibility(GONE);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN claims the gesture at once so the parent cannot intercept before a direction
        // is known; UP and CANCEL release it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that is wider than it is tall, such as dx = 30 and dy = 10, keeps the
                // claim. A mostly vertical drag lets the parent intercept it, for example to
                // scroll.
                if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // The event is always passed on, so the item click listeners still receive taps.
        return super.dispatchTouchEvent(ev);
    }

    public void setData(List<LiveInfo> liveInfos) {
        // Old items are cleared first, so each call replaces the row instead of appending to it.
        mContentLayout.removeAllViews();
        // The view is made visible even for a null or empty list, which leaves only the header
        // showing.
        setVisibility(VISIBLE);
        if (liveInfos != null && liveInfos.size() > 0) {
            for (int i = 0; i < liveInfos.size(); i++) {
                final LiveInfo liveInfo = liveInfos.get(i);
                // Inflating with a null parent means the item root's layout_ attributes are not
                // applied; addView below uses default parameters.
                View view = mInflater.inflate(R.layout.all_live_view_item, null);
                ImageView preViewPic = (ImageView) view.findViewById(R.id.live_preview_pic);
                ImageView sexView = (ImageView) view.findViewById(R.id.sex);
                TextView liveUserName = (TextView) view.findViewById(R.id.live_username);
                TextView watchingNUm = (TextView) view.findViewById(R.id.watchingNum);
                TextView liveVideoName = (TextView) view.findViewById(R.id.liveName);
                ImageLoader.getInstance().displayImage(liveInfo.getImage_url(), preViewPic,
                        ImageLoaderUtils.sNormalOption);
                liveUserName.setText(liveInfo.getNick());
                watchingNUm.setText(StringUtils.getShortString(getContext(), liveInfo.getPopularity()));

                String catName = liveInfo.getCat_name();
                String name = liveInfo.getName();

                // The category is bracketed and placed before the stream name, and the span
                // colours only the bracketed part. For example, "RPG" becomes "【RPG】", the span
                // covers 0 to 5, and the following space and name keep the default colour.
                if (!TextUtils.isEmpty(liveInfo.getCat_name())) {
                    catName = "【" + catName + "】";
                    SpannableStringBuilder spanString = new SpannableStringBuilder();
                    spanString.append(catName).append(" ").append(name);
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(
                            R.color.color_dashen));
                    spanString.setSpan(span, 0, catName.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    liveVideoName.setText(spanString);
                }

                preViewPic.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics event is logged before the stream opens. The listener
                        // captures this entry's final liveInfo, so each card opens its own stream.
                        MobclickAgent.onEvent(getContext(), "242", "ZBXQ");
                        LiveVideoActivity.active(getContext(), liveInfo);
                    }
                });
                // The skin is applied to each new item, keyed by this class's simple name, because
                // these items are created after the view's own inflation.
                SkinEngine.getInstance().applySkin(view, this.getClass().getSimpleName());
                // Inserting at index i keeps the cards in the same order as the list.
                mContentLayout.addView(view, i);
            }
        } else {
            WLog.d("test", "erro");
        }

    }
}
