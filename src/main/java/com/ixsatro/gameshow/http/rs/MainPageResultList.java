/*
 * Response wrapper whose payload is a flat ArrayList of MainPageChunk sections, with no paging
 * count.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.MainPageChunk;

import java.util.ArrayList;

/**
 * 首页结果集
 */
public class MainPageResultList extends Result<ArrayList<MainPageChunk>>{

    public MainPageResultList() {
        super();
    }
}
