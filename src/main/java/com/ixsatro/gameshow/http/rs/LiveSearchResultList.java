/*
 * Paged live-room search response, unwrapped like LiveResultList into a page of LiveInfo and a
 * total count, each guarded by isSuccess() and a null payload check.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.LiveInfo;

import java.util.ArrayList;

public class LiveSearchResultList extends Result<ResultList<LiveInfo>> {

	public LiveSearchResultList() {
		super();
	}

	/**
	 * Null rather than empty when the search failed or returned no payload.
	 */
	public ArrayList<LiveInfo> getList() {
		ArrayList<LiveInfo> list = null;
		if (isSuccess()) {
			ResultList<LiveInfo> result = getResult_data();
			if (result != null) {
				list = result.getResult();
			}
		}
		return list;
	}

	/**
	 * Total hits come from the payload's count, not the page size; 0 on failure.
	 */
	public int getTotalCount() {
		int totalCount = 0;
		if (isSuccess()) {
			ResultList<LiveInfo> result = getResult_data();
			if (result != null) {
				totalCount = result.getCount();
			}
		}
		return totalCount;
	}

}
