/*
 * Holds one hot word's name, read only through its getter.
 */
package com.ixsatro.gameshow.model;

public class HotWords {
    private String name;

    public String getName() {
        return name;
    }
}
