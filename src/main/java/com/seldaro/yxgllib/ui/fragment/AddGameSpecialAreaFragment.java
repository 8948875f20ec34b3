/*
 * Collects an application for a new special area (name, kind, reason and a QQ number) and submits
 * it to the server. Views and listeners are bound in init, which runs only when
 * onActivityDisplayFinished fires, not in onCreate. The submit handler checks the form in a fixed
 * order and stops at the first failure. showSpecialAreaKinds fills the kind label and mKindsId
 * together. The request carries mHandler, and handleHttpResponse reads the GameApplySC reply to
 * swap the form for a success panel or show a toast.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.SpecialAreaRankingMananger;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AddGameSpecialAreaFragment extends NewBaseActivity{

    private ImageView mBack;
    private TextView mSubmit;

    private EditText mInputName;
    private TextView mChooseKinds;
    private TextView mAlreadyHaveSpecialArea;
    private EditText mQqNum;
    private EditText mAddReason;
    private View mLine;

    /**
     * Id of the kind picked in the bottom dialog; stays 0 until showSpecialAreaKinds records a
     * choice, and is sent as-is with the application.
     */
    private int mKindsId;
    private LinearLayout mAdding;
    private LinearLayout mAddSuc;
    private TextView mCheckSpecialArea;

    private TextView mApplyNeed;

    /**
     * Upper bound for getEditLength, which counts in two-byte units, so 12 allows 12 Chinese
     * characters or 24 ASCII characters.
     */
    private static final int MOST_NAME_NUM = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_game_specialarea_layout);
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        // Binding is deferred to here, so the view fields stay null until the base class reports
        // that the display has finished.
        init();
    }

    private void init(){
        mBack = (ImageView)findViewById(R.id.ivBack);
        mSubmit = (TextView)findViewById(R.id.submit);
        mInputName = (EditText)findViewById(R.id.inputName);
        mChooseKinds = (TextView)findViewById(R.id.chooseSpecialAreaKinds);
        mAlreadyHaveSpecialArea = (TextView)findViewById(R.id.alreadyHaveSpecialArea);
        mQqNum = (EditText)findViewById(R.id.qqNum);
        mLine = findViewById(R.id.line);
        mAddReason = (EditText)findViewById(R.id.addReason);
        mAdding = (LinearLayout)findViewById(R.id.adding);
        mAddSuc = (LinearLayout)findViewById(R.id.addSuc);
        mCheckSpecialArea = (TextView)findViewById(R.id.checkSpecialArea);

        mApplyNeed = (TextView)findViewById(R.id.applyNeed);

        mApplyNeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentForwardUtils.gotoManagerDiscreptionActivity(getContext());
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Form errors appear inline in mAlreadyHaveSpecialArea together with the separator
                // line. The first failing check wins and returns before any request is made, and
                // every check reads the trimmed text.
                if(TextUtils.isEmpty(mInputName.getText().toString().trim())){
                    mAlreadyHaveSpecialArea.setVisibility(View.VISIBLE);
                    mLine.setVisibility(View.VISIBLE);
                    mAlreadyHaveSpecialArea.setText(R.string.special_area_name_empty);
                    return;
                }
                if(getEditLength(mInputName.getText().toString().trim())>MOST_NAME_NUM){
                    mAlreadyHaveSpecialArea.setVisibility(View.VISIBLE);
                    mLine.setVisibility(View.VISIBLE);
                    mAlreadyHaveSpecialArea.setText(R.string.special_area_name_num);
                    return;
                }
                // The kind dialog sets this label together with mKindsId, so a non-empty label
                // stands for a chosen kind id.
                if(TextUtils.isEmpty(mChooseKinds.getText().toString().trim())){
                    mAlreadyHaveSpecialArea.setVisibility(View.VISIBLE);
                    mLine.setVisibility(View.VISIBLE);
                    mAlreadyHaveSpecialArea.setText(R.string.special_area_kinds_empty);
                    return;
                }
                if(TextUtils.isEmpty(mAddReason.getText().toString().trim())){
                    mAlreadyHaveSpecialArea.setVisibility(View.VISIBLE);
                    mLine.setVisibility(View.VISIBLE);
                    mAlreadyHaveSpecialArea.setText(R.string.special_area_reason_empty);
                    return;
                }
                if(alreadyHaveSpecialArea()){
                    mAlreadyHaveSpecialArea.setVisibility(View.VISIBLE);
                    mLine.setVisibility(View.VISIBLE);
                    mAlreadyHaveSpecialArea.setText(R.string.already_have_specail_area);
                    return;
                }
                // QQ problems are reported by toast rather than the inline label. The checks run
                // in this order: missing, then outside 5 to 15 characters, then containing
                // non-digits.
                String qqNum=mQqNum.getText().toString().trim();
                if (TextUtils.isEmpty(qqNum)) {
                    Toast.makeText(getContext(), getString(R.string.must_input_qq_num), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(qqNum) || qqNum.length() < 5 || qqNum.length() > 15) {
                    Toast.makeText(getContext(), getString(R.string.not_empty_user_user_qq), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.isDigitsOnly(qqNum)) {
                    Toast.makeText(getContext(), getString(R.string.input_only_number), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Passing mHandler routes the reply back to this activity, where
                // handleHttpResponse reads it as a GameApplySC.
                HttpHelper.addSpecialArea(mHandler,mInputName.getText().toString().trim(),mKindsId,mAddReason.getText().toString().trim(),qqNum);
            }
        });

        mChooseKinds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSpecialAreaKinds();
            }
        });

    }

    /**
     * Compares the trimmed name with every family name from the family data manager using exact,
     * case-sensitive String equality; an empty family list yields false.
     */
    private boolean alreadyHaveSpecialArea(){
        List<CSProto.GameMiniInfo> allSpecialAreaList = AppEngine.getInstance().getFamilyDataManager().getAllFamilies();
        List<String> gameList = new ArrayList<String>();
        for (int i = 0; i < allSpecialAreaList.size(); i++) {
            gameList.add(i, allSpecialAreaList.get(i).getName());
        }
       return gameList.contains(mInputName.getText().toString().trim());
    }
    /**
     * The first tab item is left out, so the dialog lists entries 1..n-1 and position p maps back
     * to tab index p+1. For example, with tabs [A, B, C] the dialog lists B and C, and tapping
     * position 1 stores C's id.
     */
    private void showSpecialAreaKinds(){
        final List<CSProto.GameTabItem> gameTabItems = SpecialAreaRankingMananger.getInstance().getTabItems();
        final String[] kindsList = new String[gameTabItems.size() - 1];
        for (int i = 0; i < gameTabItems.size()-1; i++) {
            kindsList[i] = gameTabItems.get(i + 1).getName();
        }
        final BottomListDialog BottomlistDialog = new BottomListDialog(getContext());
        BottomlistDialog.setData(kindsList);
        BottomlistDialog.show();
        BottomlistDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
            @Override
            public void onContentItemClick(int position) {
                String kind = String.valueOf(kindsList[position]);
                mChooseKinds.setText(kind);
                mKindsId = gameTabItems.get(position+1).getId();
            }
        });
    }


    /**
     * Encodes the text as GB2312 and reads the bytes back as ISO-8859-1, one char per byte, so
     * length() becomes the GB2312 byte count: ASCII takes 1 byte and Chinese characters take 2.
     * The count is then halved, rounding up: "abc" is 3 bytes giving 2, and three Chinese
     * characters are 6 bytes giving 3. If the encoding is unsupported, the original char count is
     * halved instead.
     */
    private int  getEditLength(String input){
        try {
            input = new String(input.getBytes("gb2312"), "iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int out;
        if(input.length() % 2 !=0){
            out = input.length()/2+1;
        }else{
            out = input.length()/2;
        }

        return out;
    }

    @Override
    public void handleHttpResponse(Message msg) {
        removeProgressDialog();
        // Only a reply with arg1 1601 is handled; other messages that pass checkNetworkMsg are
        // ignored, and a failed check shows the system error toast.
        if (checkNetworkMsg(msg)) {
            if(msg.arg1 == 1601){
                CSProto.GameApplySC sapi = (CSProto.GameApplySC)msg.obj;
                if(sapi != null && sapi.getRet().getNumber() == 1){//提交的报名申请
                    // The form and the submit button are hidden, and the confirmation panel echoes
                    // the submitted name.
                    mAdding.setVisibility(View.GONE);
                    mAddSuc.setVisibility(View.VISIBLE);
                    mSubmit.setVisibility(View.GONE);
                    mCheckSpecialArea.setText(
                            getContext().getString(R.string.already_submit_check,
                            mInputName.getText().toString().trim())
                    );

                }else if(sapi!=null&&sapi.getRet().getNumber()==12){//申请已提交
                    Toast.makeText(getContext(), R.string.special_area_already_submit, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
        }
    }
}
