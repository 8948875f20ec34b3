/*
 * Holds a gift's name and count; nothing in the class assigns them, so both are set from outside
 * it.
 */
package com.ixsatro.gameshow.model;

import java.io.Serializable;

public class Gift implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int quantity;

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }
}
