/*
 * A gift being sent, which refers to its Product only.
 */
package com.seldaro.yxgllib.model;

public class SendingGift {
    private Product product;

    public Product getProduct() {
        return product;
    }
}
