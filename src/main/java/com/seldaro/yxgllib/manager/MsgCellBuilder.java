/*
 * Builds the styled text in three passes over one SpannableStringBuilder, in a fixed order: the
 * author prefix is swapped first, so the later searches run on the final characters.
 */
package com.seldaro.yxgllib.manager;

import CSProtocol.CSProto;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the text of a comment cell from "u<uid>" + the text: the leading "u<uid>" becomes the
 * author's name and each "@name" of a mentioned user a link to that user's page; each known
 * "[emoji]" is drawn as its picture.
 */
public class MsgCellBuilder {

	public CharSequence scan(Context context, String msg, List<CSProto.UserMiniInfo> atUsers, CSProto.StForumUser user) {
		SpannableStringBuilder text = new SpannableStringBuilder(msg);
		String author = "u" + user.getUserId();
		// Only a leading prefix is replaced: with uid 42, "u42 hi" becomes the name plus " hi",
		// shifting every later offset, so mentions and emoji must be located after this step.
		if (msg.startsWith(author)) {
			text.replace(0, author.length(), user.getUserName());
			link(context, text, 0, user.getUserName().length(), user.getUserId(), user.getYsxUid(), user.getUserFlag().getNumber());
		}
		for (CSProto.UserMiniInfo at : atUsers) {
			String name = "@" + at.getNickname();
			// Each search restarts just past the previous match, so a name mentioned twice gets
			// two links; spans never change the characters, so toString stays in step with text.
			for (int i = text.toString().indexOf(name); i >= 0; i = text.toString().indexOf(name, i + name.length()))
				link(context, text, i, i + name.length(), at.getUid(), at.getYsxUid(), at.getUserFlag().getNumber());
		}
		// The lazy \S+? stops at the first ']', so "[a][b]" yields two tags; names EmoManager does
		// not know, or that hold spaces, stay plain text.
		Matcher m = Pattern.compile("\\[(\\S+?)\\]").matcher(text);
		while (m.find()) {
			Integer resId = EmoManager.getInstance().getEmoResId(m.group(1));
			if (resId != null && resId > 0) {
				Drawable emo = context.getResources().getDrawable(resId);
				emo.setBounds(0, 0, emo.getIntrinsicWidth(), emo.getIntrinsicHeight());
				text.setSpan(new ImageSpan(emo, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return text;
	}

	/**
	 * Puts a link over start..end that opens that user's page; uid, ysxUid (passed on as a string)
	 * and the flag are captured when the text is built.
	 */
	private static void link(final Context context, SpannableStringBuilder text, int start, int end, final int uid,
			final int ysxUid, final int userFlag) {
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				IntentForwardUtils.gotoUserCenterActivity(context, uid, String.valueOf(ysxUid), userFlag);
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
