/*
 * Splits a text into lines and shows each in its own row, skinned through applySkin. While copying
 * is on, tapping a row puts that line on the clipboard and shows a toast; setCanUseCopyQQ switches
 * this and redraws.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgllib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A goods' text (its explanation or its contact), one row a line. Where copying is on, a tapped
 * row (a QQ number) is copied.
 */
public class DescTextAdapter extends SkinSupportAdapter {
	private final Context mContext;
	private final List<String> mLines = new ArrayList<String>();
	private boolean mCanUseCopyQQ = true;

	public DescTextAdapter(Context context) {
		super(context);
		mContext = context;
	}

	public void setDataList(String text) {
		mLines.clear();
		// Null or empty text leaves no rows; String.split drops trailing empty pieces, so
		// "a\n\nb\n" gives the rows "a", "" and "b".
		if (!TextUtils.isEmpty(text)) {
			for (String line : text.split("\n"))
				mLines.add(line);
		}
		notifyDataSetChanged();
	}

	public void setCanUseCopyQQ(boolean canUse) {
		mCanUseCopyQQ = canUse;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLines.size();
	}

	@Override
	public String getItem(int position) {
		return mLines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.desc_text_item, parent, false);
		final TextView text = (TextView) convertView.findViewById(R.id.desc_text);
		text.setText(getItem(position));
		if (mCanUseCopyQQ) {
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text.getText());
					Toast.makeText(mContext, R.string.desc_text_copied, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// Rows are recycled, so a row bound while copying was on would keep its listener; it
			// is cleared, and clickable is turned off because setting a listener had made the view
			// clickable.
			text.setOnClickListener(null);
			text.setClickable(false);
		}
		return applySkin(convertView);
	}
}
