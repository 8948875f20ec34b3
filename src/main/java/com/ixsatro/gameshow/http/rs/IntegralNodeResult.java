/*
 * Generic holder for a payload nested one level under a single key, read and written only through
 * its getter and setter.
 */
package com.ixsatro.gameshow.http.rs;

/**
 * 用来解析 {"integral":{}} 类型数据
 */
public class IntegralNodeResult<T> {
    /** 积分 */
    private T integral;

    public T getIntegral() {
        return integral;
    }

    public void setIntegral(T integral) {
        this.integral = integral;
    }
}
