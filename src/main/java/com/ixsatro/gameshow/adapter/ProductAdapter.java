/*
 * Shows gifts in a grid, each cell with an image, name, price label and, for free gifts, a
 * remaining count. The selection lives in two fields that must agree: mSelectedPosition and the
 * cell view mSelectedView. getView reapplies the selection to whichever cell shows that position.
 * GiftSelectListener moves the selection on click and reports the gift's kind to
 * ChooseGiftCallBack. changeData replaces the gifts and also drops the selection, while addData
 * appends.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.gift.GiftWatingBar;
import com.ixsatro.gameshow.model.Product;

import java.util.List;

/**
 * Gift grid with at most one selected cell, tracked by its position; the callback is told
 * whether the chosen gift is free.
 */
public class ProductAdapter extends BaseAdapter {

    private List<Product> mlist;
    private GiftManager mGiftManager;
    private Context mContext;

    public static interface ChooseGiftCallBack {
        void chooseGift(boolean isMoneyGift);
    }

    private ChooseGiftCallBack mCallBack;

    public ProductAdapter(Context context, GiftManager giftManager, ChooseGiftCallBack callBack) {
        mContext = context;
        mGiftManager = giftManager;
        mCallBack = callBack;
    }

    @Override
    public int getCount() {

        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Product getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the product, not from the position.
        return getItem(i).getId();
    }

    public Product getSelectedProduct() {
        // The selected position is taken from the clicked view's tag; null when nothing is
        // selected.
        return mSelectedPosition < 0 ? null : getItem(mSelectedPosition);
    }

    /**
     * The selection is reset because the old position could point at a different gift in the new
     * list.
     */
    public void changeData(List<Product> mlist) {
        this.mSelectedView = null;
        mSelectedPosition = -1;
        this.mlist = mlist;
        this.notifyDataSetChanged();
    }


    /**
     * Empties the current list in place and drops the selected position with it; a null list is
     * left alone.
     */
    public void clearData() {
        if (mlist != null) {
            mSelectedPosition = -1;
            mlist.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * The first non-empty list becomes the backing list itself and later lists are appended, so
     * existing positions and the selection keep pointing at the same gifts.
     */
    public void addData(List<Product> list) {
        if (list == null || list.size() == 0)
            return;
        if (mlist == null) {
            mlist = list;
        } else {
            mlist.addAll(list);
        }
        notifyDataSetChanged();
    }

    static class ViewHodler {
        private FrameLayout flGiftView;
        private TextView nameTv;
        private TextView coinTv;
        private TextView countTv;
        private ImageView imageView;
        private GiftWatingBar ncpTimerTip;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHodler hodler = null;
        if (convertView == null) {
            hodler = new ViewHodler();
            // Inflated without a parent, so the layout root gets no layout params from the grid.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product, null);
            hodler.flGiftView = (FrameLayout) convertView.findViewById(R.id.fl_gift_view);
            hodler.ncpTimerTip = (GiftWatingBar) convertView.findViewById(R.id.ncp_timer_tip);
            hodler.imageView = (ImageView) convertView.findViewById(R.id.iv_product);
            hodler.nameTv = (TextView) convertView.findViewById(R.id.tv_product_name);
            hodler.coinTv = (TextView) convertView.findViewById(R.id.tv_yd);
            hodler.countTv = (TextView) convertView.findViewById(R.id.tv_count_tip);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        Product product = getItem(i);
        ImageLoader.getInstance().displayImage(product.getImage(), hodler.imageView);
        hodler.nameTv.setText(product.getName());
        // The count and timer bar are reset on each bind because cells are recycled; only free
        // gifts with a positive quantity show the count again.
        hodler.countTv.setVisibility(View.GONE);
        hodler.countTv.setText("0");
        hodler.ncpTimerTip.setVisibility(View.GONE);
        // Tags are built from the product id, so product 12 gives GiftWatingBar_12 and
        // GiftCountTip_12; the bar's maximum is the gift's interval time.
        hodler.ncpTimerTip.setTag("GiftWatingBar_" + product.getId());
        hodler.ncpTimerTip.setMax(product.getGift_interval_time());
        hodler.countTv.setTag("GiftCountTip_" + product.getId());
        int type = product.getCurrency_type();
        // Currency types 1 and 2 show the needed amount from different fields, 9 shows the free
        // label with the remaining quantity, and any other type shows no price.
        if (type == 1) {
            hodler.coinTv.setText(product.getNeed_xd() + "秀豆");
        } else if (type == 2) {
            hodler.coinTv.setText(product.getNeed_yb() + "游币");
        } else if (type == 9) {
            hodler.coinTv.setText("免费");
            if (product.getQuantity() > 0) {
                hodler.countTv.setVisibility(View.VISIBLE);
                hodler.countTv.setText(String.valueOf(product.getQuantity()));
            } else {
                hodler.countTv.setVisibility(View.GONE);
            }
        } else {
            hodler.coinTv.setText("");
        }

        // The click listener reads this position back as the selection.
        hodler.flGiftView.setTag(i);
        hodler.flGiftView.setOnClickListener(new GiftSelectListener(product));

        /**
         *   保证多选的情况下，视图选中不被打乱
         */
        boolean selected = i == mSelectedPosition;
        // Because cells are recycled, every bind sets the selected state explicitly; the cell
        // showing the selected position also becomes mSelectedView so a later click can clear it.
        hodler.flGiftView.setSelected(selected);
        if (selected) {
            mSelectedView = hodler.flGiftView;
        }
        return convertView;
    }

    /**
     * The flGiftView showing the selected position, or null after changeData.
     */
    private View mSelectedView;

    /**
     * -1 means nothing is selected.
     */
    private int mSelectedPosition = -1;

    private class GiftSelectListener implements View.OnClickListener {
        private Product mProduct;

        public GiftSelectListener(Product product) {
            mProduct = product;
        }

        @Override
        public void onClick(View view) {
            // The previous cell is cleared before this one is marked, so at most one cell looks
            // selected.
            if (mSelectedView != null) {
                mSelectedView.setSelected(false);
            }
            view.setSelected(true);
            mSelectedView = view;
            mSelectedPosition = (Integer) view.getTag();
            if (mCallBack != null) {
                // Passes true only for currency type 9, the type shown with the free label.
                mCallBack.chooseGift(9 != mProduct.getCurrency_type() ? false : true);
            }

        }
    }
}
