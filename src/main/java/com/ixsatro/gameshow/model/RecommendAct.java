package com.ixsatro.gameshow.model;

import com.orm.SugarRecord;

/**
 * The recommended activity of the video home page, cached in a Sugar table. Nothing reads its
 * fields, so it declares none.
 */
public class RecommendAct extends SugarRecord {
}
