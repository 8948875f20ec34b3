/*
 * A reply envelope whose payload type is fixed as AnchorInfo.
 */
package com.seldaro.yxgllib.ysxresult;

import com.seldaro.yxgllib.model.AnchorInfo;

public class AnchorInfoResult extends Result<AnchorInfo> {
}
