/*
 * A reply envelope whose payload is a single String.
 */
package com.seldaro.yxgllib.ysxresult;

public class SimpleResult extends Result<String> {
}
