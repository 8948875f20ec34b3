package com.seldaro.yxgllib.model;

/**
 * A reply item of the JSON API. Nothing reads its fields, so it declares none; Gson skips them.
 */
public class TagInfo {
}
