/*
 * A reply envelope whose payload type is fixed as AnchorGift.
 */
package com.seldaro.yxgllib.ysxresult;

import com.seldaro.yxgllib.model.AnchorGift;

public class AnchorGiftResult extends Result<AnchorGift> {
}
