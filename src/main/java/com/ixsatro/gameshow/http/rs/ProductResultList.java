/*
 * Paged product response with no accessors; callers unwrap the ResultList payload themselves.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Product;

public class ProductResultList extends Result<ResultList<Product>> {

    public ProductResultList() {
        super();
    }

}
