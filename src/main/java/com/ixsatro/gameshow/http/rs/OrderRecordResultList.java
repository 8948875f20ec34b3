/*
 * Paged order-record response with no accessors; callers unwrap the ResultList payload themselves.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.OrderRecord;

public class OrderRecordResultList extends Result<ResultList<OrderRecord>> {
}
