/*
 * Lists users as UserItemView rows, each with a follow button that follows or unfollows that row's
 * user for the logged-in account. changeData replaces the rows and addData appends to them. Flags
 * set before binding control the top-tip marker and whether dividers are hidden. A follow click
 * goes to withFocus, which sends the request through the Request given at construction. On
 * success, withFocus moves both the User and the button to the button's next state.
 */
package com.ixsatro.gameshow.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.tools.Util;
import com.ixsatro.gameshow.view.UserItemView;
import com.ixsatro.gameshow.widget.WithFousButton;

import java.util.ArrayList;

public class MyPlayerAdapter extends FixedHeaderListViewBaseAdapter {
    private ArrayList<User> mList;
    private boolean mHideDivier;
    private boolean mIsSuperiorPlayer;
    private Request mRequest;
    private boolean mTip;
    public MyPlayerAdapter(Context context, Request request) {
        super(context);
        mRequest = request;
    }

    public void setTopTip(boolean tip){
        this.mTip = tip;
    }

    public void isSuperiorPlayerSign(boolean isSuperiorPlayer) {
        this.mIsSuperiorPlayer = isSuperiorPlayer;
    }

    public void setHideDivier(boolean hideDivier) {
        this.mHideDivier = hideDivier;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public User getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are user uids, not positions.
        return getItem(i).getUid();
    }

    public void changeData(ArrayList<User> myPlayers) {
        mList = myPlayers;
        notifyDataSetChanged();
    }


    /**
     * The first non-empty list is adopted as the backing list and later ones are appended to it;
     * empty or null input does nothing.
     */
    public void addData(ArrayList<User> list) {
        if (list == null || list.size() == 0)
            return;
        if (mList == null) {
            mList = list;
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            UserItemView userItemView = new UserItemView(mContext);
            convertView = userItemView;
        }
        UserItemView userItemView = (UserItemView) convertView;
        final User user = getItem(i);
        userItemView.setUserSignTvMoreLine();
        userItemView.setUserLevel(user.getUser_level());
        userItemView.setNameColor(user.getName_color());
        userItemView.setStyle(user.getStyle());
        // Nick and signature are URL-decoded before display.
        userItemView.bindValue(user.getUid(), String.valueOf(user.getAnchor_id()),
                user.getHead_image_url(), Util.urlDecode(user.getNick()),user.getSex(), Util.urlDecode(user.getSignature()), user.getF_count(),
                user.getV_count(), "");
        userItemView.setFocusState(user.getFocus_user_state());
        userItemView.setNewUser(user.getNew_focus()>0);
        // With the tip flag on and more than five rows, the row index is passed; otherwise a fixed
        // 3 is passed for every row.
        if (mTip&&getCount()>5) {
            userItemView.setTopTip(i);
        }else {
            userItemView.setTopTip(3);
        }
        if (mHideDivier) {
            userItemView.setListDivierVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a recycled row acts on the user it now shows.
        userItemView.setWithFousClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                withFocus(user, (WithFousButton) view);
            }
        });
        return convertView;
    }

    /**
     * Returns at once when checkUserLogin yields null, so nothing is sent.
     */
    private void withFocus(final User user, final WithFousButton withFousBt) {
        CSProto.UserDetail loginUser = checkUserLogin();
        if (loginUser == null) {
            return;
        }
        // The target state is read from the button before the request, and it is applied only once
        // the server reports success. On failure, the result's message is shown as a short toast
        // and neither the user nor the button changes.
        final int nextState = withFousBt.getNextState();
        int currentState = user.getFocus_user_state();
        ResultCallback<SimpleResult> simpleCallback = new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult simpleResult) {
                if (simpleResult.isSuccess()) {
                    user.setFocus_user_state(nextState);
                    withFousBt.changeState(nextState);
                } else {
                    ToastUtil.showToast(mContext.getApplicationContext(), simpleResult.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        };

        int mUserId = user.getUid();
        // states 1 and 4 are followed states, so the click unfollows
        if (currentState == 1 || currentState == 4) {
            mRequest.cancelFocusUser(loginUser.getYsxUid(), mUserId, simpleCallback);
        } else {
            mRequest.withFocusUser(loginUser.getYsxUid(), mUserId, simpleCallback);
        }
    }

}
