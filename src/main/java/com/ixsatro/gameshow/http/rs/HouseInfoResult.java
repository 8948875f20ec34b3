/*
 * Response wrapper whose payload is a single HouseInfo; no extra accessors.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.HouseInfo;

public class HouseInfoResult extends Result<HouseInfo> {
}
