/*
 * Response wrapper whose payload is a single PayOrder; no extra accessors.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.PayOrder;

public class OrderResult extends Result<PayOrder> {
}
