/*
 * Response wrapper whose payload is a flat ArrayList of HotWords entries.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.HotWords;

import java.util.ArrayList;

public class HotWordsListResult extends Result<ArrayList<HotWords>> {
}
