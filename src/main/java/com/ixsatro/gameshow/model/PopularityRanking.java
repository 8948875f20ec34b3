/*
 * Serializable, but it declares no fields of its own, so it carries no data.
 */
package com.ixsatro.gameshow.model;

import java.io.Serializable;

public class PopularityRanking implements Serializable {
    private static final long serialVersionUID = 1L;

}
