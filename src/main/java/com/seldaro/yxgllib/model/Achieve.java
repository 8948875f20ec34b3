/*
 * Carries one entry's achieve_image string, which the getter returns unchanged.
 */
package com.seldaro.yxgllib.model;

public class Achieve {
    private String achieve_image;

    public String getAchieve_image() {
        return achieve_image;
    }
}
