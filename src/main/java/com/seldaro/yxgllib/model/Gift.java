package com.seldaro.yxgllib.model;

/**
 * A gift an anchor received (a row of /v2_anchor/anchor_gifts): the product, its picture and how
 * many of it came in.
 */
public class Gift {
    private String name;
    private String image;
    private int quantity;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getQuantity() {
        return quantity;
    }
}
