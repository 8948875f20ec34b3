/*
 * Search screen with an input box, a clear icon, cancel and ask buttons, and a result list. Views
 * and listeners are wired in onActivityDisplayFinished rather than onCreate, so the view fields
 * stay null until the screen has been displayed. Pressing the keyboard's search key records an
 * analytics event, stores the trimmed keyword in the adapter and calls search, which shows a
 * progress dialog. handleHttpResponse removes the dialog and hides the keyboard. Tapping a result
 * opens an article or ask detail page, depending on the item's viewType and dataType.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.SearchAdapter;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.umeng.analytics.MobclickAgent;

public class SearchFragment extends NewBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final int PAGE_SIZE = 10;
    private int mArticleNum = 0;
    private int mBBSNum = 0;
    /**
     * mKeyword holds the trimmed text from the last search action, while mQuestion follows the
     * current text after every edit.
     */
    private String mKeyword = "";
    private String mQuestion = "";
    private ListView lvResults;
    private ImageView ivEmpty;
    private ImageView ivDelete;
    private EditText etSearch;
    private SearchAdapter mAdapter;
    private InputMethodManager mImManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_search);

    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        // Views are looked up only here, after the screen is displayed; anything that touches them
        // earlier would find null fields.
        init();
    }

    private void init() {
        mPageName = "SearchFragment";
        mImManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        etSearch = (EditText) findViewById(R.id.etSeatch);
        TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        TextView tvAsk = (TextView) findViewById(R.id.tvAsk);

        tvCancel.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvAsk.setOnClickListener(this);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false leaves the action unconsumed,
                // so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    MobclickAgent.onEvent(getContext(), "88");
                    mKeyword = etSearch.getText().toString().trim();
                    // The adapter gets the keyword before search runs.
                    mAdapter.setKeyword(mKeyword);
                    search();
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mQuestion = s.toString().trim();
                // The clear icon shows only while the box has text.
                if (s.length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }

            }
        });

        lvResults = (ListView) findViewById(R.id.lvResults);
        ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        mAdapter = new SearchAdapter(getContext());
        lvResults.setAdapter(mAdapter);
        lvResults.setOnItemClickListener(this);
        // Focus and the soft keyboard are posted to the handler, so they run as a later message
        // after init returns.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                etSearch.requestFocus();
                mImManager.showSoftInput(etSearch, 0);
            }
        });
    }

    private void search() {
        showProgressDialog();

    }

    private void additionalSearch(int type) {
    }

    @Override
    public void handleHttpResponse(Message msg) {
        // The dialog and keyboard are dismissed before the network check, so a failed reply also
        // closes them.
        removeProgressDialog();
        mImManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        if (!checkNetworkMsg(msg)) {
            return;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {

            mImManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
            finish();
        } else if (id == R.id.ivDelete) {
            // Clearing the text triggers afterTextChanged, which hides the clear icon and empties
            // mQuestion; the keyboard is then shown again.
            etSearch.setText("");
            mImManager.showSoftInput(etSearch, 0);
        } else if (id == R.id.tvAsk) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A null item is ignored.
        SearchAdapter.SearchItem item = mAdapter.getItem(position);
        if (null != item) {
            // viewType 2 rows open a detail page: dataType 0 casts the result to ArticleInfoStruct
            // and uses its tid, any other dataType casts it to StForumArticle and uses its article
            // id. viewType 1 rows pass their dataType to additionalSearch. Other types do nothing,
            // and a result object of another class throws a ClassCastException at the cast.
            switch (item.viewType) {
                case 2: {
                    if (item.dataType == 0) {// 帖子
                        CSProto.ArticleInfoStruct as = (CSProto.ArticleInfoStruct) item.result;
                        IntentForwardUtils.gotoArticleDetailActivity(getContext(), as.getTid(), false);
                    } else {
                        CSProto.StForumArticle sa = (CSProto.StForumArticle) item.result;
                        IntentForwardUtils.gotoAskDetail(getContext(), sa.getArticleId(), false);
                    }
                    break;
                }
                case 1: {
                    additionalSearch(item.dataType);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
