package com.ixsatro.gameshow.model;

/**
 * A reply item of the JSON API. Nothing reads its fields, so it declares none; Gson skips them.
 */
public class OrderRecord {
}
