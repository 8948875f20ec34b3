/*
 * A product reference with only its int id, 0 when the reply omits it.
 */
package com.seldaro.yxgllib.model;

public class Product {
    private int id;

    public int getId() {
        return id;
    }
}
