/*
 * Drives the live room, LiveVideoActivity, under Robolectric against a local Prosody XMPP server
 * and the test engine's back end, whose JSON store the tests read and edit. The servers start once
 * for the class. Before each test the engine is reset, user 50005's follow of 10004 is removed,
 * and a connected Wi-Fi network is reported. Tests open rooms through LiveVideoActivity.active
 * with a freshly created DsXmppService bound in, so the room's chat client joins the MUC room.
 * They then click through the views and use await until the store, the views or the chat show the
 * expected state. When a test must see what the room sends, or speak into it, a second anonymous
 * Smack client joins as 路人.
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
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.ds.xmpp.Prosody;
import com.ds.xmpp.extend.ds.DsXmppService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.gift.GiftDialog;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.Product;
import com.ixsatro.gameshow.refresh.YRecyclerView;
import com.ixsatro.gameshow.widget.WithFousButton;
import com.seldaro.common.MD5;
import com.seldaro.lscs.ui.MainActivity;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.AnchorInfoActivity;
import com.seldaro.yxgllib.ui.fragment.VideoOtherFragment;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.ui.fragment.DZBMainFragment;
import com.seldaro.yxgllib.ui.fragment.HomeVideoFragment;
import com.seldaro.yxgllib.ui.fragment.RichManRankListActivity;
import com.seldaro.yxgllib.ui.widget.MainPager;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.login.RegisterEditUserInfoActivity;
import com.seldaro.yxgllib.login.WabbaRegisterActivity;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import CSProtocol.CSProto;
import backend.BackEnd;
import tigase.jaxmpp.core.client.BareJID;

/**
 * The live room against the back-end stand-in and a private prosody: entering, chat, gifts,
 * following; the anchor's page it opens, and the gifts' part in the anchor's page and the ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest {
    /**
     * The anchor_house_id that open() enters. awaitJoined and joinOther name its chat room live801
     * outright, so changing this value alone leaves them on the old room.
     */
    private static final int ROOM = 801;
    /**
     * Shared by every test: started in startServers, its port published through the lscs.xmpp
     * property, and stopped in stopServers.
     */
    private static Prosody prosody;
    /**
     * Taken once and kept across tests, so data a test adds to its store stays for later tests
     * unless that test removes it, as the video-list test does.
     */
    private static BackEnd backEnd;
    /**
     * The chat service bound into the room entered last; awaitJoined reads its rooms.
     */
    private DsXmppService xmppService;
    /**
     * The second client made by joinOther; it stays null in tests that don't call it and is
     * disconnected after each test.
     */
    private XMPPTCPConnection other;
    /**
     * Filled from Smack's listener threads while await polls on the test thread, hence the
     * copy-on-write list. JUnit builds a new instance for each test, so the list starts empty
     * every time.
     */
    private final List<Message> otherReceived = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        prosody = Prosody.start();
        // The app's chat client reads this host and port, so the property is set before any room
        // is opened.
        System.setProperty("lscs.xmpp", Prosody.HOST + ":" + prosody.port);
        backEnd = TestEngine.backEnd();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        prosody.stop();
    }

    /** The app's start as MainActivity and the splash do it: engine, image loaders; on Wi-Fi; 火锅 not following 阿杰. */
    @Before
    public void startApp() throws Exception {
        // Engine state is reset for each test, and the follow removal below undoes what the follow
        // tests leave in the shared store.
        TestEngine.init();
        synchronized (backEnd.store) {
            JsonObject follows = user(50005).getAsJsonObject("follows");
            // The follows object may lack the array, for example before any follow is stored, so
            // it is checked first.
            if (follows.has("BODY_DIMEN_USER"))
                follows.getAsJsonArray("BODY_DIMEN_USER").remove(new JsonPrimitive(10004));
        }

        Application app = RuntimeEnvironment.getApplication();
        // Robolectric leaves the native library folder unset, which Fresco's loader needs.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        ImageLoaderUtils.initImageLoader(app);
        // Every connectivity check in the app then sees an active, connected Wi-Fi network.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    @After
    public void closeOther() {
        // Only tests that called joinOther have a second client to close.
        if (other != null)
            other.disconnect();
    }

    @Test
    public void viewerSeesTitleAndAnchorAndJoinsTheChatRoom() {
        LiveVideoActivity room = open();

        assertEquals("天梯冲分夜场", text(room, R.id.video_header_mid_title_tv));
        // The anchor's nickname arrives asynchronously and is awaited, while the title is already
        // in place once setup returns.
        await(() -> "阿杰".equals(text(room, R.id.tv_anchor_nickname)));
        // The expected URI is the back end's base URL plus room 801's stored video_url, as open()
        // puts it together.
        assertEquals(backEnd.url() + "/live/801.m3u8",
                shadowOf((VideoView) room.findViewById(R.id.video_view)).getVideoURIString());
        // No one is logged in here, so the room's chat nick is expected to start with 游客.
        awaitJoined("游客");
    }

    @Test
    public void sentLineAndOthersLineShowInTheChatWithListedWordMasked() throws Exception {
        // Logging in first makes the room's chat nick that of user 50005, 火锅.
        logIn(50005);
        LiveVideoActivity room = open();
        awaitJoined("火锅");
        joinOther();
        // nanoTime makes each line unique, since the chat room's history can replay lines from
        // earlier tests into the list.
        String mine = "大家好" + System.nanoTime();
        ((EditText) room.findViewById(R.id.et_chat)).setText(mine);
        room.findViewById(R.id.btn_chat_send).performClick();
        // A line of one's own shows as the nick, a full-width colon, then the text.
        await(() -> chatShows(room, "火锅：" + mine));

        String line = "有人要代练吗" + System.nanoTime();
        // Sent as a groupchat message to live801, the line comes back to the room's chat list
        // through Prosody.
        other.sendStanza(other.getStanzaFactory().buildMessageStanza().to(JidCreate.entityBareFrom("live801@room.localhost"))
                .ofType(Message.Type.groupchat).setBody(line).build());
        // 代练 is on the sensitive list, so the room shows ** in its place.
        await(() -> chatShows(room, "路人：" + line.replace("代练", "**")));
        assertFalse(chatShows(room, "代练"));
    }

    @Test
    public void aUserRegisteredInTheAppChatsInTheRoom() throws Exception {
        // The nick's suffix is nanoTime mod 100000, so it has at most five digits; the mobile
        // stays the same on every run.
        String mobile = "13900000031", nick = "新人" + System.nanoTime() % 100000;
        Activity register = Robolectric.buildActivity(WabbaRegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.inputNum)).setText(mobile);
        register.findViewById(R.id.getCode).performClick();
        // The code is read by vcode from what the back end recorded for this mobile.
        await(() -> vcode(mobile) != null);
        ((EditText) register.findViewById(R.id.inputCode)).setText(vcode(mobile));
        register.findViewById(R.id.nextStation).performClick();
        // Once the code is accepted, the register screen finishes, and the profile screen is built
        // from the intent it started.
        await(register::isFinishing);
        Activity edit = Robolectric.buildActivity(RegisterEditUserInfoActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.inputUserNum)).setText(nick);
        ((EditText) edit.findViewById(R.id.inputCode)).setText("abc123");
        edit.findViewById(R.id.registerLogin).performClick();
        // Registering also logs the new user in, and the login info is awaited before the room is
        // entered.
        await(() -> AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null);

        LiveVideoActivity room = open();
        awaitJoined(nick);
        String mine = "新人报到" + System.nanoTime();
        ((EditText) room.findViewById(R.id.et_chat)).setText(mine);
        room.findViewById(R.id.btn_chat_send).performClick();
        await(() -> chatShows(room, nick + "：" + mine));
    }

    @Test
    public void giftLowersTheBalanceByItsPriceAndReachesTheRoom() throws Exception {
        // The stored balance is read before login, so that both the store's balance and the app's
        // balance can be compared with it after giving.
        int before = user(50005).get("youbi").getAsInt();
        logIn(50005);
        LiveVideoActivity room = open();
        awaitJoined("火锅");
        joinOther();
        // Before it taps the gift button, openGiftDialog waits for a positive balance and for the
        // anchor's name.
        GiftDialog dialog = openGiftDialog(room);
        pickGift(dialog, "鲜花").performClick();
        dialog.findViewById(R.id.btn_give).performClick();

        // the room's history may hold an earlier test's gift line: the purchase is awaited too
        await(() -> otherReceived.stream().anyMatch(m -> "礼物".equals(m.getBody()))
                && user(50005).get("youbi").getAsInt() == before - 10);
        // 鲜花 costs 10 youbi, so with a balance of B before, both the store and the app's login
        // info must show B - 10.
        assertEquals(before - 10, user(50005).get("youbi").getAsInt());
        assertEquals(before - 10, AppEngine.getInstance().getLoginInfoManager().getUserYouBi());
        // The gift message's body is plain 礼物, and the gift itself is carried in the stanza's XML,
        // checked by its marker text and by a receiver element naming the anchor.
        Message gift = otherReceived.stream().filter(m -> "礼物".equals(m.getBody())).findFirst().get();
        assertTrue(gift.toXML().toString().contains("#@gift_0000_1_1_@#"));
        assertTrue(gift.toXML().toString().contains("<receiver>阿杰</receiver>"));
    }

    @Test
    public void giftAboveTheBalanceIsRefusedAndNotSent() throws Exception {
        // 火箭 costs 50, so this test depends on user 50005 holding fewer than 50 youbi at this
        // point.
        int before = user(50005).get("youbi").getAsInt();
        logIn(50005);
        LiveVideoActivity room = open();
        GiftDialog dialog = openGiftDialog(room);
        pickGift(dialog, "火箭").performClick();
        dialog.findViewById(R.id.btn_give).performClick();
        // Nothing is awaited here, because nothing should change; idle(500) gives any request and
        // the toast the time to run.
        idle(500);

        assertEquals("您的游币不足哦，赶快充值吧！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, user(50005).get("youbi").getAsInt());
        assertEquals(before, AppEngine.getInstance().getLoginInfoManager().getUserYouBi());
    }

    /** 阿杰 has more videos than a page: scrolled to the end, his video list adds the next ones, each once. */
    @Test
    public void theAnchorsVideoListScrolledToItsEndAddsHisNextVideos() throws Exception {
        synchronized (backEnd.store) {
            // Twelve copies of video 304, with vids 901 to 912, are added; deepCopy leaves the
            // stored original untouched when vid and title are set on the copy.
            for (int i = 1; i <= 12; i++) {
                JsonObject video = backEnd.store.find("cloudVideos", "vid", 304).deepCopy();
                video.addProperty("vid", 900 + i);
                video.addProperty("title", "阿杰的录像" + i);
                backEnd.store.list("cloudVideos").add(video);
            }
        }
        LiveVideoActivity room = open();
        await(() -> "阿杰".equals(text(room, R.id.tv_anchor_nickname)));
        room.findViewById(R.id.navigation_bar_2).performClick();
        RecyclerView videos = TestEngine.find(room.findViewById(android.R.id.content), YRecyclerView.class);
        // the anchor's header, then two videos a row: the first page of 10
        await(() -> videos.getAdapter().getItemCount() == 1 + 5);
        // Scrolling to the last row asks for the next page, and run then polls, with 5 as its
        // limit, for rows beyond the first page.
        videos.smoothScrollToPosition(5);
        assertTrue(TestEngine.run(() -> videos.getAdapter().getItemCount() > 1 + 5, 5));

        List<String> titles = new ArrayList<>();
        // Rows from index 1 on are bound into fresh holders, skipping the header at 0, and only
        // visible cells count, so a half-filled last row adds one title.
        for (int i = 1; i < videos.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = videos.getAdapter().createViewHolder(videos, videos.getAdapter().getItemViewType(i));
            videos.getAdapter().bindViewHolder(row, i);
            for (int j = 0; j < ((ViewGroup) row.itemView).getChildCount(); j++) {
                View video = ((ViewGroup) row.itemView).getChildAt(j);
                if (video.getVisibility() == View.VISIBLE)
                    titles.add(((TextView) video.findViewById(R.id.video_title_tv)).getText().toString());
            }
        }
        // The 12 videos added plus the 2 the anchor already has make 14, in 7 rows. The set size
        // of 14 shows that no video was listed twice.
        assertEquals(14, titles.size());
        assertEquals(14, new HashSet<>(titles).size());
        synchronized (backEnd.store) {
            JsonArray all = backEnd.store.list("cloudVideos");
            // Removing from the end keeps the indices still to visit valid, and any vid above 900
            // is one this test added.
            for (int i = all.size() - 1; i >= 0; i--)
                if (all.get(i).getAsJsonObject().get("vid").getAsInt() > 900)
                    all.remove(i);
        }
    }

    /** In landscape the gift picked on the gift bar is the one given, also once its row shows another gift, as scrolling does. */
    @Test
    public void inLandscapeTheGiftPickedOnTheBarIsGivenAfterItsRowIsReused() {
        logIn(50005);
        // the first visit brings the gifts on sale, which the landscape bar lists
        open();
        // After the portrait visit, +land switches the qualifiers, so the second room is built in
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        LiveVideoActivity room = open();
        await(() -> AppEngine.getInstance().getLoginInfoManager().getUserYouBi() > 0
                && "阿杰".equals(text(room, R.id.tv_anchor_nickname)));
        room.findViewById(R.id.ibtn_hor_gift).performClick();
        GridView bar = (GridView) room.findViewById(R.id.gv_hor_gift);
        int flower = 0;
        // Position of 鲜花 in the bar's adapter.
        while (!"鲜花".equals(((Product) bar.getAdapter().getItem(flower)).getName()))
            flower++;
        // The cell made for 鲜花 is tapped, then handed back as convertView for the next position,
        // wrapping to 0 when 鲜花 is last, so the same view now shows another gift.
        View row = bar.getAdapter().getView(flower, null, bar);
        row.findViewById(R.id.rl_gift).performClick();
        bar.getAdapter().getView((flower + 1) % bar.getAdapter().getCount(), row, bar);
        // The balance is read after the taps, so only the give below counts.
        int before = user(50005).get("youbi").getAsInt();

        room.findViewById(R.id.btn_hor_give).performClick();
        // A drop of exactly 10, 鲜花's price, shows that the gift given is the one picked, not the
        // one the reused cell now shows.
        await(() -> user(50005).get("youbi").getAsInt() == before - 10);
    }

    /** In landscape the gift bar's count list is opened and closed; the more button then opens its menu with the report entry. */
    @Test
    public void inLandscapeTheMoreButtonOpensItsMenuAfterTheGiftCountList() {
        logIn(50005);
        RuntimeEnvironment.setQualifiers("+land");
        LiveVideoActivity room = open();
        await(() -> "阿杰".equals(text(room, R.id.tv_anchor_nickname)));
        room.findViewById(R.id.ibtn_hor_gift).performClick();
        room.findViewById(R.id.edt_hor_gift_count).performClick();
        // The latest popup is the count list. It is dismissed so that the next latest popup can
        // only be the one the more button opens.
        PopupWindow counts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(counts.getContentView() instanceof ListView);
        counts.dismiss();

        room.findViewById(R.id.ibtn_hor_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu must actually be showing, and its report entry must be visible.
        assertTrue(menu.isShowing());
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.tv_report).getVisibility());
    }

    @Test
    public void followingTheAnchorChangesTheFollowButton() {
        logIn(50005);
        LiveVideoActivity room = open();
        WithFousButton button = (WithFousButton) room.findViewById(R.id.with_fous_bt);
        await(() -> "阿杰".equals(text(room, R.id.tv_anchor_nickname)));
        // The button is read only once the anchor's data is in. The Before step makes sure 50005
        // starts without this follow.
        assertEquals("关注", button.getText().toString());

        room.findViewById(R.id.ll_with_fous).performClick();

        await(() -> "已关注".equals(button.getText().toString()));
        // The landscape focus button shows the follow through its selected state.
        assertTrue(room.findViewById(R.id.ibtn_hor_focus).isSelected());
        // The follow is stored under BODY_DIMEN_USER as 10004, the id that the Before step
        // removes.
        assertTrue(user(50005).getAsJsonObject("follows").getAsJsonArray("BODY_DIMEN_USER").toString().contains("10004"));
    }

    /** Hosts the Social tab's video page as the tab hosts it: the page the live room's anchor taps go to. */
    public static class SocialVideoPage extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The frame carries the id that getContianerViewId returns, and replaceFragment puts
            // HomeVideoFragment into it.
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.custom);
            setContentView(root);
            replaceFragment(new HomeVideoFragment(), null);
        }

        @Override
        public int getContianerViewId() {
            return android.R.id.custom;
        }
    }

    @Test
    public void tappingTheAnchorInTheRoomOpensTheAnchorsPageWithItsName() {
        // Built and idled for 500 ms before the room opens, so the Social video page already
        // exists when the anchor is tapped. The intent is then read from this page's shadow.
        SocialVideoPage social = Robolectric.buildActivity(SocialVideoPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        LiveVideoActivity room = open();
        await(() -> "阿杰".equals(text(room, R.id.tv_anchor_nickname)));
        room.findViewById(R.id.iv_anchor_head).performClick();

        Intent intent = shadowOf(social).getNextStartedActivity();
        // The intent must open AnchorInfoActivity, and anchorPage then builds it and waits for the
        // name.
        assertEquals(AnchorInfoActivity.class.getName(), intent.getComponent().getClassName());
        anchorPage(intent, "阿杰");
    }

    @Test
    public void theAnchorsAvatarOpensTheAnchorsPageOnceWhetherTheSocialTabsVideoPageShowsOrNot() throws Exception {
        // commit writes synchronously, so MainActivity sees the value when it is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("is_first", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // run polls until the root container holds DZBMainFragment.
        assertTrue(TestEngine.run(() -> main.getSupportFragmentManager().findFragmentById(com.seldaro.lscs.R.id.root) instanceof DZBMainFragment));
        // the home screen shows a while (its neighbour, the Social tab with its video page, is made)
        TestEngine.run(() -> false, 1);
        // 发现: the Social tab and the Live tab beside it both keep their views
        main.findViewById(com.seldaro.lscs.R.id.rel_discovery).performClick();
        avatarOpensTheAnchorsPageOnce(main);
        // the Live tab: the Social tab's views are gone
        main.findViewById(com.seldaro.lscs.R.id.rel_live).performClick();
        avatarOpensTheAnchorsPageOnce(main);
    }

    /** Enters 阿杰's room, the first of the app's game on the Live tab, and taps the anchor's avatar. */
    private void avatarOpensTheAnchorsPageOnce(MainActivity main) throws Exception {
        MainPager pager = (MainPager) main.findViewById(com.seldaro.lscs.R.id.pager);
        // Position 3 of the pager is taken as the Live tab, and its fragment's view holds the
        // games' list.
        View tab = ((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView();
        // the games' rows are in (a row of another kind may stand first while they load)
        assertTrue(TestEngine.run(() -> {
            ListView list = TestEngine.find(tab, ListView.class);
            // Over three rows, and a first row after the headers that has a liveItem grid, mean
            // the games have loaded.
            return list.getCount() > 3 && list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                    .findViewById(R.id.liveItem) != null;
        }));
        ListView games = TestEngine.find(tab, ListView.class);
        // The first row after the list's headers is the first game. Its liveItem grid holds that
        // game's rooms, and the first of them is 阿杰's.
        GridView rooms = (GridView) games.getAdapter().getView(games.getHeaderViewsCount(), null, games).findViewById(R.id.liveItem);
        rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.live_preview_pic).performClick();
        // enter binds a fresh chat service for this room as well.
        LiveVideoActivity room = enter(shadowOf(main).getNextStartedActivity());
        await(() -> "阿杰".equals(text(room, R.id.tv_anchor_nickname)));
        room.findViewById(R.id.iv_anchor_head).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AnchorInfoActivity.class.getName(), intent.getComponent().getClassName());
        // 阿杰's anchor_id is 50004, and the null below means a single tap started a single page.
        assertEquals("50004", intent.getStringExtra("anchor_id"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // The room is finished, so the next pass starts again from the main screen.
        room.finish();
    }

    @Test
    public void followingOnTheAnchorsPageTurnsTheButtonAndTheFollow() {
        logIn(50005);
        AnchorInfoActivity page = anchorPage("50004", "阿杰");
        TextView follow = (TextView) page.findViewById(R.id.btn_follow);
        assertEquals("关注TA", follow.getText().toString());
        follow.performClick();

        // The text turns on the tap itself, before any reply, while the store's follow is awaited
        // because the request completes later.
        assertEquals("已关注", follow.getText().toString());
        await(() -> user(50005).getAsJsonObject("follows").getAsJsonArray("BODY_DIMEN_USER").contains(new JsonPrimitive(10004)));
    }

    @Test
    public void theAnchorsPageLeftBeforeItsProfileComesListsTheAnchorsVideosOnReturn() {
        Activity list = Robolectric.setupActivity(Activity.class);
        IntentForwardUtils.gotoAnchorInfoDetail(list, "50004");
        ActivityController<AnchorInfoActivity> page;
        synchronized (backEnd.store) { // no reply before the page stops
            // The page is built and stopped while the store is held, so the anchor's name only
            // arrives while the page is stopped.
            page = Robolectric.buildActivity(AnchorInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            page.pause().stop();
        }
        await(() -> "阿杰".equals(text(page.get(), R.id.tv_anchor_nick)));
        // Brought back after the profile is in, the page must still fill its video list.
        page.restart().start().resume();
        ListView videos = null;
        for (android.support.v4.app.Fragment shown : page.get().getSupportFragmentManager().getFragments())
            if (shown instanceof VideoOtherFragment)
                videos = (ListView) shown.getView();
        ListView anchors = videos;
        // The list should reach two entries once the page has returned.
        await(() -> anchors.getCount() == 2);
    }

    /** In another room than the chat tests', whose chat history the gift's line would join. */
    @Test
    public void aGiftInTheRoomShowsInTheAnchorsGiftsAndLiftsTheGiverInTheRanking() throws Exception {
        logIn(50005);
        // The all-time total is read before giving, so that the rise can be checked; it is 0 if 火锅
        // is not ranked yet.
        int before = allTimeYb("火锅");
        int balance = user(50005).get("youbi").getAsInt();
        // Room 802's anchor is 卡牌研究所, whose page is opened below under id 50002.
        LiveVideoActivity room = open(802);
        GiftDialog dialog = openGiftDialog(room, "卡牌研究所");
        pickGift(dialog, "鲜花").performClick();
        dialog.findViewById(R.id.btn_give).performClick();
        await(() -> user(50005).get("youbi").getAsInt() == balance - 10);

        int flowers = 0;
        synchronized (backEnd.store) {
            // The expected count is the store's total quantity of product 1 given in room 802,
            // earlier runs included, and it shows as x followed by that sum.
            for (JsonElement gift : backEnd.store.find("liveRooms", "anchor_house_id", 802).getAsJsonArray("gifts"))
                if (gift.getAsJsonObject().get("product_id").getAsInt() == 1)
                    flowers += gift.getAsJsonObject().get("quantity").getAsInt();
        }
        String count = "x" + flowers;
        AnchorInfoActivity page = anchorPage("50002", "卡牌研究所");
        page.findViewById(R.id.zhubuGift).performClick();
        ListView gifts = TestEngine.find(page.findViewById(R.id.lv_msg_page), ListView.class);
        await(() -> gifts.getAdapter() != null && rowShows(gifts, "鲜花", count));
        // Giving 鲜花 raises 火锅's all-time total by its price, 10.
        assertEquals(before + 10, allTimeYb("火锅"));
    }

    /** The anchor's page of the room's anchor as gotoAnchorInfoDetail opens it, once its profile is in. */
    private static AnchorInfoActivity anchorPage(String anchorId, String nick) {
        // A plain activity launches the page through gotoAnchorInfoDetail, and the intent it
        // started is read from its shadow.
        Activity list = Robolectric.setupActivity(Activity.class);
        IntentForwardUtils.gotoAnchorInfoDetail(list, anchorId);
        return anchorPage(shadowOf(list).getNextStartedActivity(), nick);
    }

    /** The anchor's page the intent opens, its first frame drawn (its pages made), once its profile is in. */
    private static AnchorInfoActivity anchorPage(Intent intent, String nick) {
        AnchorInfoActivity page = Robolectric.buildActivity(AnchorInfoActivity.class, intent).setup().get();
        // idleFor moves the main looper's clock on by 50 ms, running what was posted for that
        // time, before the nick is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        await(() -> nick.equals(text(page, R.id.tv_anchor_nick)));
        return page;
    }

    /** The youbi the user has given of all time, as the rich-man ranking shows it (0 if not on it). */
    private static int allTimeYb(String nick) {
        Activity list = Robolectric.setupActivity(Activity.class);
        IntentForwardUtils.gotoRichManListActivity(list);
        RichManRankListActivity ranking = Robolectric.buildActivity(RichManRankListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ranking.findViewById(R.id.rich_man_text_view_all).performClick();
        // The first place's name showing means the ranking's data has arrived.
        await(() -> ranking.findViewById(R.id.rich_man_header_nickname_one).isShown());
        // Places one to three sit in the header as a nickname view and a count view each, and the
        // rest are list rows.
        int[][] top = { { R.id.rich_man_header_nickname_one, R.id.rich_man_header_yb_count_one },
                { R.id.rich_man_header_nickname_two, R.id.rich_man_header_yb_count_two },
                { R.id.rich_man_header_nickname_three, R.id.rich_man_header_yb_count_three } };
        // Gives the count of the first place whose nick matches. parseInt throws if the count text
        // isn't a plain number.
        for (int[] place : top)
            if (nick.equals(text(ranking, place[0])))
                return Integer.parseInt(text(ranking, place[1]));
        ListView rows = TestEngine.find(ranking.findViewById(R.id.rich_man_message_page), ListView.class);
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (rowShows(rows, i, nick))
                return Integer.parseInt(((TextView) rows.getAdapter().getView(i, null, rows)
                        .findViewById(R.id.rich_man_item_text_view_yb_count)).getText().toString());
        // A nick found neither in the header nor in the list gives 0.
        return 0;
    }

    /**
     * True as soon as any one row shows every text.
     */
    private static boolean rowShows(ListView list, String... texts) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (rowShows(list, i, texts))
                return true;
        return false;
    }

    private static boolean rowShows(ListView list, int position, String... texts) {
        // The row is built fresh from the adapter. A row that isn't a ViewGroup matches nothing,
        // and each text must equal some TextView's whole text inside it.
        View row = list.getAdapter().getView(position, null, list);
        if (!(row instanceof ViewGroup))
            return false;
        for (String text : texts)
            if (!textIn(row, text))
                return false;
        return true;
    }

    /**
     * Depth-first search for a whole-text match, so x3 does not match a view that shows x30.
     */
    private static boolean textIn(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (textIn(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** Opens the room as the app does (LiveVideoActivity.active), the chat service bound as Android binds it. */
    private LiveVideoActivity open() {
        return open(ROOM);
    }

    private LiveVideoActivity open(int roomId) {
        // The store's liveRooms entry becomes a LiveInfo through Gson, and its video_url is made
        // absolute with the back end's address before active starts the room from a plain
        // activity.
        JsonObject stored = backEnd.store.find("liveRooms", "anchor_house_id", roomId);
        LiveInfo info = new Gson().fromJson(stored, LiveInfo.class);
        info.setVideo_url(backEnd.url() + stored.get("video_url").getAsString());
        Activity list = Robolectric.setupActivity(Activity.class);
        LiveVideoActivity.active(list, info);
        return enter(shadowOf(list).getNextStartedActivity());
    }

    /** The room the intent opens, with the chat service bound. */
    private LiveVideoActivity enter(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Each entry creates a new DsXmppService and registers its binder for that component, so
        // the room's bindService receives it. The field then points at the newest service.
        ServiceController<DsXmppService> service = Robolectric.buildService(DsXmppService.class).create();
        xmppService = service.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DsXmppService.class),
                xmppService.onBind(null));
        LiveVideoActivity room = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup().get();
        // Entry counts as done once the local Product table has rows, which the gift tests'
        // dialogs and bar draw from.
        await(() -> Product.count(Product.class) > 0);
        return room;
    }

    /** Waits until the room's own chat client is in the chat room under a nick with this start. */
    private void awaitJoined(String nickStart) {
        // Done once an occupant nick of live801 starts with nickStart. Only the start is matched,
        // and the room asked for is always live801, never the one open() entered.
        await(() -> xmppService.getXRoom(BareJID.bareJIDInstance("live801", "room.localhost")) != null
                && xmppService.getXRoom(BareJID.bareJIDInstance("live801", "room.localhost")).getOccupants().keySet()
                .stream().anyMatch(nick -> nick.startsWith(nickStart)));
    }

    /** The stand-in's user logged in as the login screen does it, by mobile and password. */
    private void logIn(int ysxUid) {
        // Logs in with the user's stored mobile and 123456 as the password, MD5-hashed and
        // lower-cased.
        HttpHelper.doLogin(LoginManager.getInstance().getHandler(), CSProto.eLoginType.LOGIN_TYPE_MOBILE,
                user(ysxUid).get("mobile").getAsString(), MD5.getMD5ofStr("123456").toLowerCase(), null);
        await(() -> AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null);
    }

    /** Another viewer in the room, on a plain XMPP client: "路人", anonymous. */
    private void joinOther() throws Exception {
        // The client connects to Prosody's host and started port with TLS off, and authenticates
        // by anonymous SASL on the anon.localhost domain.
        other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("anon.localhost")
                .setHostAddress(InetAddress.getByName(Prosody.HOST)).setPort(prosody.port)
                .setSecurityMode(SecurityMode.disabled).performSaslAnonymousAuthentication().build());
        other.connect().login();
        List<Object> joined = new CopyOnWriteArrayList<>();
        // Every message received goes into otherReceived, filled on Smack's threads.
        other.addAsyncStanzaListener(s -> otherReceived.add((Message) s), StanzaTypeFilter.MESSAGE);
        // Any stanza from an address ending in /路人, such as the room's own presence for the new
        // occupant, marks the join.
        other.addAsyncStanzaListener(joined::add, s -> s.getFrom() != null && s.getFrom().toString().endsWith("/路人"));
        // A presence carrying the MUC x element asks to enter live801 under the nick 路人.
        other.sendStanza(other.getStanzaFactory().buildPresenceStanza().to(JidCreate.from("live801@room.localhost/路人"))
                .addExtension(StandardExtensionElement.builder("x", "http://jabber.org/protocol/muc").build()).build());
        await(() -> !joined.isEmpty());
    }

    private GiftDialog openGiftDialog(LiveVideoActivity room) {
        return openGiftDialog(room, "阿杰");
    }

    private GiftDialog openGiftDialog(LiveVideoActivity room, String anchor) {
        // The gift button is tapped only once the balance is positive and the given anchor's name
        // shows, and the dialog taken is the latest one shown.
        await(() -> AppEngine.getInstance().getLoginInfoManager().getUserYouBi() > 0
                && anchor.equals(text(room, R.id.tv_anchor_nickname)));
        room.findViewById(R.id.igb_gift).performClick();
        return (GiftDialog) ShadowDialog.getLatestDialog();
    }

    /** The gift's cell in the dialog's row of gifts. */
    private static View pickGift(GiftDialog dialog, String name) {
        // The scroll view's single child holds one cell per gift, and cells are told apart by
        // their tv_product_name text.
        ViewGroup row = (ViewGroup) ((HorizontalScrollView) dialog.findViewById(R.id.hsv_gift_list)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (name.equals(((TextView) row.getChildAt(i).findViewById(R.id.tv_product_name)).getText().toString()))
                return row.getChildAt(i);
        }
        // Fails the test when no cell carries the name.
        throw new AssertionError("no gift " + name);
    }

    private static boolean chatShows(LiveVideoActivity room, String text) {
        ListView chat = (ListView) room.findViewById(R.id.lv_chat);
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter and cast to a TextView. Containment is
            // checked, not equality, so a nick prefix or a masked word can be found within a line.
            TextView row = (TextView) chat.getAdapter().getView(i, null, chat);
            if (row.getText().toString().contains(text))
                return true;
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The code the stand-in sent to the mobile, or null. */
    private static String vcode(String mobile) {
        synchronized (backEnd.store) {
            for (JsonElement e : backEnd.store.list("vcodes"))
                if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile))
                    return e.getAsJsonObject().get("code").getAsString();
        }
        return null;
    }

    private static JsonObject user(int ysxUid) {
        // The object returned is the store's live entry. The Before step removes a follow through
        // it, and the change stays in the store.
        synchronized (backEnd.store) {
            return backEnd.store.find("users", "ysxUid", ysxUid);
        }
    }
}
