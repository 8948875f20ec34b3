/*
 * Draws a horizontal tab bar of up to four titled tabs with underlines, badge dots and number
 * badges, and reports taps to one listener. init inflates the layout, looks up every child view,
 * wires one click handler per tab and applies the current skin. setTitle fills titles and hides
 * unused tabs, and setFocus marks the selected tab by showing its underline, enabling its text and
 * enlarging its font. The font sizes from setFontSize and the focus index are shared state read by
 * setFocus and getCurrentFousItem. The badge setters only toggle visibility and text and do not
 * depend on focus.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgl.lib.skin.SkinEngine;
import com.seldaro.yxgllib.R;

public class HomePageIndicator extends LinearLayout
{
    private ImageView mAddZq;
    private TextView mTvOne;
    private TextView mTvTwo;
    private TextView mTvThree;
    private TextView mTvFour;
    private RelativeLayout mLineOne;
    private RelativeLayout mLineTwo;
    private RelativeLayout mLineThree;
    private RelativeLayout mLineFour;
    private LayoutInflater mInflater;
    private View mMainView;
    private View mBelowLine1;
    private View mBelowLine2;
    private View mBelowLine3;
    private View mBelowLine4;
    /**
     * Holds the last value passed to setFocus, even one outside 0..3; it is 0 before the first
     * call.
     */
    private int mFousItem;
    private OnIndictorItemClick mListener;

    private ImageView mOneBagePoint;
    private ImageView mTwoBagePoint;
    private ImageView mThreeBagePoint;

    private TextView mOneBadeNum;
    private TextView mTwoBadeNum;
    private TextView mTwoBadeNumSmall;
    private TextView mThreeBadeNum;

    /**
     * Default sizes in scaled pixels, the unit TextView.setTextSize(float) uses; the focused tab
     * is one unit larger.
     */
    private final float DEFALAUT_SELECT_FONTSIZE = 18;
    private final float DEFALAUT_UNSELECT_FONTSIZE = 17;
    private float mSelectFontSize = DEFALAUT_SELECT_FONTSIZE;
    private float mUnSelectFontSize = DEFALAUT_UNSELECT_FONTSIZE;

    /**
     * Tab indexes accepted by setFocus and passed to the click listener, from left to right.
     */
    public static final int FOCUS_ONE = 0;
    public static final int FOCUS_TWO = 1;
    public static final int FOCUS_THREE = 2;
    public static final int FOCUS_FOUR = 3;

    /**
     * A title array longer than this is ignored entirely by setTitle.
     */
    public static final int MAX_TITLE_LEN = 4;
    private SkinEngine mSkinEngine;

    public HomePageIndicator(Context context)
    {
        super(context);
        init();
    }

    public HomePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * The only way to show a tab again after setTitle hid it; tabs one, three and four have no
     * such method.
     */
    public void setlineTwoVisible(boolean b) {
        if (b) {
            mLineTwo.setVisibility(View.VISIBLE);
        } else {
            mLineTwo.setVisibility(View.GONE);
        }
    }

    /**
     * strs must be non-null. Each tab at or past the array length is set to GONE and is never made
     * visible again by this method, so calling it with two titles and later with four still leaves
     * tabs three and four hidden.
     */
    public void setTitle(String[] strs) {
        int len = strs.length;
        // With five or more titles nothing changes, not even the first four texts.
        if (len <= MAX_TITLE_LEN) {
            if (len > 0) {
                mTvOne.setText(strs[0]);
            } else {
                mLineOne.setVisibility(View.GONE);
            }

            if (len > 1) {
                mTvTwo.setText(strs[1]);
            } else {
                mLineTwo.setVisibility(View.GONE);
            }

            if (len > 2) {
                mTvThree.setText(strs[2]);
            } else {
                mLineThree.setVisibility(View.GONE);
            }

            if (len > 3) {
                mTvFour.setText(strs[3]);
            } else {
                mLineFour.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the index 0 to 3 of the tapped tab; tapping does not change focus here, so the
     * receiver must call setFocus itself.
     */
    public interface OnIndictorItemClick {
        public void onItemClick(int posion);
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        mInflater = LayoutInflater.from(getContext());
        // Inflating with this as root adds the layout's views as children of this LinearLayout,
        // which the lookups below rely on.
        mInflater.inflate(R.layout.homepage_indictor, this);

        mMainView = (View) findViewById(R.id.homepageindicator);
        mTvOne = (TextView) findViewById(R.id.tv_one);
        mTvTwo = (TextView) findViewById(R.id.tv_two);
        mTvThree = (TextView) findViewById(R.id.tv_three);
        mTvFour = (TextView) findViewById(R.id.tv_four);
        mBelowLine1 = (View) findViewById(R.id.belowline1);
        mBelowLine2 = (View) findViewById(R.id.belowline2);
        mBelowLine3 = (View) findViewById(R.id.belowline3);
        mBelowLine4 = (View) findViewById(R.id.belowline4);
        mLineOne = (RelativeLayout) findViewById(R.id.lineone);
        mLineTwo = (RelativeLayout) findViewById(R.id.linetwo);
        mLineThree = (RelativeLayout) findViewById(R.id.linethree);
        mLineFour = (RelativeLayout) findViewById(R.id.linefour);

        mOneBagePoint = (ImageView) findViewById(R.id.oneBadge);
        mTwoBagePoint = (ImageView) findViewById(R.id.twoBadge);
        mThreeBagePoint = (ImageView) findViewById(R.id.threeBadge);

        mOneBadeNum = (TextView) findViewById(R.id.oneBadeNum);
        mTwoBadeNum = (TextView) findViewById(R.id.twoBadeNum);
        mTwoBadeNumSmall = (TextView) findViewById(R.id.twoBadeNumSmall);
        mThreeBadeNum = (TextView) findViewById(R.id.threeBadeNum);

        // The listener is read at tap time, so one set after init still receives taps, and a null
        // listener makes taps do nothing.
        mLineOne.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    mListener.onItemClick(0);
                }
            }
        });

        mLineTwo.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    mListener.onItemClick(1);
                }
            }
        });

        mLineThree.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    mListener.onItemClick(2);
                }
            }
        });

        mLineFour.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    mListener.onItemClick(3);
                }
            }
        });

        // Skin is applied once, at construction, to the whole inflated view using this class's
        // simple name as the page key.
        mSkinEngine = SkinEngine.getInstance();
        applySkin(mMainView);
    }

    public void setOnItemClicklinstener(OnIndictorItemClick listener) {
        this.mListener = listener;
    }

    /**
     * Each case sets all four underlines, enabled states and sizes, so the previous focus needs no
     * clearing; focusing tab two also hides the third badge dot.
     */
    public void setFocus(int posion) {
        // Stored before the switch, so an unknown index is remembered even though the display is
        // left as it was.
        mFousItem = posion;
        switch (posion)
        {
            case FOCUS_ONE:
                mBelowLine1.setVisibility(View.VISIBLE);
                mBelowLine2.setVisibility(View.GONE);
                mBelowLine3.setVisibility(View.GONE) ;
                mBelowLine4.setVisibility(View.GONE);

                mTvOne.setEnabled(true);
                mTvTwo.setEnabled(false);
                mTvThree.setEnabled(false);
                mTvFour.setEnabled(false);

                mTvOne.setTextSize(mSelectFontSize);
                mTvTwo.setTextSize(mUnSelectFontSize);
                mTvThree.setTextSize(mUnSelectFontSize);
                mTvFour.setTextSize(mUnSelectFontSize);

                break;
            case FOCUS_TWO:
                mBelowLine1.setVisibility(View.GONE);
                mBelowLine2.setVisibility(View.VISIBLE);
                mBelowLine3.setVisibility(View.GONE);
                mBelowLine4.setVisibility(View.GONE);

                mTvOne.setEnabled(false);
                mTvTwo.setEnabled(true);
                mTvThree.setEnabled(false);
                mTvFour.setEnabled(false);

                mTvOne.setTextSize(mUnSelectFontSize);
                mTvTwo.setTextSize(mSelectFontSize);
                mTvThree.setTextSize(mUnSelectFontSize);
                mTvFour.setTextSize(mUnSelectFontSize);

                mThreeBagePoint.setVisibility(View.GONE);
                break;
            case FOCUS_THREE:
                mBelowLine1.setVisibility(View.GONE);
                mBelowLine2.setVisibility(View.GONE);
                mBelowLine3.setVisibility(View.VISIBLE) ;
                mBelowLine4.setVisibility(View.GONE);

                mTvOne.setEnabled(false);
                mTvTwo.setEnabled(false);
                mTvThree.setEnabled(true);
                mTvFour.setEnabled(false);

                mTvOne.setTextSize(mUnSelectFontSize);
                mTvTwo.setTextSize(mUnSelectFontSize);
                mTvThree.setTextSize(mSelectFontSize);
                mTvFour.setTextSize(mUnSelectFontSize);

                break;
            case FOCUS_FOUR:
                mBelowLine1.setVisibility(View.GONE);
                mBelowLine2.setVisibility(View.GONE);
                mBelowLine3.setVisibility(View.GONE);
                mBelowLine4.setVisibility(View.VISIBLE);

                mTvOne.setEnabled(false);
                mTvTwo.setEnabled(false);
                mTvThree.setEnabled(false);
                mTvFour.setEnabled(true);

                mTvOne.setTextSize(mUnSelectFontSize);
                mTvTwo.setTextSize(mUnSelectFontSize);
                mTvThree.setTextSize(mUnSelectFontSize);
                mTvFour.setTextSize(mSelectFontSize);
                break;

            // Any value other than 0 to 3 leaves underlines, enabled states and fonts unchanged.
            default:
                break;
        }
    }

    /**
     * Only stores the sizes; they take effect at the next setFocus call.
     */
    public void setFontSize(float selectFontSize, float unselectFontSize) {
        this.mSelectFontSize = selectFontSize;
        this.mUnSelectFontSize = unselectFontSize;
    }

    /**
     * The null checks skip the change when the layout lacks the badge view; the same pattern
     * repeats in each badge setter below.
     */
    public void setOneBageShow(boolean isShow)
    {
        if (mOneBagePoint != null)
        {
            if (isShow)
            {
                mOneBagePoint.setVisibility(View.VISIBLE);
            }
            else
            {
                mOneBagePoint.setVisibility(View.GONE);
            }
        }
    }

    public void setTwoBageShow(boolean isShow)
    {
        if (mTwoBagePoint != null)
        {
            if (isShow)
            {
                mTwoBagePoint.setVisibility(View.VISIBLE);
            }
            else
            {
                mTwoBagePoint.setVisibility(View.GONE);
            }
        }
    }

    public void setThreeBageShow(boolean isShow)
    {
        if (mThreeBagePoint != null)
        {
            if (isShow)
            {
                mThreeBagePoint.setVisibility(View.VISIBLE);
            }
            else
            {
                mThreeBagePoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the count only when positive, for example 3 shows "3"; zero or negative hides the
     * badge.
     */
    public void setOneBadgeNum(int num)
    {
        if (mOneBadeNum != null)
        {
            if (num > 0)
            {
                mOneBadeNum.setVisibility(View.VISIBLE);
                mOneBadeNum.setText(String.valueOf(num));
            }
            else
            {
                mOneBadeNum.setVisibility(View.GONE);
            }
        }
    }

    public void setTwoBadgeNum(int num) {
        if (mTwoBadeNum != null)
        {
            if (num > 0)
            {
                mTwoBadeNum.setVisibility(View.VISIBLE);
                mTwoBadeNum.setText(String.valueOf(num));
            }
            else
            {
                mTwoBadeNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles visibility only and never sets text, so the view shows whatever text the layout
     * gives it.
     */
    public void setTwoBadgeSmallNum(int num) {
        if (mTwoBadeNumSmall != null)
        {
            if (num > 0) {
                mTwoBadeNumSmall.setVisibility(View.VISIBLE);
            }
            else
            {
                mTwoBadeNumSmall.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same effect as setTwoBadgeNum on the same view.
     */
    public void setTwoBadge(int num) {
        if (mTwoBadeNum != null) {
            if (num > 0) {
                mTwoBadeNum.setVisibility(View.VISIBLE);
                mTwoBadeNum.setText(String.valueOf(num));
            }
            else
            {
                mTwoBadeNum.setVisibility(View.GONE);
            }
        }
    }

    public void setThreeBadgeNum(int num) {
        if (mThreeBadeNum != null) {
            if (num > 0) {
                mThreeBadeNum.setVisibility(View.VISIBLE);
                mThreeBadeNum.setText(String.valueOf(num));
            }
            else {
                mThreeBadeNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the stored index, not a value read from the views.
     */
    public int getCurrentFousItem() {
        return mFousItem;
    }

    /**
     * The argument goes to setBackgroundColor, so it must be a color value, not a resource id.
     */
    public void setMainViewBackgroudColor(int colorid) {
        if (mMainView != null) {
            mMainView.setBackgroundColor(colorid);
        }
    }

    /**
     * Besides the text color, all four underlines switch to the white line drawable, and no method
     * here switches them back.
     */
    public void setTextItemColor(int color) {
        mTvOne.setTextColor(color);
        mTvTwo.setTextColor(color);
        mTvThree.setTextColor(color);
        mTvFour.setTextColor(color);

        mBelowLine1.setBackgroundResource(R.drawable.home_indicator_line_white);
        mBelowLine2.setBackgroundResource(R.drawable.home_indicator_line_white);
        mBelowLine3.setBackgroundResource(R.drawable.home_indicator_line_white);
        mBelowLine4.setBackgroundResource(R.drawable.home_indicator_line_white);
    }

    //皮肤修改相关处理--start
    private String getPageName() {
        // Subclasses get their own simple name here and so a different skin page key.
        return this.getClass().getSimpleName();
    }

    /**
     * The skin engine's result is ignored in init; only its changes to the passed view matter
     * there.
     */
    private View applySkin(View convertView) {
        return mSkinEngine.applySkin(convertView, getPageName());
    }


    //皮肤修改相关处理--end
}
