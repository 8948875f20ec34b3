/*
 * Holds one tag name; it is Serializable, as is the Video that lists tags.
 */
package com.ixsatro.gameshow.model;

import java.io.Serializable;

public class TagInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tag_name;

    public String getTag_name() {
        return tag_name;
    }
}
