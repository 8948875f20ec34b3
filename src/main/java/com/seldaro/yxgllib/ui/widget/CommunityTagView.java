/*
 * Shows community tags in a three-column grid that measures itself at full height. Each tag tap
 * opens a tag-browsing screen, given the tag item and the name of the family struct for the game
 * id in the app config. Data is handed straight to the CommunityTagAdapter through addDataList.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.adapter.CommunityTagAdapter;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.List;

public class CommunityTagView extends GridView {
    private static final int COLUM_NUM = 3;

    private CommunityTagAdapter mAdapter;

    public CommunityTagView(Context context) {
        super(context);
        init();
    }

    public CommunityTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);

        // A transparent selector stops the grid from drawing a press or selection highlight over
        // the tags.
        setSelector(R.drawable.transparent);

        setNumColumns(COLUM_NUM);

        mAdapter = new CommunityTagAdapter(getContext());

        setAdapter(mAdapter);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final TextView tagView = (TextView) view.findViewById(R.id.tag);
                // If the adapter returns null for this position, the tap does nothing.
                CSProto.TagItem tagItem = mAdapter.getItem(position);

                if (tagItem != null) {
                    AppEngine.getInstance()
                            .getFamilyDataManager()
                            .getFamilyStruct(
                                    AppEngine.getInstance().getAppConfig().getGameID());

                    // The last argument is the name of the family struct looked up by the
                    // configured game id, passed along with the tapped tag.
                    IntentForwardUtils.gotoBrowseTagActivity(getContext(), tagItem,
                            AppEngine.getInstance()
                            .getFamilyDataManager()
                            .getFamilyStruct(
                                    AppEngine.getInstance().getAppConfig().getGameID())
                            .getName());
                }
            }

        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void addDataList(List<CSProto.TagItem> tagsList) {
        mAdapter.addDataList(tagsList);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The two high bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 is the
        // largest size it can carry. With AT_MOST, the grid measures every row instead of
        // scrolling, which lets it sit inside a scrolling parent at its full height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
