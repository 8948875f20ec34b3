/*
 * Shows a bottom-anchored gift sheet where the user picks a product from a horizontal strip, sets
 * a count and gives it. The constructor sets up the window, then calls initView and initData,
 * which fill the balance labels and rebuild the strip from GiftManager. Each time the dialog is
 * shown, both balances are reread from the logged-in user's profile. The give button checks the
 * user, the selection, the count and the balance, in that order, before calling
 * refreshBtnGiftStatus(false) and onSendGift. The count field normally accepts no keyboard input;
 * its value comes from a popup of preset counts or from chooseGift.
 */
package com.ixsatro.gameshow.gift;

import CSProtocol.CSProto;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.GiftNumDescAdapter;
import com.ixsatro.gameshow.adapter.ProductAdapter;
import com.ixsatro.gameshow.model.GiftNumberDesc;
import com.ixsatro.gameshow.model.Product;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;

import java.util.List;

/**
 * Implements ProductAdapter.ChooseGiftCallBack so the adapter built in initView can report a
 * selection through chooseGift.
 */
public class GiftDialog extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener, ProductAdapter.ChooseGiftCallBack {

    private static final String TAG = GiftDialog.class.getSimpleName();

    private Context mContext;

    private GiftManager mGiftManager;

    private View mRootView;

    private ImageButton mBtnClose;

    private Button mBtnYbRecharge;

    private Button mBtnXdGet;

    private Button mBtnGive;

    private EditText mEdtGiftCount;

    private TextView mTvMyYb;

    private TextView mTvMyXd;

    private HorizontalScrollView mScrollGiftView;

    private Controller mController;

    private ProductAdapter mAdapter;

    private PopupWindow mPopupWindow;

    /**
     * Holds the type passed to the last initData call that found a logged-in user; an early return
     * leaves it unchanged.
     */
    private int mCurrentType;

    public GiftDialog(Context context, GiftManager giftManager) {
        super(context, R.style.MyDialogStyleBottom_Gift);
        mContext = context;
        mGiftManager = giftManager;
        // Takes the controller singleton through the application context rather than the dialog's
        // context.
        mController = Controller.getInstance(mContext.getApplicationContext());
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN; // 设置软键盘失去焦点
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A touch outside the sheet cancels it; taps on the root view also dismiss it through
        // onClick.
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        setOnDismissListener(this);
        // initView must run before initData, because initData writes to the labels, the adapter
        // and the scroll view that initView creates.
        initView();
        initData(GiftManager.GIFT_YB);
    }

    /**
     * Re-applies the constructor's window settings (keyboard hidden, bottom gravity, full width,
     * wrapped height) so callers can restore the layout without rebuilding the dialog.
     */
    public void update() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN; // 隐藏键盘
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    private void initView() {
        // The root view is inflated with no parent and set as the content; its own click listener
        // is the branch that dismisses in onClick.
        mRootView = getLayoutInflater().inflate(R.layout.dailog_gift, null);
        setContentView(mRootView);
        mRootView.setOnClickListener(this);
        mEdtGiftCount = (EditText) findViewById(R.id.edt_gift_count);
        mBtnClose = (ImageButton) findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(this);
        mBtnYbRecharge = (Button) findViewById(R.id.btn_yb_recharge);
        mBtnYbRecharge.setOnClickListener(this);
        mBtnXdGet = (Button) findViewById(R.id.btn_xd_get);
        mBtnXdGet.setOnClickListener(this);
        mBtnGive = (Button) findViewById(R.id.btn_give);
        mBtnGive.setOnClickListener(this);
        mTvMyYb = (TextView) findViewById(R.id.tv_my_yb);
        mTvMyYb.setOnClickListener(this);
        mTvMyXd = (TextView) findViewById(R.id.tv_my_xd);
        mTvMyXd.setOnClickListener(this);
        mScrollGiftView = (HorizontalScrollView) findViewById(R.id.hsv_gift_list);
        mAdapter = new ProductAdapter(mContext, mGiftManager, this);
        // TYPE_NULL keeps the soft keyboard from opening for the count field; numbers arrive from
        // the popup list or from chooseGift instead.
        mEdtGiftCount.setInputType(InputType.TYPE_NULL);
        mEdtGiftCount.setOnClickListener(this);
        mEdtGiftCount.requestFocus();
        mEdtGiftCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher never leaves the field empty or with a leading zero. Cleared text
                // becomes "0" with the cursor after it, and "05" becomes "5". Each setText runs
                // the watcher again, so "007" goes to "07" and then to "7" before it stops.
                int length = s.toString().length();
                if (length == 0) {
                    mEdtGiftCount.setText("0");
                    mEdtGiftCount.setSelection(1);
                } else if (length > 1) {
                    if (s.toString().startsWith("0")) {
                        mEdtGiftCount.setText(s.subSequence(1, length));
                        mEdtGiftCount.setSelection(length - 1);
                    }
                }
            }
        });
    }

    /**
     * Returns without changes when no user is logged in. Otherwise it writes both labels and
     * rebuilds the gift strip from scratch.
     */
    protected void initData(int type) {
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (user == null) {
            LogUtils.e("CurrentUser is null.");
            return;
        }

        mCurrentType = type;

        // This label takes the YB amount from the login manager's getUserYouBi, not from the
        // profile that refreshYbXd and getUserXdYb read.
        mTvMyYb.setText(mContext.getString(R.string.gift_my_yb,
                StringUtils.getShortString(mContext, AppEngine.getInstance().getLoginInfoManager().getUserYouBi())));
        // The XD label starts at 0.0 here; onShow replaces it with the profile value.
        mTvMyXd.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext, 0.0)));
        // getGiftList returns only GIFT_YB products, so the strip shows the same list whatever
        // type was passed in.
        List<Product> giftXDList = mGiftManager.getGiftList();
        mAdapter.changeData(giftXDList);
        int count = mAdapter.getCount();
        // HorizontalScrollView takes a single child, so the old row is removed before a new
        // LinearLayout holding every adapter view is added.
        mScrollGiftView.removeAllViews();
        if (count > 0) {
            LinearLayout giftView = new LinearLayout(mContext);
            for (int i = 0; i < count; i++) {
                // A null convertView makes the adapter create a fresh view for each row.
                giftView.addView(mAdapter.getView(i, null, giftView));
            }
            mScrollGiftView.addView(giftView);
        }
    }

    /**
     * Updates only the YB label from the profile; the XD label keeps its current text.
     */
    public void refreshYbXd() {
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (user == null) {
            LogUtils.e("CurrentUser is null.");
            return;
        }
        mTvMyYb.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext, user.getProfile().getYoubi())));
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Rereads both balances each time the dialog appears, so the XD value shown by initData is
        // replaced.
        getUserXdYb();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Sets both balance labels from the logged-in user's profile, or logs and leaves them
     * unchanged when no user is logged in.
     */
    private void getUserXdYb() {
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (user == null) {
            LogUtils.e("CurrentUser is null.");
            return;
        }
        mTvMyYb.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext, user.getProfile().getYoubi())));
        mTvMyXd.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext, user.getProfile().getWbd())));
    }

    /**
     * Branches by comparing the view reference with each stored widget; a view that matches none
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == mTvMyYb) {
            getUserXdYb();
        } else if (v == mBtnYbRecharge) {
            // Obtains message 1085 from the engine's event dispatcher and dispatches it at once,
            // without dismissing the dialog.
            Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1085);
            AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
        } else if (v == mBtnClose) {
            dismiss();
        } else if (v == mBtnXdGet) {
            dismiss();
        } else if (v == mEdtGiftCount) {
            showPopupWindow(v);
        } else if (v == mBtnGive) {
            CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
            // A giving user must exist and have a positive uid; otherwise the click only logs.
            if (user == null || user.getYsxUid() <= 0) {
                LogUtils.e("CurrentUser is invaild.");
                return;
            }

            Product product = mAdapter.getSelectedProduct();
            if (product == null) {
                ToastUtil.showToast(mContext.getApplicationContext(), R.string.gift_choose_tip, Toast.LENGTH_LONG);
                return;
            }
            // The watcher keeps the text at "0" or more, and toInt's result of 0 is rejected with
            // the same toast as empty text.
            String count = mEdtGiftCount.getText().toString();
            if (TextUtils.isEmpty(count)) {
                ToastUtil.showToast(mContext.getApplicationContext(), R.string.gift_num_invalid, Toast.LENGTH_LONG);
                return;
            }
            int giftNum = StringUtils.toInt(count);
            if (giftNum == 0) {
                ToastUtil.showToast(mContext.getApplicationContext(), R.string.gift_num_invalid, Toast.LENGTH_LONG);
                return;
            }

            // The cost is the unit price parsed as a double times the count. For example, a
            // need_yb of "10" with 5 gifts needs 50, so a balance of 40 only shows the top-up
            // toast. Products with any other currency type, such as GIFT_FREE, pass through with
            // nothing sent.
            int giftTtype = product.getCurrency_type();
            if (giftTtype == GiftManager.GIFT_XD) {
                if (user.getProfile().getWbd() < (StringUtils.toDouble(product.getNeed_xd()) * giftNum)) {
                    ToastUtil.showToast(mContext.getApplicationContext(), "您的秀豆不足！", Toast.LENGTH_LONG);
                } else {
                    // The give button state is set before sending; in this class
                    // refreshBtnGiftStatus has an empty body.
                    refreshBtnGiftStatus(false);
                    onSendGift(user.getYsxUid(), product, giftNum);
                }
            } else if (giftTtype == GiftManager.GIFT_YB) {
                if (user.getProfile().getYoubi() < (StringUtils.toDouble(product.getNeed_yb()) * giftNum)) {
                    ToastUtil.showToast(mContext.getApplicationContext(), "您的游币不足哦，赶快充值吧！", Toast.LENGTH_LONG);
                } else {
                    refreshBtnGiftStatus(false);
                    onSendGift(user.getYsxUid(), product, giftNum);
                }
            }
        } else if (mRootView == v) {
            dismiss();
        }
    }

    /**
     * With no stored count options, the field is refocused and no popup opens.
     */
    private void showPopupWindow(final View v) {
        List<GiftNumberDesc> giftNumberList = mGiftManager.getGiftNumberList();
        if (giftNumberList == null || giftNumberList.size() == 0) {
            mEdtGiftCount.requestFocus();
            LogUtils.i(TAG, "Gift Number Desc is empty.");
            return;
        }
        // The popup opens only while the field is in TYPE_NULL mode, so a tap during keyboard
        // entry does nothing.
        if (mEdtGiftCount.getInputType() == InputType.TYPE_NULL) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            ListView listView = new ListView(mContext);
            final GiftNumDescAdapter descAdapter = new GiftNumDescAdapter(giftNumberList, false);
            listView.setAdapter(descAdapter);
            int width = v.getWidth();
            // The popup matches the field's width and is focusable, so it takes touches until it
            // is dismissed.
            mPopupWindow = new PopupWindow(listView, width, FrameLayout.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.ll_frame_bg));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            int x = location[0];
            int y = location[1];
            // Placed with bottom-left gravity at the field's screen x, raised from the bottom edge
            // by the field's height plus 5 dp.
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, x, v.getHeight() + AndroidUtils.dip2px(mContext, 5));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GiftNumberDesc desc = descAdapter.getItem(position);
                    mPopupWindow.dismiss();
                    // Entries with a positive id are preset counts: the number is written, and
                    // keyboard mode is turned off if it was on. The -1 entry that loadGiftOption
                    // appends switches the field to numeric keyboard entry.
                    if (desc.getId() > 0) {
                        mEdtGiftCount.setText(String.valueOf(desc.getNumber()));
                        if (mEdtGiftCount.getInputType() != InputType.TYPE_NULL) {
                            mEdtGiftCount.setInputType(InputType.TYPE_NULL);
                            AndroidUtils.hideKeyboard(mEdtGiftCount);
                        }
                    } else {
                        mEdtGiftCount.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // After 300 ms, focuses the field, shows the keyboard and puts the cursor
                        // after the first character when there is text.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mEdtGiftCount.requestFocus();
                                com.ixsatro.gameshow.tools.AndroidUtils.showKeyboard(mContext, mEdtGiftCount);
                                if (mEdtGiftCount.getText().length() > 0)
                                    mEdtGiftCount.setSelection(1);
                            }
                        }, 300);
                    }
                }
            });
        }

    }

    /**
     * 充值
     */
    protected void onRecharge(int type) {
        // Ignores the type argument and only dismisses the dialog.
        dismiss();
    }

    /**
     * 赠送礼物
     */
    protected void onSendGift(int uid, Product gift, int giftNum) {
        // Protected, so a subclass can override it; here it only hides the keyboard and returns
        // the field to TYPE_NULL.
        AndroidUtils.hideKeyboard(mEdtGiftCount);
        mEdtGiftCount.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Empty in this class; onClick calls it with false just before onSendGift.
     */
    protected void refreshBtnGiftStatus(boolean isEnable) {
    }

    @Override
    public void chooseGift(boolean isFree) {
        // Each new selection resets the count to 1; for a free gift the field is disabled so the
        // count stays at 1.
        mEdtGiftCount.setText("1");
        if (isFree) {
            mEdtGiftCount.setEnabled(false);
        } else {
            mEdtGiftCount.setEnabled(true);
        }
    }

}
