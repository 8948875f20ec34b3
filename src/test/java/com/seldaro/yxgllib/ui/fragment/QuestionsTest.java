/*
 * Exercises the question and answer pages and the post composer under Robolectric against the test
 * back end's store, checking both what the screens show and what lands in the store. Pages are
 * opened the way a user reaches them: a question row tapped on the Ask fragment inside Host, the
 * board reached through the Discovery page's web bridge, the ask form through the board's ask
 * button, and the composer through IntentForwardUtils. next checks and builds each activity that
 * the previous one started. login signs in by mobile so that answers, questions and posts are
 * written as that user. Store reads go through all and newest, which hold the store's lock while
 * reading.
 */
package com.seldaro.yxgllib.ui.fragment;

import static com.seldaro.yxgl.engine.TestEngine.run;
import static com.seldaro.yxgl.engine.TestEngine.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seldaro.common.MD5;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.AppEnginePlugin;
import com.seldaro.yxgllib.data.Web2AppJavaScriptInterface;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.model.AnswerItem;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.ui.FragmentHostActivity;
import com.seldaro.yxgllib.ui.adapter.AskDetailReplyListAdpter;
import com.seldaro.yxgllib.ui.adapter.AskFeedAdapter;
import com.seldaro.yxgllib.ui.adapter.BBSAdapter;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** Questions and answers: the question page, the Q&A board, the ask form, the post composer. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
	/** The seed's question of 小夜 (10001) in game 79, with two answers. */
	private static final int QID = 1;
	/**
	 * Set in setUp from TestEngine and used for every read and direct edit of the store.
	 */
	private Store mStore;

	/** Hosts a page as the app's main activity hosts its pages. */
	public static class Host extends BaseActivity {
		/**
		 * Robolectric creates the activity, so the page cannot be passed in; onCreate reads this
		 * field instead, and it must be set before Host is built.
		 */
		static android.support.v4.app.Fragment sPage;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout root = new FrameLayout(this);
			root.setId(android.R.id.custom);
			setContentView(root);
			replaceFragment(sPage, null);
		}

		@Override
		public int getContianerViewId() {
			return android.R.id.custom;
		}
	}

	@Before
	public void setUp() throws Exception {
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
		mStore = TestEngine.backEnd().store;
	}


	/** The store's objects of the list whose key holds the value, read while the stand-in does not write. */
	private List<JsonObject> all(String list, String key, long value) {
		// Holding the store's monitor keeps the read from interleaving with writes made under the
		// same lock.
		synchronized (mStore) {
			return mStore.all(list, key, value);
		}
	}

	private JsonObject newest(String list, String key) {
		synchronized (mStore) {
			// The newest object is the one whose id is one below the next id the store would hand
			// out; if nextId returns 6, the object with id 5 is read.
			return mStore.find(list, key, mStore.nextId(list, key) - 1);
		}
	}

	private static void login(String mobile) throws Exception {
		// The password is sent as the lowercase MD5 of 123456.
		HttpHelper.doLogin(LoginManager.getInstance().getHandler(), CSProto.eLoginType.LOGIN_TYPE_MOBILE, mobile,
				MD5.getMD5ofStr("123456").toLowerCase(), null);
		// The stored mobile is checked as well as the user infos, so a second login, as in the
		// adoption test, is not taken as done while the earlier user is still set.
		assertTrue(run(() -> AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null
				&& mobile.equals(AppEngine.getInstance().getSettings().getUserMobile())));
	}

	private static ListAdapter rows(ListView list) {
		// Returns null while the list or its adapter is missing, so conditions can call it before
		// the page loads; otherwise it returns the adapter inside the header wrapper.
		return list == null || list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// The started activity's class is asserted before it is built from the same intent, which
		// carries its extras to it.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Taps the question's row on the Social tab's 问答 page and opens the page the tap starts. */
	private AskDetailActivity openQuestion() throws Exception {
		// sPage is set before Host is built because Host.onCreate reads it.
		Host.sPage = new AskFragment();
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		ListView list = find(host.findViewById(android.R.id.custom), ListView.class);
		assertTrue(run(() -> rows(list) != null && rows(list).getCount() > 0));
		AskFeedAdapter questions = (AskFeedAdapter) rows(list);
		int row = 0;
		while (questions.getItem(row).getQid() != QID)
			row++;
		// The click position counts the header rows; with one header, the question at adapter row
		// 2 is clicked at position 3.
		list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
		AskDetailActivity page = next(host, AskDetailActivity.class);
		int answers = all("answers", "qid", QID).size();
		// The page is returned only once it lists as many answers as the store holds for the
		// question.
		assertTrue(run(() -> answers(page).size() == answers));
		return page;
	}

	private static AskDetailReplyListAdpter adapter(AskDetailActivity page) {
		return (AskDetailReplyListAdpter) rows(find(page.findViewById(R.id.messagePage), ListView.class));
	}

	/** The answers the page lists (layer 2), by their text. */
	private static List<String> answers(AskDetailActivity page) {
		List<String> answers = new ArrayList<String>();
		AskDetailReplyListAdpter adapter = adapter(page);
		// The adapter check lets this run before the page has a list, and it then returns an empty
		// list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			AnswerItem item = adapter.getItem(i);
			// Only layer-2 items of type answer_type_normol count as answers; other rows, such as
			// the comment shown under an answer, are skipped.
			if (item.getDataItem().getLayer() == CSProto.eDataLayer.DATA_LAYER_2 && "answer_type_normol".equals(item.getType()))
				answers.add(item.getDataItem().getContent());
		}
		return answers;
	}

	/** The row of the answer with the text, as the list draws it. */
	private static View answerRow(AskDetailActivity page, String text) {
		AskDetailReplyListAdpter adapter = adapter(page);
		// Matches any item by its content, whether answer or comment, and renders a fresh row for
		// it; returns null when nothing matches.
		for (int i = 0; i < adapter.getCount(); i++)
			if (text.equals(adapter.getItem(i).getDataItem().getContent()))
				return adapter.getView(i, null, find(page.findViewById(R.id.messagePage), ListView.class));
		return null;
	}

	@Test
	public void aQuestionRowOnTheSocialTabOpensTheQuestionWithItsAnswers() throws Exception {
		AskDetailActivity page = openQuestion();
		assertEquals("竞技场选哪个职业好？", ((TextView) find(page.findViewById(R.id.messagePage), ListView.class)
				.findViewById(R.id.title)).getText().toString());
		assertEquals(java.util.Arrays.asList("新手推荐法师，节奏稳。", "我一直玩战士[赞]"), answers(page));
		// an answer's first comment is under it
		assertEquals("谢谢，试试看", adapter(page).getItem(1).getDataItem().getContent());
	}

	@Test
	public void anEliteQuestionShowsItsTextAsWrittenAfterTheEliteMark() throws Exception {
		// The question is edited in place under the store's lock to mark it elite and give it text
		// with tags in it; the original content is kept so it can be put back.
		JsonObject question = all("questions", "qid", QID).get(0);
		String content = question.get("content").getAsString();
		synchronized (mStore) {
			question.addProperty("elite", true);
			question.addProperty("content", "胜率50%以上选<b>哪个</b>职业？");
		}
		AskDetailActivity page = openQuestion();
		// The title must be the elite mark followed by the stored text with its tags left as
		// written.
		assertEquals("[精]胜率50%以上选<b>哪个</b>职业？", ((TextView) find(page.findViewById(R.id.messagePage), ListView.class)
				.findViewById(R.id.title)).getText().toString());
		synchronized (mStore) {
			// The edits are undone so that later tests see the seeded question.
			question.remove("elite");
			question.addProperty("content", content);
		}
	}

	@Test
	public void anAnswerOfTheLoggedInUserIsListed() throws Exception {
		login("13800000004");
		AskDetailActivity page = openQuestion();
		int before = all("answers", "qid", QID).size();
		page.findViewById(R.id.tvInput).performClick();
		((EditText) page.findViewById(R.id.etInput)).setText("德鲁伊也不错");
		page.findViewById(R.id.send).performClick();
		// A rise of one in the store's count shows the answer was saved, and the newest aid then
		// identifies it.
		assertTrue(run(() -> all("answers", "qid", QID).size() == before + 1));
		JsonObject answer = newest("answers", "aid");
		// Mobile 13800000004 must have written the answer as uid 10004.
		assertEquals(10004, answer.get("uid").getAsInt());
		// The page must list the text and end with the item whose id is that aid, which ties the
		// listed answer to the stored one.
		assertTrue(run(() -> answers(page).contains("德鲁伊也不错") && adapter(page).getItem(adapter(page).getCount() - 1)
				.getDataItem().getId() == answer.get("aid").getAsInt()));
	}

	@Test
	public void theAskerAdoptsAnAnswerAndAnotherUserCannot() throws Exception {
		// solvedId is removed first so that the question starts with no adopted answer.
		all("questions", "qid", QID).get(0).remove("solvedId");
		login("13800000005");
		AskDetailActivity page = openQuestion();
		// 13800000005 is not the asker, so the accept control on the answer row must be gone.
		assertEquals(View.GONE, answerRow(page, "新手推荐法师，节奏稳。").findViewById(R.id.acceptAnswer).getVisibility());
		// nor does the server take it from another user
		TestEngine.Recorder replies = new TestEngine.Recorder();
		// The adopt request is sent directly with QID, answer 1, user 10002 and game 79, without
		// going through the hidden control; Recorder collects the reply messages.
		HttpHelper.adoptAnswer(replies, QID, 1, 10002, 79);
		assertTrue(run(() -> !replies.messages.isEmpty()));
		assertEquals(CSProto.eCommRet.NoPermission, ((CSProto.QuoraAdoptSC) replies.messages.get(0).obj).getRet());
		assertFalse(all("questions", "qid", QID).get(0).has("solvedId"));

		// 13800000001 is the asker; the composer test finds this login writing as uid 10001, the
		// question's author.
		login("13800000001");
		AskDetailActivity asker = openQuestion();
		answerRow(asker, "新手推荐法师，节奏稳。").findViewById(R.id.acceptAnswer).performClick();
		// Adoption must write solvedId 1, the tapped answer, to the question; the page then shows
		// its accept mark and the row shows its adopted mark.
		assertTrue(run(() -> all("questions", "qid", QID).get(0).has("solvedId")));
		assertEquals(1, all("questions", "qid", QID).get(0).get("solvedId").getAsInt());
		assertTrue(run(() -> asker.findViewById(R.id.accept).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, answerRow(asker, "新手推荐法师，节奏稳。").findViewById(R.id.adopted).getVisibility());
	}

	/** Taps 问答 on the Discovery page and opens the board the tap starts. */
	private BBSListViewFragment openBoard() throws Exception {
		AppEnginePlugin.getInstance().init(RuntimeEnvironment.getApplication());
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DZBDiscoveryFragment()).commitNow();
		// 400 ms of main-looper time lets delayed work run before the host web view's bridge is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// The bridge is the object registered on the host web view under the name jstojava.
		Web2AppJavaScriptInterface bridge = (Web2AppJavaScriptInterface) shadowOf(
				(android.webkit.WebView) activity.findViewById(R.id.hostwebview)).getJavascriptInterface("jstojava");
		// The JSON asks for pageid 8 with gameid 79, and this is expected to start
		// BBSListViewFragment as an activity.
		bridge.gotoWanbaPage("{\"pageid\":8,\"param1\":\"\",\"title\":\"\",\"gameid\":79}");
		shadowOf(Looper.getMainLooper()).idle();
		return next(activity, BBSListViewFragment.class);
	}

	/** The board's rows, by their text. */
	private static List<String> board(BBSListViewFragment board) {
		List<String> rows = new ArrayList<String>();
		// Rows are read from the adapter rather than from drawn views, and a missing adapter
		// yields an empty list.
		BBSAdapter adapter = (BBSAdapter) rows(find(board.findViewById(R.id.messagepage), ListView.class));
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			rows.add(adapter.getItem(i).getContent());
		return rows;
	}

	/** The store's questions of game 79, newest first. */
	private List<String> questions() {
		List<JsonObject> questions = all("questions", "gameId", 79);
		// Sorted by qid descending and cut to 10, the first page the board is expected to show;
		// with 3 questions, all 3 are kept.
		questions.sort((a, b) -> b.get("qid").getAsInt() - a.get("qid").getAsInt());
		List<String> texts = new ArrayList<String>();
		for (JsonObject q : questions.subList(0, Math.min(10, questions.size())))
			texts.add(q.get("content").getAsString());
		return texts;
	}

	@Test
	public void theDiscoveryPagesAskLinkOpensTheBoardWithItsQuestions() throws Exception {
		BBSListViewFragment board = openBoard();
		assertTrue(run(() -> !board(board).isEmpty()));
		assertEquals(questions(), board(board));
		assertEquals("问答", ((TextView) board.findViewById(R.id.title)).getText().toString());
	}

	/** The ask form, opened from the board's ask button. */
	private BBSAddView openForm(Activity from) throws Exception {
		// The ask button starts FragmentHostActivity, and 300 ms of main-looper time lets it place
		// the form under android.R.id.custom before the fragment is looked up.
		from.findViewById(R.id.ivRight).performClick();
		FragmentHostActivity host = next(from, FragmentHostActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return (BBSAddView) host.getSupportFragmentManager().findFragmentById(android.R.id.custom);
	}

	@Test
	public void aQuestionAskedFromTheFormIsOnTheBoard() throws Exception {
		login("13800000001");
		BBSListViewFragment board = openBoard();
		assertTrue(run(() -> !board(board).isEmpty()));
		BBSAddView form = openForm(board);
		((EditText) form.getView().findViewById(R.id.edtContent)).setText("卡组里该放几张法术？");
		form.getView().findViewById(R.id.publish).performClick();
		// sent (the board reloads 200 ms after the form closes)
		for (int i = 0; i < 100 && !questions().contains("卡组里该放几张法术？"); i++)
			Thread.sleep(50);
		// The wait above is bounded at 100 × 50 ms = 5 s of real time and ends early once the
		// store holds the question; the form's activity must be closing by then.
		assertTrue(form.getActivity().isFinishing());
		assertTrue(run(() -> !board(board).isEmpty() && "卡组里该放几张法术？".equals(board(board).get(0))));
		// Beyond the new question heading the board, the whole board must equal the store's newest
		// ten.
		assertEquals(questions(), board(board));
	}

	@Test
	public void aQuestionOfFewerThanFiveCharactersIsRefusedAndNothingIsSent() throws Exception {
		login("13800000001");
		BBSAddView form = openForm(openBoard());
		// The count is taken before publishing so that it can be compared once any send would have
		// happened.
		int before = all("questions", "gameId", 79).size();
		((EditText) form.getView().findViewById(R.id.edtContent)).setText("太短了");
		form.getView().findViewById(R.id.publish).performClick();
		// Three characters fall short of the five the test name requires, so the refusal toast
		// with ask_error_word_less is expected.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ask_error_word_less), ShadowToast.getTextOfLatestToast());
		// 300 ms of real time and 300 ms of looper time leave room for any send to arrive before
		// the count is compared; the form must stay open.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(before, all("questions", "gameId", 79).size());
		assertFalse(form.getActivity().isFinishing());
	}

	@Test
	public void aPostPublishedFromTheComposerHeadsTheGamesPostsOnTheSocialTab() throws Exception {
		login("13800000001");
		FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The composer for game 79 is started from a plain activity, and next builds it from that
		// intent.
		com.seldaro.yxgllib.utils.IntentForwardUtils.gotoPublishAcitivty(from, 79, "卡牌传说", false);
		PublishTieActivity composer = next(from, PublishTieActivity.class);
		((EditText) composer.findViewById(R.id.tieTitle)).setText("天梯上分卡组");
		((EditText) composer.findViewById(R.id.content)).setText("快攻卡组一晚上到了传说。");
		((EditText) composer.findViewById(R.id.tagInput)).setText("卡组");
		// Adding the typed tag must show it as #卡组 among the selected tags before publishing.
		composer.findViewById(R.id.tagAdd).performClick();
		assertTrue(run(() -> "#卡组".equals(((TextView) composer.findViewById(R.id.selectedTags)).getText().toString())));
		composer.findViewById(R.id.publish).performClick();
		// The composer closes on publish, and the topic then appears in the store as the one with
		// the newest tid.
		assertTrue(composer.isFinishing());
		assertTrue(run(() -> "天梯上分卡组".equals(newest("topics", "tid").get("title").getAsString())));
		JsonObject topic = newest("topics", "tid");
		assertEquals(10001, topic.get("uid").getAsInt());
		// The post is stored with uid 10001 for this login and with tag id 2 first in tagIds.
		assertEquals(2, topic.getAsJsonArray("tagIds").get(0).getAsInt());

		// The Social tab's topic list is opened in Host and must show the new post as its first
		// row; find runs inside the condition because the list can be missing at first.
		Host.sPage = new CommunityTopicListFragment();
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		assertTrue(run(() -> {
			ListView list = find(host.findViewById(android.R.id.custom), ListView.class);
			return list != null && rows(list) != null && rows(list).getCount() > 0
					&& "天梯上分卡组".equals(((CommunityTopicListAdapter) rows(list)).getItem(0).getTopic().getTitle());
		}));
	}
}
