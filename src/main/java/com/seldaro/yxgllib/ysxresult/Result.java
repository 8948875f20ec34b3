package com.seldaro.yxgllib.ysxresult;

/**
 * The shared library's name for the reply envelope of com.ixsatro.gameshow.http.rs.Result.
 */
public class Result<T> extends com.ixsatro.gameshow.http.rs.Result<T> {
}
