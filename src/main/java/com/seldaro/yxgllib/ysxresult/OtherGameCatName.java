/*
 * Fixes Result's payload type to a single CatGame and declares no members.
 */
package com.seldaro.yxgllib.ysxresult;

import com.seldaro.yxgllib.model.CatGame;

public class OtherGameCatName extends Result<CatGame> {
}
