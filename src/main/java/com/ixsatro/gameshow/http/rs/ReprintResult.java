/*
 * Response wrapper whose payload is a single ReprintDetail; no extra accessors.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.ReprintDetail;

public class ReprintResult extends Result<ReprintDetail> {
}
