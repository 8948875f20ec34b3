/*
 * Collects a report about an item. The caller passes the item id and a type through active, and
 * the user picks a reason in a radio group and may add text. The button sends these with the
 * logged-in user's id through mRequest.addReport, behind a wait dialog. On success a toast shows
 * and the screen closes; on failure the server's message shows and the form stays open.
 * onLoginRefresh closes the screen after any login result, setting RESULT_OK only when the from
 * extra is live.
 */
package com.ixsatro.gameshow.ui;

import CSProtocol.CSProto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seldaro.yxgl.engine.AppEngine;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.widget.MyRadioGroup;

public class ReportActivity extends BaseActivity {

    /**
     * The public type constants are values a caller can pass to active; this class never reads
     * them and forwards the received type to addReport as it is.
     */
    public static final int ACTIVITY_COMMENT_TYPE = 4;

    public static final int TRANSMIT_COMMENT_TYPE = 3;

    public static final int GAME_COMMENT_TYPE = 2;

    public static final int VIDEO_COMMENT_TYPE = 1;

    public static final int GRAPHIC_COMMENT_TYPE = 5;

    public static final int ANCHOR_TYPE = 6;

    public static final int VIDEO_TYPE = 0;

    private EditText editText;

    private MyRadioGroup mRadioGroup;

    private Button reportBtn;

    private Controller mController;

    private static final String EXTRA_ID = "report_id";

    private static final String EXTRA_TYPE = "type";

    /**
     * Id of the reported item, or 0 when the Intent lacks the extra.
     */
    private int report_id;

    /**
     * Stays 0 until a reason is checked, so a report sent with no selection carries reason 0.
     */
    private int report_type;

    private int type;

    /**
     * Read from a from extra that active does not set, so it is null unless another caller adds
     * it; only the value live changes what onLoginRefresh does.
     */
    private String mFrom = null;

    private MyRadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            // The reasons are numbered from 1 in the order the group lists them.
            report_type = group.indexOfChild(group.findViewById(checkedId)) + 1;
        }
    };

    public static void active(Context context, int id, int type) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        mController = Controller.getInstance(getApplicationContext());
        Intent intent = getIntent();
        report_id = intent.getIntExtra(EXTRA_ID, 0);
        type = intent.getIntExtra(EXTRA_TYPE, 0);
        mFrom = intent.getStringExtra("from");
        initView();
    }

    private void initView() {
        setBarTitle(getResources().getString(R.string.report));
        setLeftTitleOnClick();
        editText = (EditText) findViewById(R.id.et_report);
        editText.setTextColor(Color.BLACK);
        mRadioGroup = (MyRadioGroup) findViewById(R.id.rg_report);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        reportBtn = (Button) findViewById(R.id.btn_report);
        // The activity itself is the click listener; onClick runs BaseActivity's handling first
        // and then acts only for this button.
        reportBtn.setOnClickListener(this);
        if (!checkLogin()) {
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == reportBtn) {
            showWaitDialog();
            // Without logged-in user details, the report is sent with user id 0.
            int userId = 0;
            CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
            if (user != null) {
                userId = user.getYsxUid();
            }
            // The text is trimmed, so input made only of whitespace is sent as an empty string.
            String content = editText.getText().toString().trim();
            mRequest.addReport(userId, type, report_id, report_type, content, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    // The dialog is hidden before the result check, so it also closes on failure.
                    hideWaitDialog();
                    if (result.isSuccess()) {
                        ToastUtil.showToast(getApplicationContext(), "举报成功", Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    @Override
    public void onLoginRefresh(boolean isSuccess) {
        if (isSuccess) {
            // The constant comes first, so a null mFrom gives false rather than an exception.
            if ("live".equals(mFrom)) {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            finish();
        }
    }

}
