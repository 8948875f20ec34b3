/*
 * Fixes Result's payload type to a list of CatGame and adds no behaviour.
 */
package com.seldaro.yxgllib.ysxresult;

import com.seldaro.yxgllib.model.CatGame;

import java.util.ArrayList;

public class LiveCatGameResult extends Result<ArrayList<CatGame>> {

    public LiveCatGameResult() {

    }
}
