package com.seldaro.yxgllib.manager;

import com.seldaro.yxgllib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The emoji: each is written "[name]" in a text and drawn from its picture. EMO_ITEMS holds the
 * pages of the emoji panel (EmojView).
 */
public class EmoManager {
	private static EmoManager sInstance;

	/** One emoji: the text it is written as, and its picture. */
	public static class EmoItem {
		public final String emoText;
		public final int emoResId;

		public EmoItem(String emoText, int emoResId) {
			this.emoText = emoText;
			this.emoResId = emoResId;
		}
	}

	public static final EmoItem[][] EMO_ITEMS = {{
			new EmoItem("[微笑]", R.drawable.emo_smile), new EmoItem("[大笑]", R.drawable.emo_laugh),
			new EmoItem("[流泪]", R.drawable.emo_cry), new EmoItem("[生气]", R.drawable.emo_angry),
			new EmoItem("[惊讶]", R.drawable.emo_surprise), new EmoItem("[害羞]", R.drawable.emo_shy),
			new EmoItem("[赞]", R.drawable.emo_good), new EmoItem("[鼓掌]", R.drawable.emo_clap)}};

	private final Map<String, Integer> mResIds = new HashMap<String, Integer>();

	public static synchronized EmoManager getInstance() {
		if (sInstance == null)
			sInstance = new EmoManager();
		return sInstance;
	}

	private EmoManager() {
		for (EmoItem[] page : EMO_ITEMS) {
			for (EmoItem item : page)
				mResIds.put(item.emoText.substring(1, item.emoText.length() - 1), item.emoResId);
		}
	}

	/** The picture of the emoji of this name (without its brackets), or null. */
	public Integer getEmoResId(String name) {
		return mResIds.get(name);
	}
}
