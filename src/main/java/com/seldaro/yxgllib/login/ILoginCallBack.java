package com.seldaro.yxgllib.login;

/** Hears the result of an authorisation that OauThHelperManager hands on. */
public interface ILoginCallBack {
}
