/*
 * Robolectric tests that drive the app's pages against a back end fetched once per class, checking
 * both what the views show and what `backEnd.store` holds. Each test starts from the same setup:
 * the engine, the image loader and a connected Wi-Fi network. A page is opened by calling the
 * app's static `active` method on a host activity. The test then catches the started `Intent`
 * through the shadow and builds the target activity from it. Helpers log a user in, send a comment
 * to get a row with clickable `@nick` spans, and poll with `await` until asynchronous replies
 * reach the views. Every read or edit of `backEnd.store` runs inside a block synchronized on the
 * store.
 */
package com.ixsatro.gameshow.ui;

import static com.seldaro.yxgl.engine.TestEngine.await;
import static com.seldaro.yxgl.engine.TestEngine.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.MyGamesAdapter;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.recycler.adapter.GamesVideoRecyclerAdapter1;
import com.ixsatro.gameshow.view.AtClickSpan;
import com.ixsatro.gameshow.view.BottomDialog;
import com.ixsatro.gameshow.view.GameItemView;
import com.ixsatro.gameshow.view.PlayerHeaderView;
import com.ixsatro.gameshow.view.UserItemView;
import com.ixsatro.gameshow.view.VideoItemView;
import com.ixsatro.gameshow.widget.FixedHeaderListView;
import com.seldaro.common.MD5;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.AnchorInfoActivity;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import CSProtocol.CSProto;
import backend.BackEnd;

/**
 * The pages a video's page opens: an "@nick" in a comment opens the player's page of a plain user
 * (with its tabs, e.g. the games it follows), the anchor's page of an anchor, and of no user a
 * message; a row of a player's fans opens that user's page, which fills though a player's page
 * below it stops; on one's own page a video's menu deletes it; the game card opens the game's
 * page with the game's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerAndGamePageTest {
    /**
     * One back end for the whole class, set in `startBackEnd` before any test runs; tests seed and
     * check its data through `backEnd.store`.
     */
    private static BackEnd backEnd;

    @BeforeClass
    public static void startBackEnd() throws Exception {
        backEnd = TestEngine.backEnd();
    }

    @Before
    public void startApp() throws Exception {
        // `TestEngine.init` runs before every test, so each test builds its own pages on a freshly
        // initialised engine.
        TestEngine.init();
        Application app = RuntimeEnvironment.getApplication();
        ImageLoaderUtils.initImageLoader(app);
        // Gives the shadow `ConnectivityManager` an active, connected Wi-Fi network, so code that
        // asks for the active network finds one.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    @Test
    public void anAtNickOfAPlainUserOpensThePlayersPageAndOfAnAnchorTheAnchorsPage() {
        VideoInforActivity page = open();
        TextView row = comment(page, "@老K @阿杰 看这里");
        // The `@nick`s of the sent comment are `AtClickSpan`s on the row's text; the test takes
        // the first as 老K's and the second as 阿杰's.
        AtClickSpan[] nicks = ((Spanned) row.getText()).getSpans(0, row.length(), AtClickSpan.class);

        // Clicking the span starts an activity from the video page; `awaitStarted` polls until its
        // `Intent` appears.
        nicks[0].onClick(row);
        Intent player = awaitStarted(page);
        assertEquals(PlayerInfoActivity.class.getName(), player.getComponent().getClassName());
        // `setup()` takes the player's page through create, start and resume, so it sends its
        // requests as it would in the app.
        PlayerInfoActivity info = Robolectric.buildActivity(PlayerInfoActivity.class, player).setup().get();
        await(() -> "老K".equals(name(info)));
        // 老K has no videos: the list's no-data text leaves its header shown, and says it alone
        assertTrue(info.findViewById(R.id.tv_player_name).isShown());
        ListView videos = list(info);
        // `getCount() - 1` addresses the last position of the header-wrapped adapter, so headers
        // and footers are counted too.
        assertEquals(View.GONE, videos.getAdapter().getView(videos.getAdapter().getCount() - 1, null, videos).getVisibility());
        info.findViewById(R.id.navigation_bar_2).performClick();
        ListView games = list(info);
        // Waits until the tab has swapped the wrapped adapter to `MyGamesAdapter` and holds more
        // than the headers plus one row. With one header the count must pass 2, which leaves room
        // for `getItem(0)` and `getItem(1)` below.
        await(() -> ((HeaderViewListAdapter) games.getAdapter()).getWrappedAdapter() instanceof MyGamesAdapter
                && games.getAdapter().getCount() > games.getHeaderViewsCount() + 1);
        MyGamesAdapter followed = (MyGamesAdapter) ((HeaderViewListAdapter) games.getAdapter()).getWrappedAdapter();
        assertEquals("卡牌传说 山海奇缘", followed.getItem(0).getCat_name() + " " + followed.getItem(1).getCat_name());

        // The second span is clicked on the same row, so the video page starts a second activity
        // without being rebuilt.
        nicks[1].onClick(row);
        Intent anchor = awaitStarted(page);
        assertEquals(AnchorInfoActivity.class.getName(), anchor.getComponent().getClassName());
        // The anchor's id travels as a string extra, not an int.
        assertEquals("50004", anchor.getStringExtra("anchor_id"));
    }

    @Test
    public void aPlayersFansTabListsTheViewerOnceItFollows() throws Exception {
        VideoInforActivity page = open();
        TextView row = comment(page, "@老K 关注你");
        ((Spanned) row.getText()).getSpans(0, row.length(), AtClickSpan.class)[0].onClick(row);
        PlayerInfoActivity info = Robolectric.buildActivity(PlayerInfoActivity.class, awaitStarted(page)).setup().get();
        TextView follow = (TextView) info.findViewById(R.id.tv_follow);
        await(() -> "老K".equals(name(info)));
        follow.performClick();
        // The button's text turns to 已关注 only once the follow has been answered, so the fans tab
        // is opened after that.
        await(() -> "已关注".equals(follow.getText().toString()));

        info.findViewById(R.id.navigation_bar_4).performClick();
        ListView fans = list(info);
        // Exactly one fan is expected: the viewer who has just followed.
        await(() -> ((HeaderViewListAdapter) fans.getAdapter()).getWrappedAdapter().getCount() == 1);
        // the row as the list measures it
        View fan = fans.getAdapter().getView(fans.getHeaderViewsCount(), null, fans);
        fan.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals("火锅", ((TextView) fan.findViewById(R.id.nickNameTv)).getText().toString());

        // a tap on the listed row, its head picture or its name opens the fan's page (火锅 is an anchor)
        fans.setSelection(fans.getHeaderViewsCount()); // the header fills the screen
        // `find` can only see rows the list has laid out, hence the wait after scrolling.
        await(() -> TestEngine.find(fans, UserItemView.class) != null);
        UserItemView listed = TestEngine.find(fans, UserItemView.class);
        // All three parts of the row must open the same page, and each is checked on its own.
        for (View part : new View[] { listed, listed.findViewById(R.id.headImg), listed.findViewById(R.id.nickNameTv) }) {
            TestEngine.tap(part); // the list runs the click once the pressed state is shown
            assertTrue(TestEngine.run(() -> shadowOf(info).peekNextStartedActivity() != null, 5));
            // `getNextStartedActivity` removes the `Intent` from the queue, so the next part's tap
            // is checked against a fresh start.
            Intent opened = shadowOf(info).getNextStartedActivity();
            assertEquals(AnchorInfoActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("50005", opened.getStringExtra("anchor_id"));
        }
    }

    @Test
    public void onOnesOwnPageAVideosMenuDeletesIt() throws Exception {
        // Seeds the store with video 399, owned by user 50001, so that user's own page has exactly
        // one video.
        JsonObject mine = new JsonObject();
        mine.addProperty("vid", 399);
        mine.addProperty("uid", 50001);
        mine.addProperty("title", "我的录像");
        mine.addProperty("image_url", "/img/video_399.jpg");
        synchronized (backEnd.store) {
            backEnd.store.list("cloudVideos").add(mine);
        }
        // Logged in as 50001 and opening 50001's page, so the page is the viewer's own and its
        // videos offer the delete menu.
        logIn(50001);
        Activity host = Robolectric.setupActivity(Activity.class);
        PlayerPageActivity1.active(host, 0, 50001);
        // `PlayerPageActivity1.active` ends by starting `PlayerInfoActivity`, which is built from
        // the caught `Intent`.
        PlayerInfoActivity own = Robolectric.buildActivity(PlayerInfoActivity.class, awaitStarted(host)).setup().get();
        ListView videos = list(own);
        await(() -> ((HeaderViewListAdapter) videos.getAdapter()).getWrappedAdapter().getCount() == 1);
        videos.setSelection(videos.getHeaderViewsCount()); // the header fills the screen
        await(() -> TestEngine.find(videos, VideoItemView.class) != null);
        // `ib_pull` is the row's menu button; tapping it brings up the `BottomDialog`.
        TestEngine.tap(TestEngine.find(videos, VideoItemView.class).findViewById(R.id.ib_pull));
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_video).performClick();
        // The confirm click goes to the dialog that the delete click opened, which is now the
        // latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(() -> "视频删除成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (backEnd.store) {
            // The video must be gone from the store, not only from the list.
            assertNull(backEnd.store.find("cloudVideos", "vid", 399));
        }
    }

    @Test
    public void aPlayersPageOpenedOverAnotherGetsItsRepliesWhenThePageBelowStops() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // User 50006 is the one whose page shows 老K.
        PlayerInfoActivity.active(host, 50006);
        ActivityController<PlayerInfoActivity> below = Robolectric.buildActivity(PlayerInfoActivity.class, awaitStarted(host)).setup();
        await(() -> "老K".equals(name(below.get())));
        // The second page is started from the first one, so the first is the page below it.
        PlayerInfoActivity.active(below.get(), 50002);
        Intent over = awaitStarted(below.get());
        PlayerInfoActivity page;
        synchronized (backEnd.store) { // Android's order, with no reply before the page below stops
            below.pause();
            page = Robolectric.buildActivity(PlayerInfoActivity.class, over).setup().get();
            below.stop();
        }
        // The page on top still fills after the one below has stopped: its name arrives, then both
        // of its videos.
        await(() -> "卡牌研究所".equals(name(page)));
        ListView videos = list(page);
        await(() -> ((HeaderViewListAdapter) videos.getAdapter()).getWrappedAdapter().getCount() == 2);
    }

    @Test
    public void theHeadersSortIconOffersTheSortsOfThePlayersVideos() {
        Activity host = Robolectric.setupActivity(Activity.class);
        PlayerInfoActivity.active(host, 50006);
        PlayerInfoActivity page = Robolectric.buildActivity(PlayerInfoActivity.class, awaitStarted(host)).setup().get();
        await(() -> "老K".equals(name(page)));
        View header = page.findViewById(R.id.tv_player_name);
        // Climbs the parents from the name view up to the enclosing `PlayerHeaderView`.
        while (!(header instanceof PlayerHeaderView))
            header = (View) header.getParent();
        ((PlayerHeaderView) header).setSortImageViewHide(true);
        header.findViewById(R.id.img_sort).performClick();
        PopupWindow sorts = ((PlayerHeaderView) header).getSortPopupWindow();
        assertTrue(sorts.isShowing());
        // Choosing the timer item sets the page's `mSortType` to 4 and closes the popup.
        sorts.getContentView().findViewById(R.id.tv_sort_timer).performClick();
        assertEquals(4, page.mSortType);
        assertFalse(sorts.isShowing());
    }

    @Test
    public void anAtNickOfNoUserSaysSo() {
        VideoInforActivity page = open();
        TextView row = comment(page, "@无名氏 你好");
        ((Spanned) row.getText()).getSpans(0, row.length(), AtClickSpan.class)[0].onClick(row);
        await(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, nothing is started, so the page stays where it is.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theGameCardOpensTheGamesPageWithItsVideos() {
        VideoInforActivity page = open();
        // The second tab of the video page shows the game card. The wait needs both its follow
        // button and a non-empty title, so the card is filled before it is clicked.
        page.findViewById(R.id.navigation_bar_2).performClick();
        await(() -> list(page).findViewById(R.id.attentionBt) != null
                && ((TextView) list(page).findViewById(R.id.titleTv)).length() > 0);
        View card = list(page).findViewById(R.id.attentionBt);
        // Climbs from the follow button to the enclosing `GameItemView`, which is what takes the
        // click.
        while (!(card instanceof GameItemView))
            card = (View) card.getParent();
        card.performClick();

        Intent intent = awaitStarted(page);
        GamesRecyclerActivity game = Robolectric.buildActivity(GamesRecyclerActivity.class, intent).setup().get();
        GamesVideoRecyclerAdapter1 videos = (GamesVideoRecyclerAdapter1)
                ((android.support.v7.widget.RecyclerView) game.findViewById(R.id.rv_game_videos)).getAdapter();
        // Waits for all five of the game's videos and the game's name, then checks the order of
        // the first two.
        await(() -> videos.getItemCount() == 5
                && "卡牌传说".equals(((TextView) game.findViewById(R.id.tv_game_name2)).getText().toString()));
        assertEquals("天梯冲分录像", ((Video) videos.getItem(0)).getTitle());
        assertEquals("新手卡组实战", ((Video) videos.getItem(1)).getTitle());
    }

    /** Video 301's page as the app opens it, once its detail and comments are in. */
    private static VideoInforActivity open() {
        // A plain `Activity` serves only as the host that `active` starts the video page from.
        Activity list = Robolectric.setupActivity(Activity.class);
        VideoInforActivity.active(list, 301);
        VideoInforActivity page = Robolectric.buildActivity(VideoInforActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Returns only when the list has its adapter and a first comment row, so callers can read
        // rows right away.
        await(() -> list(page).getAdapter() != null && content(page) != null);
        return page;
    }

    /**
     * Finds the user's mobile in the store and logs in with it and the password `123456`,
     * MD5-hashed and lower-cased. It returns once the engine holds the user's infos.
     */
    private static void logIn(int ysxUid) {
        String mobile;
        synchronized (backEnd.store) {
            mobile = backEnd.store.find("users", "ysxUid", ysxUid).get("mobile").getAsString();
        }
        HttpHelper.doLogin(LoginManager.getInstance().getHandler(), CSProto.eLoginType.LOGIN_TYPE_MOBILE, mobile,
                MD5.getMD5ofStr("123456").toLowerCase(), null);
        await(() -> AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null);
    }

    /** A logged-in viewer's comment (the text made unique) sent on the page; its row once listed. */
    private static TextView comment(VideoInforActivity page, String text) {
        // Always logs in as 50005 first, so every comment row made here has 50005 as its author.
        logIn(50005);
        // The `nanoTime` suffix keeps the text unique, so the wait matches this send and not an
        // earlier row.
        String line = text + System.nanoTime();
        ((EditText) page.findViewById(R.id.et_comment)).setText(line);
        page.findViewById(R.id.btn_comment_send).performClick();
        // The new comment must show as the first row before its view is returned.
        await(() -> line.equals(content(page).getText().toString()));
        return content(page);
    }

    /** The first comment's text, as the list shows it. */
    private static TextView content(VideoInforActivity page) {
        ListView list = list(page);
        // Before the first reply the list has no adapter yet, so there is no row to read.
        if (list.getAdapter() == null)
            return null;
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // `getView` builds a fresh row for position 0 on each call, so the text returned is the
        // adapter's current first comment.
        return rows.getCount() == 0 ? null : (TextView) rows.getView(0, null, list).findViewById(R.id.contentTv);
    }

    private static ListView list(VideoInforActivity page) {
        // The page's `FixedHeaderListView` is the first child of the `content` container;
        // `getRefreshableView` gives the `ListView` inside it.
        return ((FixedHeaderListView) ((ViewGroup) page.findViewById(R.id.content)).getChildAt(0)).getRefreshableView();
    }

    private static ListView list(PlayerInfoActivity page) {
        // Same as for the video page, but a player's page holds its list in `fl_content`.
        return ((FixedHeaderListView) ((ViewGroup) page.findViewById(R.id.fl_content)).getChildAt(0)).getRefreshableView();
    }

    private static String name(PlayerInfoActivity page) {
        return ((TextView) page.findViewById(R.id.tv_player_name)).getText().toString();
    }

    private static Intent awaitStarted(Activity page) {
        // The one-slot array lets the lambda keep the `Intent` it removed from the queue; calling
        // `getNextStartedActivity` again would return the next one or null.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(page).getNextStartedActivity()) != null);
        return started[0];
    }
}
