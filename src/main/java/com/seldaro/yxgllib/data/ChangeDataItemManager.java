package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import com.seldaro.yxgllib.model.AnswerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a page of answers with their first comments (DataItems of layers 2 and 3, each answer
 * followed by its comments) into the rows of a reply list: each item a normal row, and after an
 * answer that has more comments than the page carries, a "check more" row.
 */
public class ChangeDataItemManager {
	private static ChangeDataItemManager sInstance;

	public static synchronized ChangeDataItemManager getInstance() {
		if (sInstance == null)
			sInstance = new ChangeDataItemManager();
		return sInstance;
	}

	public List<AnswerItem> getAnswerItemList(List<CSProto.DataItem> items) {
		List<AnswerItem> rows = new ArrayList<AnswerItem>();
		CSProto.DataItem answer = null;
		int shown = 0;
		for (CSProto.DataItem item : items) {
			if (item.getLayer() != CSProto.eDataLayer.DATA_LAYER_3) {
				addCheckMore(rows, answer, shown);
				answer = item;
				shown = 0;
			} else {
				shown++;
			}
			rows.add(row("answer_type_normol", item));
		}
		addCheckMore(rows, answer, shown);
		return rows;
	}

	private static void addCheckMore(List<AnswerItem> rows, CSProto.DataItem answer, int shown) {
		if (answer != null && answer.getChildNum() > shown)
			rows.add(row("answer_type_checkmore", answer));
	}

	private static AnswerItem row(String type, CSProto.DataItem item) {
		AnswerItem row = new AnswerItem();
		row.setType(type);
		row.setDataItem(item);
		return row;
	}
}
