/*
 * Response wrapper whose payload is a flat ArrayList of PayPriceOption entries, with no extra
 * accessors.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.PayPriceOption;

import java.util.ArrayList;

public class PayPriceOptionResultList extends Result<ArrayList<PayPriceOption>> {
    
    public PayPriceOptionResultList() {
        super();
    }

}
