package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.OrderRecord;

/**
 * 订单详情返回结果类
 * 
 */
public class OrderDetailResult extends Result<OrderRecord> {

    
}
