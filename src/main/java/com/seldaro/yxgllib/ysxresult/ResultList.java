package com.seldaro.yxgllib.ysxresult;

/**
 * The shared library's name for com.ixsatro.gameshow.http.rs.ResultList.
 */
public class ResultList<T> extends com.ixsatro.gameshow.http.rs.ResultList<T> {
}
