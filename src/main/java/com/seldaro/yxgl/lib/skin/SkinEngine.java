package com.seldaro.yxgl.lib.skin;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.utils.WLog;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's skin: the colours that res/xml/skin_config gives to views, by page and view id. Each
 * item is &lt;item page="..." view="..." background="#..." textColor="#..."/&gt;; page "*" is every
 * page. startAysn reads the config off the main thread and then sends UI event 1086, on which the
 * screens apply the skin again.
 */
public class SkinEngine {
	/** The UI event that tells the screens to apply the skin again. */
	public static final int EVENT_SKIN_CHANGED = 1086;
	private static final String TAG = "SkinEngine";
	private static SkinEngine sInstance;

	private int mXmlResId;
	private volatile List<String[]> mItems = new ArrayList<String[]>();

	public static synchronized SkinEngine getInstance() {
		if (sInstance == null)
			sInstance = new SkinEngine();
		return sInstance;
	}

	public void setXmlResId(int xmlResId) {
		mXmlResId = xmlResId;
	}

	public void startAysn() {
		final Context context = AppEngine.getInstance().getContext();
		AppThreadPoolService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				mItems = load(context);
				AppEngine.getInstance().getEventDispatcher().sendEmptyMessage(EVENT_SKIN_CHANGED);
			}
		});
	}

	/** Gives the views under view the page's colours; returns view. */
	public View applySkin(View view, String pageName) {
		if (view == null)
			return null;
		Context context = view.getContext();
		for (String[] item : mItems) {
			if (!"*".equals(item[0]) && !item[0].equals(pageName))
				continue;
			int id = context.getResources().getIdentifier(item[1], "id", context.getPackageName());
			View target = id == 0 ? null : view.findViewById(id);
			if (target == null)
				continue;
			if (item[2] != null)
				target.setBackgroundColor(Color.parseColor(item[2]));
			if (item[3] != null && target instanceof TextView)
				((TextView) target).setTextColor(Color.parseColor(item[3]));
		}
		return view;
	}

	/** The items of the config: page, view, background, text colour. */
	private List<String[]> load(Context context) {
		List<String[]> items = new ArrayList<String[]>();
		XmlResourceParser parser = context.getResources().getXml(mXmlResId);
		try {
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					items.add(new String[] { parser.getAttributeValue(null, "page"),
							parser.getAttributeValue(null, "view"), parser.getAttributeValue(null, "background"),
							parser.getAttributeValue(null, "textColor") });
				}
			}
		} catch (Exception e) {
			WLog.e(TAG, "skin config: " + e);
		} finally {
			parser.close();
		}
		return items;
	}
}
