/*
 * A reply envelope whose payload is an ArrayList of Commentary entries.
 */
package com.seldaro.yxgllib.ysxresult;

import com.seldaro.yxgllib.model.Commentary;

import java.util.ArrayList;

public class CommentaryListResult extends Result<ArrayList<Commentary>> {
}
