package com.seldaro.yxgllib.model;

import CSProtocol.CSProto;

/**
 * One row of a reply list: a reply or comment (type "answer_type_normol" with its DataItem) or a
 * "check more" row (type "answer_type_checkmore"). Two rows are equal when both parts are.
 */
public class AnswerItem {
	private String mType;
	private CSProto.DataItem mDataItem;

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public CSProto.DataItem getDataItem() {
		return mDataItem;
	}

	public void setDataItem(CSProto.DataItem dataItem) {
		mDataItem = dataItem;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AnswerItem))
			return false;
		AnswerItem other = (AnswerItem) o;
		return java.util.Objects.equals(mType, other.mType) && java.util.Objects.equals(mDataItem, other.mDataItem);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(mType, mDataItem);
	}
}
