/*
 * A reply envelope whose payload is a ResultList of Product entries.
 */
package com.seldaro.yxgllib.ysxresult;

import com.seldaro.yxgllib.model.Product;

public class ProductListResult extends Result<ResultList<Product>> {
}
