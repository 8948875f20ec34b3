package com.seldaro.yxgllib.data;

/**
 * One reward amount to pick: the eggs it costs and the text its row shows.
 */
public class SelectWanBaEggInfo {
	public int count;
	public String desc;
}
