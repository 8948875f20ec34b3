/*
 * Holds a single yb String; it is Serializable so that LiveInfo can carry it.
 */
package com.ixsatro.gameshow.model;

import java.io.Serializable;

public class LiveUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String yb;

    public String getYb() {
        return yb;
    }
}
