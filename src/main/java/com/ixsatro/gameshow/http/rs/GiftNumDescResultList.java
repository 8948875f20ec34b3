/*
 * Response wrapper whose payload is a flat ArrayList of GiftNumberDesc entries.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.GiftNumberDesc;

import java.util.ArrayList;

public class GiftNumDescResultList extends Result<ArrayList<GiftNumberDesc>> {
}
