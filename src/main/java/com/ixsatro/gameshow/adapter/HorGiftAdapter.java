/*
 * Lists purchasable gifts (Product) and tracks a single selected gift by both position and view.
 * getView sets each gift's image, name and price label from its currency type. It also stores the
 * row position in the clickable container's tag and attaches a GiftSelectListener. On a click the
 * listener unselects the previous view, selects the tapped one, records its position and tells
 * ChooseGiftCallBack whether the gift's currency type is 9. changeData and clearData reset the
 * selection, while addData appends and keeps it.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.gift.GiftWatingBar;
import com.ixsatro.gameshow.model.Product;

import java.util.List;

public class HorGiftAdapter extends BaseAdapter {

	private Context mContext;

	private List<Product> mlist;

	/**
	 * The view last marked selected, kept so the next click can clear its highlight without a full
	 * refresh.
	 */
	private View mSelectedView;

	/**
	 * A value of -1 means no gift is chosen.
	 */
	private int mSelectedPosition = -1;

	private GiftManager mGiftManager;

	private ChooseGiftCallBack mCallBack;

	public HorGiftAdapter(Context context, GiftManager giftManager, ChooseGiftCallBack callBack) {
		this.mContext = context;
		this.mGiftManager = giftManager;
		this.mCallBack = callBack;
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Product getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	public Product getSelectedProduct() {
		// The selected position is taken from the clicked gift container's tag when it is
		// clicked. Returns null when no gift is chosen.
		return mSelectedPosition < 0 ? null : getItem(mSelectedPosition);
	}

	public void changeData(List<Product> list) {
		// Replacing the list clears the selection, because the old position would point at a
		// different product.
		mSelectedView=null;
		mSelectedPosition = -1;
		this.mlist = list;
		notifyDataSetChanged();
	}

	public void clearData() {
		mSelectedView = null;
		mSelectedPosition = -1;
		// With no list yet, nothing is cleared and no refresh is sent. The selection is still
		// reset.
		if (mlist != null) {
			mlist.clear();
			notifyDataSetChanged();
		}
	}

	public void addData(List<Product> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		// The first call adopts the caller's list object itself, so later addData calls append
		// into that same list.
		if (mlist == null) {
			mlist = list;

		} else {
			mlist.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_hor_gift, null);
			hodler.rlGift = (RelativeLayout) convertView
					.findViewById(R.id.rl_gift);
			hodler.flGiftView = (FrameLayout) convertView
					.findViewById(R.id.fl_gift_view);
			hodler.ncpTimerTip = (GiftWatingBar) convertView
					.findViewById(R.id.ncp_timer_tip);
			hodler.imageView = (ImageView) convertView
					.findViewById(R.id.iv_product);
			hodler.nameTv = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			hodler.coinTv = (TextView) convertView.findViewById(R.id.tv_yd);
			hodler.countTv = (TextView) convertView
					.findViewById(R.id.tv_count_tip);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		Product product = getItem(position);

		ImageLoader.getInstance().displayImage(product.getImage(),
				hodler.imageView);
		hodler.nameTv.setText(product.getName());

		// The count tip is reset on every bind because recycled views may still show a previous
		// gift's quantity.
		hodler.countTv.setVisibility(View.GONE);
		hodler.countTv.setText("0");

		hodler.ncpTimerTip.setVisibility(View.GONE);
		// The timer bar and count tip get string tags built from the product id, and the bar's
		// maximum is set to the gift's interval time.
		hodler.ncpTimerTip.setTag("GiftWatingBar_" + product.getId());
		hodler.ncpTimerTip.setMax(product.getGift_interval_time());

		hodler.countTv.setTag("GiftCountTip_" + product.getId());

		int currencyType = product.getCurrency_type();
		// Currency type 1 shows need_xd with one label, for example 10 giving "10秀豆", and type 2
		// shows need_yb with another. Type 9 shows a free label plus a quantity badge when
		// quantity is positive. Any other type shows no price.
		if (currencyType == 1) {
			hodler.coinTv.setText(product.getNeed_xd() + "秀豆");
		} else if (currencyType == 2) {
			hodler.coinTv.setText(product.getNeed_yb() + "游币");
		} else if (currencyType == 9) {
			hodler.coinTv.setText("免费");
			if (product.getQuantity() > 0) {
				hodler.countTv.setVisibility(View.VISIBLE);
				hodler.countTv.setText(product.getQuantity()+"");
			} else {
				hodler.countTv.setVisibility(View.GONE);
			}

		} else {
			hodler.coinTv.setText("");
		}

		// The listener reads the position back from this tag. Tapping the row at position 3 sets
		// mSelectedPosition to 3.
		hodler.rlGift.setTag(position);
		hodler.rlGift.setOnClickListener(new GiftSelectListener(product));

		// Selection is recomputed on every bind, so a recycled view never keeps a stale highlight.
		// The selected row's view is re-captured so a later click clears the right one.
		boolean selected = position == mSelectedPosition;
		hodler.rlGift.setSelected(selected);
		if (selected) {
			mSelectedView = hodler.rlGift;
		}

		return convertView;
	}

	private class GiftSelectListener implements View.OnClickListener {

		private Product mProduct;

		public GiftSelectListener(Product product) {
			this.mProduct = product;
		}

		@Override
		public void onClick(View v) {
			if (mSelectedView != null) {
				mSelectedView.setSelected(false);
			}
			v.setSelected(true);
			mSelectedView = v;
			// The tag holds an Integer boxed from the position int, and the cast unboxes it.
			mSelectedPosition = (int) v.getTag();
			// The callback gets true only when the product's currency type is 9, the type that
			// getView labels as free.
			if (mCallBack != null)
				mCallBack.chooseGift(9==mProduct.getCurrency_type());
		}

	}

	static class ViewHodler {
		private RelativeLayout rlGift;
		private FrameLayout flGiftView;
		private GiftWatingBar ncpTimerTip;
		private ImageView imageView;
		private TextView nameTv;
		private TextView coinTv;
		private TextView countTv;
	}

	public interface ChooseGiftCallBack {
		public void chooseGift(boolean IsFreeProduct);
	}

}
