/*
 * An anchor tag that carries only its name and is serializable.
 */
package com.ixsatro.gameshow.model;

import java.io.Serializable;

public class AnchorTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}
