/*
 * Result typed to a WXPayInfo payload, adding no methods.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.WXPayInfo;

public class WxPayInfoResult extends Result<WXPayInfo> {

}
