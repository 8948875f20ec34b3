/*
 * Provides a paged emoji picker: a ViewPager whose pages each hold a grid of the emoji in one row
 * of EmoManager.EMO_ITEMS, with a point indicator tracking the selected page and a delete button.
 * The pager adapter builds each page on demand by wrapping that page's emoji array in a grid
 * adapter. Taps on a grid cell or on the delete button are passed to the registered listener, if
 * there is one. The view starts hidden; openEmoView and closeEmoView switch its visibility and the
 * flag that isOpened reports.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.manager.EmoManager;

import java.util.ArrayList;
import java.util.List;

public class EmojView extends RelativeLayout{

    private ViewPager mViewPager;
    private EmojViewPagerAdaper mEmojViewPagerAdapter;
    private final static int MAX_PAGE_EMO_NUM = 8;

    private PointIndicator mPointIndicator;

    private OnEmoItemClickLinstener mOnEmoItemClickLinstener;

    /**
     * Callback for choosing and deleting emoji. It may be left unset, in which case taps are
     * dropped.
     */
    public interface OnEmoItemClickLinstener{
        void onEmoItemClick(EmoManager.EmoItem emoItem);
        void onDeleteEmojiClick();
    }

    private ImageView mDeleteEmoji;

    public EmojView(Context context) {
        super(context);
        init();
    }

    public EmojView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnEmoItemClickLinstener(OnEmoItemClickLinstener onEmoItemClickLinstener) {
        this.mOnEmoItemClickLinstener = onEmoItemClickLinstener;
    }

    private void init() {
        // Inflates the layout with this view as its parent, so the lookups below find the children
        // inside it.
        inflate(getContext(), R.layout.emoj_view_layout, this);
        mViewPager = (ViewPager)findViewById(R.id.emoj_viewpager);
        mPointIndicator = (PointIndicator)findViewById(R.id.indicator);

        mDeleteEmoji = (ImageView)findViewById(R.id.deleteEmoji);
        mDeleteEmoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEmoItemClickLinstener!= null){
                    mOnEmoItemClickLinstener.onDeleteEmojiClick();
                }
            }
        });

        mEmojViewPagerAdapter = new EmojViewPagerAdaper();
        mViewPager.setAdapter(mEmojViewPagerAdapter);

        // Only page selection is handled: it moves the indicator point to the new page index.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPointIndicator.setCurrItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The indicator gets one point per row of EMO_ITEMS, which is the same count the pager
        // adapter reports, so page index and point index match.
        mPointIndicator.setSize(EmoManager.EMO_ITEMS.length);
        // The picker stays hidden until openEmoView is called.
        setVisibility(GONE);
    }

    /**
     * This flag stays in step with visibility only through openEmoView and closeEmoView. Calling
     * setVisibility directly leaves it stale.
     */
    public boolean mIsEmoViewOpen = false;
    public void openEmoView(){
        setVisibility(VISIBLE);
        mIsEmoViewOpen = true;
    }

    public void closeEmoView() {
        setVisibility(View.GONE);
        mIsEmoViewOpen = false;
    }

    public boolean isOpened() {
        return mIsEmoViewOpen;
    }

    private class EmojAdapter extends BaseAdapter{
        private LayoutInflater mLayoutInflater;

        private List<EmoManager.EmoItem> emojs = new ArrayList<EmoManager.EmoItem>();
        /**
         * Copies the page's array into its own list, from which getView resolves each cell's image
         * by position.
         */
        public EmojAdapter(EmoManager.EmoItem[] emojsResIds) {
            for(EmoManager.EmoItem emoItem: emojsResIds){
                emojs.add(emoItem);
            }
            mLayoutInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return emojs.size();
        }

        @Override
        public EmoManager.EmoItem getItem(int position) {
            return emojs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // With nothing to recycle, a fresh cell is inflated and tagged with its holder, so
            // later recycled cells skip findViewById.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.emo_item_layout, null);
                viewHolder.emo = (ImageView) convertView.findViewById(R.id.emo_view);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.emo.setImageResource(getItem(position).emoResId);
            return convertView;
        }
        class ViewHolder {
            ImageView emo;
        }

    }

    public class EmojViewPagerAdaper extends PagerAdapter{

        private LayoutInflater mLayoutInflater;
        public EmojViewPagerAdaper() {
            mLayoutInflater = LayoutInflater.from(getContext());
        }
        @Override
        public int getCount() {
            // One page per row of EMO_ITEMS; each row holds that page's emoji.
            return EmoManager.EMO_ITEMS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are matched by the view itself, which is the object instantiateItem returns.
            return (View) o == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = getEmoView(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        private View getEmoView(int postion) {
            GridView gridView =(GridView)mLayoutInflater.inflate(R.layout.grid_view_layout, null);
            // emoItems is final so the click listener can map a tapped cell back to this page's
            // emoji. For example, a tap on cell 3 of page 1 reports EMO_ITEMS[1][3].
            final EmoManager.EmoItem[] emoItems = EmoManager.EMO_ITEMS[postion];
            EmojAdapter adapter = new EmojAdapter(emoItems);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(mOnEmoItemClickLinstener != null){
                        mOnEmoItemClickLinstener.onEmoItemClick(emoItems[position]);
                    }
                }
            });
            return gridView;
        }
    }

}
