package com.seldaro.yxgl.data;

import com.seldaro.yxgl.engine.AppEngine;

import java.util.List;

/**
 * Picks the splash for the next start from the server's list (each "url|…|link"), in turn:
 * the one after the splash picked last time.
 */
public class SplashImageManager {

	public void calculateNextSplash(List<String> flashs) {
		String current = AppEngine.getInstance().getSettings().getNextFlashPic(null);
		String next = null;
		if (flashs != null && !flashs.isEmpty())
			next = flashs.get((flashs.indexOf(current) + 1) % flashs.size());
		AppEngine.getInstance().getSettings().setNextFlashPic(next);
	}
}
