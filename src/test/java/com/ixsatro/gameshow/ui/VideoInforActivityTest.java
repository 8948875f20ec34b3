/*
 * Robolectric tests of the video page for video 301, each opening it through
 * `VideoInforActivity.active` on a host activity and waiting for its detail and comments. Tests
 * act by clicking views, then check the page's texts, toasts and dialogs and the matching entries
 * of `backEnd.store`. `rows` renders every row of the list's wrapped adapter and reads each row's
 * `contentTv`, so both comments and video titles are read that way. `video` and `stored` read the
 * store under its lock; `video` returns a deep copy.
 */
package com.ixsatro.gameshow.ui;

import static com.seldaro.yxgl.engine.TestEngine.await;
import static com.seldaro.yxgl.engine.TestEngine.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.widget.FixedHeaderListView;
import com.seldaro.common.MD5;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import CSProtocol.CSProto;
import backend.BackEnd;

/**
 * A video's page against the back-end stand-in: its title and comments, commenting logged in and
 * logged out, replying, the same game's videos, following its game, praise, collecting, reporting,
 * and a video that is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoInforActivityTest {
    /**
     * The id of the video that most tests open.
     */
    private static final int VIDEO = 301;
    private static BackEnd backEnd;

    @BeforeClass
    public static void startBackEnd() throws Exception {
        backEnd = TestEngine.backEnd();
    }

    /** The app's start as MainActivity and the splash do it: engine, image loader; on Wi-Fi. */
    @Before
    public void startApp() throws Exception {
        TestEngine.init();
        Application app = RuntimeEnvironment.getApplication();
        ImageLoaderUtils.initImageLoader(app);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    @Test
    public void openingAVideoShowsItsTitleAndItsComments() {
        // `open` returns only once the praise count and at least one comment have arrived.
        VideoInforActivity page = open(VIDEO);

        assertEquals("天梯冲分夜场回放", text(page, R.id.video_header_mid_title_tv));
        List<String> comments = rows(page);
        assertTrue(comments.indexOf("回复@小夜:同感，最后一回合绝了") >= 0);
        // The reply row must come before the comment 这波操作太秀了 in the list.
        assertTrue(comments.indexOf("回复@小夜:同感，最后一回合绝了") < comments.indexOf("这波操作太秀了"));
    }

    @Test
    public void theSameGameTabListsTheVideosOfTheVideosGame() {
        VideoInforActivity page = open(VIDEO);
        ((ViewGroup) page.findViewById(R.id.layout_video_navigation_bar)).getChildAt(2).performClick();

        await(() -> rows(page).contains("新手卡组实战"));
        assertTrue(rows(page).contains("天梯冲分录像"));
    }

    @Test
    public void followingTheVideosGameFromItsCardTurnsTheButtonAndTheFollow() {
        // The user is logged in before the page opens, so the page is built with that user already
        // logged in.
        logIn(50005);
        VideoInforActivity page = open(VIDEO);
        page.findViewById(R.id.navigation_bar_2).performClick();
        TextView follow = (TextView) list(page).findViewById(R.id.attentionBt);
        await(() -> follow.isShown() && follow.getText().length() > 0);
        // The button may start in either state; the test only needs its text to change after the
        // click.
        String before = follow.getText().toString();
        follow.performClick();

        await(() -> !before.equals(follow.getText().toString()));
        synchronized (backEnd.store) {
            JsonObject follows = backEnd.store.find("users", "ysxUid", 50005).getAsJsonObject("follows");
            // The button reads 已关注 exactly when the user's `BODY_DIMEN_GAME` follows hold 79,
            // which checks both following and unfollowing.
            assertEquals("已关注".equals(follow.getText().toString()),
                    follows.has("BODY_DIMEN_GAME") && follows.getAsJsonArray("BODY_DIMEN_GAME").contains(new JsonPrimitive(79)));
        }
    }

    @Test
    public void aCommentOfALoggedInUserComesAtTheTopOfTheList() {
        logIn(50005);
        VideoInforActivity page = open(VIDEO);
        String mine = "学到了" + System.nanoTime();
        ((EditText) page.findViewById(R.id.et_comment)).setText(mine);
        page.findViewById(R.id.btn_comment_send).performClick();

        await(() -> mine.equals(rows(page).get(0)));
        // After a send, the input is emptied and the send button is enabled again.
        assertEquals("", ((EditText) page.findViewById(R.id.et_comment)).getText().toString());
        assertTrue(page.findViewById(R.id.btn_comment_send).isEnabled());
    }

    @Test
    public void aReplyToACommentNamesItsAuthor() {
        logIn(50005);
        VideoInforActivity page = open(VIDEO);
        ListView list = list(page);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int first = rows(page).indexOf("这波操作太秀了");
        // Clicking a comment's text opens a dialog, and `tv_with_fous` in it starts a reply to
        // that comment's author.
        rows.getView(first, null, list).findViewById(R.id.contentTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_with_fous).performClick();
        String reply = "确实" + System.nanoTime();
        ((EditText) page.findViewById(R.id.et_comment)).setText(reply);
        page.findViewById(R.id.btn_comment_send).performClick();

        // The reply is stored and shown with the author's name as a `回复@小夜:` prefix, as the first
        // row.
        await(() -> ("回复@小夜:" + reply).equals(rows(page).get(0)));
    }

    @Test
    public void commentingLoggedOutAsksTheAppToLogInAndSendsNothing() {
        VideoInforActivity page = open(VIDEO);
        List<Integer> heard = new ArrayList<Integer>();
        UIEventListener listener = new UIEventListener() {
            @Override
            public void handleUIEvent(Message msg) {
                heard.add(msg.what);
            }
        };
        // Records every message sent for UI event 1083 while the logged-out send runs.
        AppEngine.getInstance().getEventController().addUIEventListener(1083, listener);
        String line = "游客的话" + System.nanoTime();
        ((EditText) page.findViewById(R.id.et_comment)).setText(line);
        page.findViewById(R.id.btn_comment_send).performClick();
        idle(500);

        // One event heard, and the text absent from the store's comments, means the app asked for
        // a login and sent nothing.
        assertEquals(1, heard.size());
        assertFalse(stored("videoComments").contains(line));
    }

    @Test
    public void praisingAVideoRaisesItsCountOnce() {
        logIn(50005);
        VideoInforActivity page = open(VIDEO);
        // Reads the count shown before praising, so the test does not depend on the seeded number.
        int before = Integer.parseInt(text(page, R.id.up_tv));
        page.findViewById(R.id.ll_up).performClick();

        await(() -> String.valueOf(before + 1).equals(text(page, R.id.up_tv)));
        // A second praise by the same user must leave both the shown count and the store's
        // praisers unchanged.
        page.findViewById(R.id.ll_up).performClick();
        idle(500);
        assertEquals(String.valueOf(before + 1), text(page, R.id.up_tv));
        assertEquals(before + 1, video(VIDEO).getAsJsonArray("praisers").size());
    }

    @Test
    public void collectingAVideoSendsItAndClosesTheWaitDialog() {
        logIn(50005);
        VideoInforActivity page = open(VIDEO);
        page.findViewById(R.id.ib_collect).performClick();

        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The wait dialog is the latest dialog and must be closed once the collect has been
        // answered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(video(VIDEO).getAsJsonArray("collectors").toString().contains("50005"));
        // A second tap on the same button uncollects, and the user's id leaves `collectors`.
        page.findViewById(R.id.ib_collect).performClick();
        await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(video(VIDEO).getAsJsonArray("collectors").toString().contains("50005"));
    }

    @Test
    public void aReportWithAChosenReasonReachesTheBackEndWithThatReason() {
        VideoInforActivity page = open(VIDEO);
        page.findViewById(R.id.video_header_right_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_report).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        ((RadioButton) ((ViewGroup) report.findViewById(R.id.rg_report)).getChildAt(2)).performClick();
        String remark = "刷屏" + System.nanoTime();
        ((EditText) report.findViewById(R.id.et_report)).setText(remark);
        report.findViewById(R.id.btn_report).performClick();

        await(report::isFinishing);
        String sent = stored("reports");
        // This test never logs in, and the expected record carries `uid` 0.
        assertTrue(sent, sent.contains("{\"uid\":0,\"type\":0,\"report_id\":301,\"report_type\":3,\"content\":\"" + remark + "\"}"));
    }

    @Test
    public void aVideoThatIsGoneSaysSoAndClosesThePage() {
        // Uses `openNow`, since `open` would wait for comments that a missing video never gets.
        VideoInforActivity page = openNow(999);

        await(page::isFinishing);
        assertEquals("该视频已被删除", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the video's page as the app does (VideoInforActivity.active), once its detail and comments are in. */
    private static VideoInforActivity open(int vid) {
        VideoInforActivity page = openNow(vid);
        // The praise count shows once the detail is in, and a first row shows once the comments
        // are in.
        await(() -> !text(page, R.id.up_tv).isEmpty() && !rows(page).isEmpty());
        return page;
    }

    private static VideoInforActivity openNow(int vid) {
        Activity list = Robolectric.setupActivity(Activity.class);
        VideoInforActivity.active(list, vid);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(VideoInforActivity.class, intent).setup().get();
    }

    /** The stand-in's user logged in as the login screen does it, by mobile and password. */
    private static void logIn(int ysxUid) {
        String mobile;
        synchronized (backEnd.store) {
            mobile = backEnd.store.find("users", "ysxUid", ysxUid).get("mobile").getAsString();
        }
        HttpHelper.doLogin(LoginManager.getInstance().getHandler(), CSProto.eLoginType.LOGIN_TYPE_MOBILE, mobile,
                MD5.getMD5ofStr("123456").toLowerCase(), null);
        await(() -> AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null);
    }

    /** The texts of the rows (a comment's, a video's title), top first, as the list shows them. */
    private static List<String> rows(VideoInforActivity page) {
        ListView list = list(page);
        List<String> texts = new ArrayList<String>();
        if (list.getAdapter() == null)
            return texts;
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++)
            texts.add(((TextView) rows.getView(i, null, list).findViewById(R.id.contentTv)).getText().toString());
        return texts;
    }

    private static ListView list(VideoInforActivity page) {
        return ((FixedHeaderListView) ((ViewGroup) page.findViewById(R.id.content)).getChildAt(0)).getRefreshableView();
    }

    private static JsonObject video(int vid) {
        synchronized (backEnd.store) {
            // `deepCopy` keeps the test's checks off the live object that the back end may still
            // change.
            return backEnd.store.find("cloudVideos", "vid", vid).deepCopy();
        }
    }

    private static String stored(String list) {
        synchronized (backEnd.store) {
            // Returns the whole stored list as JSON text, so tests check what was sent with
            // `contains`.
            return backEnd.store.list(list).toString();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
