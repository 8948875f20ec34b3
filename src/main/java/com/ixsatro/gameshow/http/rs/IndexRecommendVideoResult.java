/*
 * Paged response of recommended videos: the ResultList payload is unwrapped into a page of
 * IndexRecommendVideo and a total count, each guarded by isSuccess() and a null payload check.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.IndexRecommendVideo;

import java.util.ArrayList;

public class IndexRecommendVideoResult extends Result<ResultList<IndexRecommendVideo>> {
    
    public IndexRecommendVideoResult() {
        super();
    }

    /**
     * Null, not empty, when the call failed or the payload is absent, so list adapters must check
     * first.
     */
    public ArrayList<IndexRecommendVideo> getList(){
        ArrayList<IndexRecommendVideo> list = null;
        if (isSuccess()){
            ResultList<IndexRecommendVideo> result = getResult_data();
            if(result!=null) {
            	list = result.getResult();
            }
        }
        return list;
    }
    
    /**
     * Uses the payload's count, which may exceed this page's size, and falls back to 0 on any
     * failure.
     */
    public int getTotalCount() {
        int totalCount = 0;
        if (isSuccess()) {
            ResultList<IndexRecommendVideo> result = getResult_data();
            if(result != null) {
            	totalCount = result.getCount();
            }
        }
        return totalCount;
    }
    
    
}
