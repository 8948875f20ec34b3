/*
 * Response wrapper whose payload is a plain ArrayList of LiveBanner entries, not paged.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.LiveBanner;

import java.util.ArrayList;

public class AnchorBannerResultList extends Result<ArrayList<LiveBanner>>{
}
