/*
 * Fills two HTML templates read from app assets with forum article or community topic data and
 * returns the finished page with the list of picture URLs it found. Templates are read once by a
 * task handed to AppThreadPoolService; each load method then replaces "#name#" placeholders and
 * runs Jsoup passes over the text. The image pass makes pictures call openLargePhoto and records
 * their URLs in a shared list, and the video pass turns iframes into images that call callPlay.
 * The shared picture list is cleared on each load, so each result copies it before returning.
 */
package com.seldaro.yxgllib.manager;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.ArticleContentInfo;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.json.JSONObject;

/**
 * One shared instance holds both loaded templates and the picture list that the load methods fill.
 */
public class ContentPaserManager {
	private static final String ASSET_ARTICLE_DETAIL_TEMPLATE = "show.html";

	private static final String ASSET_COMMUNITY_DETAIL_TEMPLATE = "community_template/community_article.html";
	private static final String ASSET_COMMUNITY_DETAIL_REPLCE_URL = "file:///android_asset/community_template/images/d_placeholder.gif";

	/**
	 * Width cap for community pictures; wider items are scaled down to this width before the
	 * screen-width check in getChangeContent.
	 */
	private static final int COMMUNITY_PICS_MOST_WIDTH = 750;

	private static ContentPaserManager mIntance = null;

	private String mArticleDetailTemplate = "";
	private String mCommnityDetailTemplate = "";

	/**
	 * Rebuilt by replaceImage or replaceHandWImage on each load, then copied into the returned
	 * ArticleContentInfo.
	 */
	private List<String> mTempPicList = new ArrayList<String>();
	private List<String> mVideiUrlList = new ArrayList<String>();

	/**
	 * Created on the first call; later calls return that same object.
	 */
	public static ContentPaserManager getInstance() {
		if (mIntance == null) {
			mIntance = new ContentPaserManager();
		}

		return mIntance;
	}

	/**
	 * Must run before any load method, or the templates are still empty strings and the output has
	 * no markup.
	 */
	public void init(Context context) {
		asynLoadHtmlTemplate(context);
	}

	private void asynLoadHtmlTemplate(Context contex) {
		AppThreadPoolService.getInstance().execute(new LoadTask(contex));
	}

	private class LoadTask implements Runnable {
		Context mContext;

		public LoadTask(Context contex) {
			mContext = contex;
		}

		@Override
		public void run() {
			// The load methods read these fields directly; until this task has run, they see the
			// initial empty strings.
			mArticleDetailTemplate = getStringFromAssetsFile(mContext,
					ASSET_ARTICLE_DETAIL_TEMPLATE);
			mCommnityDetailTemplate = getStringFromAssetsFile(mContext,
					ASSET_COMMUNITY_DETAIL_TEMPLATE);
		}

	}

	/**
	 * Placeholders are filled before the Jsoup passes, so the image and video handlers also reach
	 * pictures inside the inserted content and author block.
	 */
	public ArticleContentInfo loadArticleDetailContent(Context context,
			int mGetWanbadan, boolean mHasAuthor, String mContentTips,
			CSProto.StForumUser mUserInfo, boolean mIsFollowed, CSProto.ContentStruct mContentStruct) {
		ArticleContentInfo articleContentInfo = new ArticleContentInfo();
		String text = mArticleDetailTemplate;
		text = text.replace("#title#", String.valueOf(mContentStruct.getTitle()));
		text = text.replace("#wanbadan#", getWanbaDan(context, mGetWanbadan));
		text = text.replace("#readnum#", String.valueOf(mContentStruct.getLookNum()));
		text = text.replace("#time#", CommonUtils.getFormatTime(context, mContentStruct.getLastModTime()));
		text = text.replace("#content#", String.valueOf(mContentStruct.getContent()));
		if (mHasAuthor) {
			text = text.replace("#author#", "");
		} else {
			text = text.replace("#author#", "");
		}

		if (TextUtils.isEmpty(mContentTips)) {
			text = text.replace("#contenttips#", "");
		} else {
			text = text.replace("#contenttips#", mContentTips);
		}

		// Only the author branch fills the user placeholders; without an author the block gets the
		// "hidden" value and its other placeholders stay in the text.
		if (mHasAuthor) {
			text = text.replace("#isHidden#", "");
			text = text.replace("#username#",
					TextUtils.isEmpty(mUserInfo.getUserName()) ? "" : TextUtils.htmlEncode(mUserInfo.getUserName()));
			text = text.replace("#usertips#",
					TextUtils.isEmpty(mUserInfo.getDescText()) ? context.getString(R.string.no_sign) : mUserInfo.getDescText());
			text = text.replace(
					"#avatar#",
					TextUtils.isEmpty(mUserInfo.getUserHeadPic()) ? ""
							: mUserInfo.getUserHeadPic()).replace(
					"#gotoUserCenter#", "window.jstojava.gotoUserCenter()");
			text = text.replace("#followtype#", mIsFollowed ? "in" : "");
			text = text.replace(
					"#isFollow#",
					mIsFollowed ? context.getString(R.string.followed)
							: context.getString(R.string.follow));
		} else {
			text = text.replace("#isHidden#", "hidden");
		}

		// On failure the stack trace is printed and the text from before this pass is kept, so the
		// page still loads without click handlers.
		try {
			text = replaceImage(text, mUserInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			text = replaceText4Video(text);
		} catch (Exception e) {
			e.printStackTrace();
		}

		articleContentInfo.setHtml(text);
		// Copied because the next load clears mTempPicList.
		articleContentInfo.setPicList(new ArrayList<String>(mTempPicList));
		return articleContentInfo;
	}

	/**
	 * Builds the JSON by hand for the template's "#json#" slot. Name and title go through
	 * JSONObject.quote, which adds quotes and escapes; the avatar URL, time and fallback name are
	 * placed between literal quotes as they are.
	 */
	private String getCommunityDetailJson(Context context, CSProto.StForumUser useInfo,
			int followType, CSProto.TopicDetailInfo detailInfo) {
		String sexUrl = "";
		String defaultHead = "file:///android_asset/community_template/images/default_head.png";
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\n");
		sb.append("\"headimg\"");
		sb.append(":");
		sb.append("\"");
		if (!TextUtils.isEmpty(useInfo.getUserHeadPic())) {
			sb.append(useInfo.getUserHeadPic());
		} else {
			sb.append(defaultHead);
		}
		sb.append("\"");
		sb.append(",");
		sb.append("\n");
		if (!TextUtils.isEmpty(useInfo.getUserName())) {
			sb.append("\"name\"");
			sb.append(":");
			sb.append(JSONObject.quote(useInfo.getUserName()));
			sb.append(",");
			sb.append("\n");
		} else {
			sb.append("\"name\"");
			sb.append(":");
			sb.append("\"");
			sb.append(String.format(context.getResources().getString(
					R.string.username_tips), useInfo.getUserId()));
			sb.append("\"");
			sb.append(",");
			sb.append("\n");
		}

		sb.append("\"sex\"");
		sb.append(":");
		sb.append(useInfo.getSex().getNumber());
		sb.append(",");
		sb.append("\n");
		
		sexUrl = "file:///android_asset/community_template/images/d_sex.png";
		sb.append("\"sexhref\"");
		sb.append(":");
		sb.append("\"");
		sb.append(sexUrl);
		sb.append("\"");
		sb.append(",");
		sb.append("\n");
		// The level shown is one above the stored value, so a head level of 0 appears as 1.
		int level = useInfo.getHeadLevel() + 1;
		sb.append("\"userlevel\"");
		sb.append(":");
		sb.append(String.valueOf(level));
		sb.append(",");
		sb.append("\n");
		
		sb.append("\"time\"");
		sb.append(":");
		sb.append("\"");
		sb.append(CommonUtils.getFormatTime(context,detailInfo.getPublishTime()));
		sb.append("\"");
		sb.append(",");
		sb.append("\n");
		
		
		sb.append("\"isfollow\"");
		sb.append(":");
		sb.append(followType);
		sb.append(",");
		sb.append("\n");
		
		// Elite only gives 1, hot only 2, both 3, neither 0.
		int aritleLabel;
		if (detailInfo.getStatusSet().getElited() && !detailInfo.getStatusSet().getHot()) {
			aritleLabel = 1;
		} else if (!detailInfo.getStatusSet().getElited() && detailInfo.getStatusSet().getHot()) {
			aritleLabel = 2;
		} else if (detailInfo.getStatusSet().getElited() && detailInfo.getStatusSet().getHot()) {
			aritleLabel = 3;
		} else {
			aritleLabel = 0;
		}
		sb.append("\"artlabel\"");
		sb.append(":");
		sb.append(aritleLabel);
		sb.append(",");
		sb.append("\n");
		
		sb.append("\"title\"");
		sb.append(":");
		sb.append(JSONObject.quote(detailInfo.getTitle()));
		sb.append(",");
		sb.append("\n");
		
		sb.append("\"browse\"");
		sb.append(":");
		sb.append(detailInfo.getViewNum());
		sb.append(",");
		sb.append("\n");
		
		sb.append("\"zan\"");
		sb.append(":");
		sb.append(detailInfo.getLikeNum());
		sb.append(",");
		sb.append("\n");
		
		
		sb.append("\"tie\"");
		sb.append(":");
		sb.append(detailInfo.getPostNum());
		sb.append(",");
		sb.append("\n");
		
		sb.append("\"gousercenter\"");
		sb.append(":");
		sb.append("\"javascript:window.jstojava.gotoUserCenter()\"");
		sb.append(",");
		sb.append("\n");
		
		// Last field, so it has no trailing comma and the object stays valid JSON.
		sb.append("\"gofollow\"");
		sb.append(":");
		sb.append("\"javascript:window.jstojava.gotoUserCenter()\"");
		sb.append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * followType is 0 when the topic belongs to the signed-in user, 1 when another user is not
	 * followed, and 2 when followed.
	 */
	public ArticleContentInfo loadCommunityDetailContent(Context context,
			CSProto.StForumUser userInfo, boolean mIsFollowed, CSProto.TopicDetailInfo detailInfo) {
		ArticleContentInfo articleContentInfo = new ArticleContentInfo();
		String text = mCommnityDetailTemplate;
		int followType = 0;
		if (userInfo.getUserId() != 
				AppEngine.getInstance().getSettings().getUserId()) {
			if (mIsFollowed) {
				followType = 2;
			} else {
				followType = 1;
			}
		}
		String json = getCommunityDetailJson(context,userInfo, followType, detailInfo);
		text = text.replace("#json#", json);
		
		// Without picture items the images keep their real src. With items, getChangeContent moves
		// each URL into data-src, so replaceHandWImage must read data-src instead.
		if (detailInfo.getPicItemsList() == null
				|| detailInfo.getPicItemsList().size() == 0) {
			text = text.replace("#content#",
					String.valueOf(detailInfo.getContent()));
			try {
				text = replaceImage(text, userInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			text = text.replace("#content#", getChangeContent(context, String.valueOf(detailInfo
					.getContent()),detailInfo.getPicItemsList()));
			try {
				text = replaceHandWImage(text,userInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			text = replaceText4Video(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		articleContentInfo.setHtml(text);
		articleContentInfo.setPicList(new ArrayList<String>(mTempPicList));
		return articleContentInfo;
	}
	
	/**
	 * The first item whose URL equals, or contains, the given URL wins. The resize suffix is
	 * removed first so a sized URL still matches its stored original.
	 */
	private CSProto.PicItem getPicItemInfoByUrl(String url,List<CSProto.PicItem> picItems) {
		if (picItems == null) {
			return null;
		}
		
		for (CSProto.PicItem picItem : picItems) {
			String rightUrl = url;
			if (url.endsWith("?imageView2/2/w/680/h/680")) {
				rightUrl = url.replace("?imageView2/2/w/680/h/680","");
			}
			if (picItem.getUrl().equals(rightUrl) || picItem.getUrl().contains(rightUrl)) {
				return picItem;
			}
		}
		
		return null;
	}
	
	/**
	 * Swaps each matched image's src for the placeholder gif, keeps the real URL in data-src, and
	 * sets a width and height style in density-independent pixels.
	 */
	private String getChangeContent(Context context,String content,List<CSProto.PicItem> picItems) {
		Document doc = Jsoup.parse(content);
		Elements elements = doc.getElementsByTag("img");
		String src;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）  
        int densityDPI = dm.densityDpi; // 屏幕密度（每寸像素：120/160/240/320）
        float scaledDensity = dm.scaledDensity;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
		String newPic;
		if (elements == null || elements.size() == 0) {
			return content;
		}
		for (int i = 0;i < elements.size();i++) {
			src = elements.get(i).attr("src");
			CSProto.PicItem picItem = getPicItemInfoByUrl(src, picItems);
			if (picItem != null) {
				double width = picItem.getWidth();
				double height = picItem.getHeight();
				// Example: a 1500x1000 item becomes 750x500, and the URL is rebuilt for that size.
				if (width > COMMUNITY_PICS_MOST_WIDTH) {
					width = COMMUNITY_PICS_MOST_WIDTH;
					height = COMMUNITY_PICS_MOST_WIDTH * height / picItem.getWidth();
					src = CommonUtils.getTargetImagUrl(src, 
							COMMUNITY_PICS_MOST_WIDTH, new Double(height).intValue());
				}
				
				// Example: with 1080 pixels at density 3 the screen is 360 wide, so 750 is over
				// it. scale = (1060/3)/750 ≈ 0.471, which gives width ≈ 353.3 and height ≈ 235.6.
				if (width > screenWidth / density) {
					double scale = (double) ((screenWidth - 20) / density) / (double)width;
					width = (screenWidth - 20) / density;
					height = (double) height * scale;
				}
				
				// Replacing the whole string with itself makes newPic always the placeholder URL.
				newPic = src.replace(src, ASSET_COMMUNITY_DETAIL_REPLCE_URL);
				elements.get(i).attr("src",newPic);
				elements.get(i).attr("data-src",src);
				elements.get(i).attr("style","width:"+width+"px; height:"+height+"px ;");
			}
		}
		return doc.html();
	}

	/**
	 * Iframes not inside a link become img tags with a fixed picture and an onclick that passes
	 * the old src to callPlay.
	 */
	private String replaceText4Video(String text) {
		Document doc = Jsoup.parse(text);
		Elements elements = doc.getElementsByTag("iframe");
		for (Element e : elements) {
			String src = e.attr("src");
			e.attr("img");

			Element p = e.parent();
			// Elements wrapped in a link are left alone so the link's own action still works.
			if (isAtag(p)) {
				continue;
			}

			String name = "window.jstojava.callPlay('#Parameter')".replace(
					"#Parameter", jsString(src));
			e.attr("onclick", name);
			e.attr("src","http://res.videohost.example/others/video.png");
			e.tagName("img");
		}
		return doc.html();
	}

	/**
	 * Clears the shared list first, then adds each image src not inside a link and not equal to
	 * the user's avatar, in document order.
	 */
	private String replaceImage(String text,CSProto.StForumUser mUserInfo) {
		mTempPicList.clear();
		Document doc = Jsoup.parse(text);
		Elements elements = doc.getElementsByTag("img");
		for (Element e : elements) {
			String src = e.attr("src");
			e.attr("img");

			Element p = e.parent();
			if (isAtag(p)) {
				continue;
			}
			
			if (src.equals(mUserInfo.getUserHeadPic())) {
				continue;
			}

			mTempPicList.add(src);
			String name = "window.jstojava.openLargePhoto('#Parameter')"
					.replace("#Parameter", jsString(src));
			e.attr("onclick", name);
		}
		return doc.html();
	}
	
	private String replaceHandWImage(String text,CSProto.StForumUser mUserInfo) {
		mTempPicList.clear();
		Document doc = Jsoup.parse(text);
		Elements elements = doc.getElementsByTag("img");
		for (Element e : elements) {
			// Jsoup returns an empty string when the attribute is missing, so images without
			// data-src add "" to the list.
			String src = e.attr("data-src");
			e.attr("img");

			Element p = e.parent();
			if (isAtag(p)) {
				continue;
			}
			if (src.equals(mUserInfo.getUserHeadPic())) {
				continue;
			}

			mTempPicList.add(src);
			String name = "window.jstojava.openLargePhoto('#Parameter')"
					.replace("#Parameter", jsString(src));
			e.attr("onclick", name);
		}
		return doc.html();
	}

	/** The text as it reads inside a single-quoted script string. */
	private static String jsString(String text) {
		// Backslashes are escaped first; if quotes came first, their added backslash would be
		// doubled. Example: a'b becomes a\'b.
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * True only for a non-null parent whose node name is "a", ignoring case.
	 */
	private boolean isAtag(Element parent) {
		if (parent != null) {
			if (parent.nodeName().trim().equalsIgnoreCase("a")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns "" for zero or negative values. Otherwise %1s takes the jing_word string and %2d the
	 * count, so 5 gives a "+5" label.
	 */
	private String getWanbaDan(Context context,int wanbadan) {
		String wanbaDanStr = "";
		if (wanbadan > 0) {
			wanbaDanStr = "<i class=\"icon_jing\" onClick=\"window.jstojava.gotoWanbaEggExchanged()\">%1s<label>+%2d玩吧蛋</label></i>";
			wanbaDanStr = String.format(wanbaDanStr, context.getString(R.string.jing_word),wanbadan);
		}

		return wanbaDanStr;
	}

	/**
	 * Returns "" when the asset can't be opened or read. readLine drops line endings, so lines are
	 * joined with no newline between them, and the default charset is used.
	 */
	public String getStringFromAssetsFile(Context context, String fileName) {
		String Result = "";
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		try {
			inputReader = new InputStreamReader(context.getResources()
					.getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";

			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (inputReader != null) {
					inputReader.close();
				}
				if (bufReader != null) {
					bufReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Result;
	}

}
