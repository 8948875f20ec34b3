package com.seldaro.yxgl.data;

import CSProtocol.CSProto;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommendations (the recommend data's items) held in memory for the screens; the splash
 * reads them in. Nothing in the app stores any yet, so the list stays empty.
 */
public class RecommendsDataManager {
	private static List<CSProto.RecommendStruct> sRecommends;

	public static synchronized List<CSProto.RecommendStruct> getRecommentListInMemery() {
		if (sRecommends == null)
			sRecommends = new ArrayList<CSProto.RecommendStruct>();
		return sRecommends;
	}
}
