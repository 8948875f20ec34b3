/*
 * Declares an empty class with no fields or methods.
 */
package com.seldaro.yxgllib.ui.fragment;

public class MyFollowZhuboFragment {
}
