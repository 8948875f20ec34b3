/*
 * Drives the account screens (register, login, finding back a password, the settings) under
 * Robolectric against the shared BackEnd. The test reads the codes BackEnd sent straight out of
 * its store and adds users to the store directly. start re-inits the engine the way an app start
 * does and counts UI events 1016 and 1084. settle runs after each test and at set points, and
 * waits until every counted login has its 1084 reply, so no reply lands on a later test or on a
 * re-inited engine.
 */
package com.seldaro.yxgllib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldaro.common.MD5;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.ui.AboutWanbaActivity;
import com.seldaro.yxgllib.ui.fragment.SettingFragment;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The BackEnd shared by all tests. Its store is read and changed only while holding the
	 * store's lock.
	 */
	private BackEnd mBackEnd;
	/**
	 * Counts of events 1016 and 1084. JUnit makes a new instance for each test, so both start at
	 * zero in every test.
	 */
	private int mLogins;
	private int mYoubis;

	@Before
	public void setUp() throws Exception {
		mBackEnd = TestEngine.backEnd();
		start();
	}

	/** Waits for the youbi reply that each login asks for last, so that none lands after a test. */
	@After
	public void settle() throws Exception {
		// Example: after two logins this waits until two 1084 events have arrived. With no logins
		// it passes at once.
		assertTrue(TestEngine.waitFor(() -> mYoubis >= mLogins));
	}

	/** The app starting: the engine afresh, nobody logged in, the settings kept. */
	private void start() throws Exception {
		// A new CommonHandler on the main looper, as the app makes one, so replies go through the
		// app's own handling.
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		AppEngine.getInstance().getEventController().addUIEventListener(1016, msg -> mLogins++);
		AppEngine.getInstance().getEventController().addUIEventListener(1084, msg -> mYoubis++);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Returns the code of the first vcodes entry for the mobile, or null while none has been sent.
	 * That is why callers poll it through waitFor.
	 */
	private static String code(BackEnd backEnd, String mobile) {
		synchronized (backEnd.store) {
			for (JsonElement e : backEnd.store.list("vcodes")) {
				if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile))
					return e.getAsJsonObject().get("code").getAsString();
			}
		}
		return null;
	}

	private static boolean loggedInWithDetail() {
		// Needs the user infos as well as the login flag, so waiting on it also waits for the
		// detail to arrive.
		return LoginManager.getInstance().isLogin() && AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null;
	}

	/** Logs the seed user in as the login screen does, without the screen. */
	private void logInSeedUser() throws Exception {
		// The password is sent as the lower-case MD5 of 123456, the password that addUser gives to
		// copies of this seed user.
		HttpHelper.doLogin(LoginManager.getInstance().getHandler(), CSProto.eLoginType.LOGIN_TYPE_MOBILE, "13800000001",
				MD5.getMD5ofStr("123456").toLowerCase(), null);
		assertTrue(TestEngine.waitFor(AccountTest::loggedInWithDetail));
		// Settles here, so the login's 1084 reply has landed before the test goes on.
		settle();
	}

	@Test
	public void registerWithTheCodeSentThenLogInWithThatPassword() throws Exception {
		String mobile = "13900000001";
		Activity register = Robolectric.buildActivity(WabbaRegisterActivity.class,
				new Intent().putExtra(WabbaRegisterActivity.KEY_DO_WHAT, WabbaRegisterActivity.KEY_REGISTER)).setup().get();
		type(register, R.id.inputNum, mobile);
		register.findViewById(R.id.getCode).performClick();
		// The toast comes only after the reply has gone through the looper, so it is polled.
		assertTrue(TestEngine.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		// The code is read from BackEnd's store, since no phone receives it here.
		type(register, R.id.inputCode, code(mBackEnd, mobile));
		register.findViewById(R.id.nextStation).performClick();
		assertTrue(TestEngine.waitFor(register::isFinishing));
		// Robolectric records started intents without launching them, so the test builds the next
		// screen from this intent by hand.
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(RegisterEditUserInfoActivity.class.getName(), next.getComponent().getClassName());

		Activity edit = Robolectric.buildActivity(RegisterEditUserInfoActivity.class, next).setup().get();
		type(edit, R.id.inputUserNum, "新玩家");
		type(edit, R.id.inputCode, "abc123");
		edit.findViewById(R.id.registerLogin).performClick();
		assertTrue(TestEngine.waitFor(edit::isFinishing));
		assertEquals("新玩家", AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile().getNickName());

		// started afresh, not logged in: the new account logs in with its password
		settle();
		// settle has run first, so no reply from the registration lands on the re-inited engine,
		// which now starts logged out.
		start();
		Activity login = Robolectric.buildActivity(WanbaLoginFragment.class).setup().get();
		type(login, R.id.inputUserNum, mobile);
		type(login, R.id.inputCode, "abc123");
		login.findViewById(R.id.login).performClick();
		assertTrue(TestEngine.waitFor(login::isFinishing));
		assertTrue(LoginManager.getInstance().isLogin());
		assertEquals("新玩家", AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile().getNickName());
		// The login is expected to keep the account's mobile in the settings.
		assertEquals(mobile, AppEngine.getInstance().getSettings().getUserMobile());
	}

	@Test
	public void aPickedPictureIsUploadedAndRegisteredAsTheNewUsersHead() throws Exception {
		ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
		TestEngine.Recorder replies = new TestEngine.Recorder();
		// The replies go to a Recorder, so the test sets the order itself. The Qiniu config is
		// passed by hand to the common handler before the picture is uploaded.
		HttpHelper.getQiniuConfigInfo(replies);
		AppEngine.getInstance().getCommonHandler().handleMessage(replies.await());
		String mobile = "13900000003";
		// The code is requested and checked first, as the register screen does before it opens the
		// edit screen.
		HttpHelper.getRegisterCode(replies, CSProto.eSourcePage.SOURCE_PAGE_REGISTER, mobile);
		replies.await();
		HttpHelper.checkRegisterCode(replies, mobile, code(mBackEnd, mobile));
		replies.await();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});

		Activity edit = Robolectric.buildActivity(RegisterEditUserInfoActivity.class,
				new Intent().putExtra(RegisterEditUserInfoActivity.USER_ACCOUNT, mobile)).setup().get();
		edit.findViewById(R.id.headPic).performClick();
		// Answers the picker that the head click started with RESULT_OK and the file's URI, as a
		// gallery app would.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		type(edit, R.id.inputUserNum, "有头像的玩家");
		type(edit, R.id.inputCode, "abc123");
		edit.findViewById(R.id.registerLogin).performClick();
		assertTrue(TestEngine.waitFor(edit::isFinishing));
		String head = AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile().getPortraitUrl();
		// The head URL has to lie under BackEnd's /img/ path. On failure, the message shows the
		// actual value.
		assertTrue(head, head.startsWith(mBackEnd.url() + "/img/"));
	}

	/** A user of the stand-in with this mobile, or with none and an e-mail, and the password 123456. */
	private JsonObject addUser(String mobile) {
		synchronized (mBackEnd.store) {
			// A deep copy of seed user 10001, so the seed stays unchanged and the new user keeps
			// its password. nextId gives the copy a fresh uid and ysxUid.
			JsonObject user = mBackEnd.store.find("users", "uid", 10001).deepCopy();
			int uid = mBackEnd.store.nextId("users", "uid");
			user.addProperty("uid", uid);
			user.addProperty("ysxUid", mBackEnd.store.nextId("users", "ysxUid"));
			user.addProperty("nickName", "玩家" + uid);
			user.remove("mobile");
			user.addProperty(mobile == null ? "email" : "mobile", mobile == null ? uid + "@example.com" : mobile);
			mBackEnd.store.list("users").add(user);
			return user;
		}
	}

	/** Logs in on the login screen; true if it ended logged in. */
	private boolean logIn(String account, String password) throws Exception {
		// Each attempt starts afresh, logged out, so an earlier login cannot count.
		start();
		// Cleared, so the wait below sees only this attempt's toast.
		ShadowToast.reset();
		Activity login = Robolectric.buildActivity(WanbaLoginFragment.class).setup().get();
		type(login, R.id.inputUserNum, account);
		type(login, R.id.inputCode, password);
		login.findViewById(R.id.login).performClick();
		// Waits for either outcome and ignores the result. The return value checks both that the
		// screen finished and that the user is logged in.
		TestEngine.waitFor(() -> login.isFinishing() || "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		return login.isFinishing() && LoginManager.getInstance().isLogin();
	}

	/** The new-password step that the screen opened: the password typed twice and sent. */
	private static Activity setNewPassword(Activity from, String password) throws Exception {
		// The screen that ran before must have opened WanbaFindPassword, or this fails before the
		// step is built.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(WanbaFindPassword.class.getName(), next.getComponent().getClassName());
		Activity step = Robolectric.buildActivity(WanbaFindPassword.class, next).setup().get();
		type(step, R.id.inputPassword, password);
		type(step, R.id.inputPasswordAgain, password);
		step.findViewById(R.id.changePassword).performClick();
		assertTrue(TestEngine.waitFor(step::isFinishing));
		return step;
	}

	@Test
	public void findingBackThePasswordTakesABoundMobileItsCodeAndANewPassword() throws Exception {
		Activity find = Robolectric.buildActivity(WanbaFindBackPasswordActivity.class).setup().get();
		type(find, R.id.inputNum, "13900000099");
		find.findViewById(R.id.getCode).performClick();
		// A mobile that no user has is refused with a toast. The same screen then goes on with a
		// bound mobile.
		assertTrue(TestEngine.waitFor(() -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast())));

		String mobile = "13900000011";
		// Puts the mobile on a user in the store, so the code request for it is accepted.
		addUser(mobile);
		type(find, R.id.inputNum, mobile);
		find.findViewById(R.id.getCode).performClick();
		assertTrue(TestEngine.waitFor(() -> code(mBackEnd, mobile) != null));
		type(find, R.id.inputCode, code(mBackEnd, mobile));
		find.findViewById(R.id.findPassword).performClick();
		assertTrue(TestEngine.waitFor(find::isFinishing));
		setNewPassword(find, "new456");

		// The old password fails and the new one works. Each logIn restarts the engine first.
		assertFalse(logIn(mobile, "123456"));
		assertTrue(logIn(mobile, "new456"));
	}

	@Test
	public void aNewPasswordMustBeTypedTheSameTwice() throws Exception {
		// Built directly with the mobile and the find-back flag, skipping the code step.
		Activity step = Robolectric.buildActivity(WanbaFindPassword.class, new Intent()
				.putExtra(WanbaFindPassword.KEY_MOBILE, "13800000001").putExtra(WanbaFindPassword.KEY_FIND_BACK, true)).setup().get();
		type(step, R.id.inputPassword, "new456");
		type(step, R.id.inputPasswordAgain, "new457");
		step.findViewById(R.id.changePassword).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// On a mismatch only the toast shows; no dialog is opened.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void bindingAMobileFromTheSettingsPutsItOnTheAccount() throws Exception {
		ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
		// A user with an e-mail and no mobile, so there is a mobile to bind.
		JsonObject user = addUser(null);
		assertTrue(logIn(user.get("email").getAsString(), "123456"));
		// The result is not asserted; this only lets the user detail arrive before the settings
		// open.
		TestEngine.waitFor(AccountTest::loggedInWithDetail);
		Activity settings = Robolectric.buildActivity(SettingFragment.class).setup().get();
		// The mobile row opens the register screen through an intent, which is built below.
		settings.findViewById(R.id.rlMobile).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		Activity bind = Robolectric.buildActivity(WabbaRegisterActivity.class, next).setup().get();
		String mobile = "13900000012";
		type(bind, R.id.inputNum, mobile);
		bind.findViewById(R.id.getCode).performClick();
		assertTrue(TestEngine.waitFor(() -> code(mBackEnd, mobile) != null));
		type(bind, R.id.inputCode, code(mBackEnd, mobile));
		bind.findViewById(R.id.nextStation).performClick();
		assertTrue(TestEngine.waitFor(bind::isFinishing));
		setNewPassword(bind, "new456");

		// user is the same JsonObject that was added to the store, so BackEnd's binding shows on
		// it. It is read under the lock.
		synchronized (mBackEnd.store) {
			assertEquals(mobile, user.get("mobile").getAsString());
		}
		assertEquals(mobile, AppEngine.getInstance().getSettings().getUserMobile());
		assertTrue(logIn(mobile, "new456"));
	}

	@Test
	public void aboutFromTheSettingsShowsTheVersion() throws Exception {
		ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
		Activity settings = Robolectric.buildActivity(SettingFragment.class).setup().get();
		settings.findViewById(R.id.rlAbout).performClick();
		Activity about = Robolectric.buildActivity(AboutWanbaActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		assertEquals("版本 1.0（666）", ((TextView) about.findViewById(R.id.appVersion)).getText().toString());
	}

	@Test
	public void theWeiboIconLeavesTheUserLoggedOut() throws Exception {
		Activity login = Robolectric.buildActivity(WanbaLoginFragment.class).setup().get();
		login.findViewById(R.id.weibo).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		Activity weibo = Robolectric.buildActivity(OauthHelperActivity.class, next).setup().get();
		// The OAuth screen finishes at once here, while the login screen stays open and nobody is
		// logged in.
		assertTrue(weibo.isFinishing());
		assertFalse(LoginManager.getInstance().isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aWrongCodeIsRefusedOnRegisteringAndFindingBack() throws Exception {
		String mobile = "13900000002";
		Activity register = Robolectric.buildActivity(WabbaRegisterActivity.class).setup().get();
		type(register, R.id.inputNum, mobile);
		register.findViewById(R.id.getCode).performClick();
		assertTrue(TestEngine.waitFor(() -> code(mBackEnd, mobile) != null));
		// Picks a code that surely differs from the one sent: if the sent code is 000000, it types
		// 111111.
		String wrong = code(mBackEnd, mobile).equals("000000") ? "111111" : "000000";
		type(register, R.id.inputCode, wrong);
		register.findViewById(R.id.nextStation).performClick();
		assertTrue(TestEngine.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(register.isFinishing());

		ShadowToast.reset();
		String bound = "13900000013";
		addUser(bound);
		Activity find = Robolectric.buildActivity(WanbaFindBackPasswordActivity.class).setup().get();
		type(find, R.id.inputNum, bound);
		find.findViewById(R.id.getCode).performClick();
		assertTrue(TestEngine.waitFor(() -> code(mBackEnd, bound) != null));
		type(find, R.id.inputCode, code(mBackEnd, bound).equals("000000") ? "111111" : "000000");
		find.findViewById(R.id.findPassword).performClick();
		assertTrue(TestEngine.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(find.isFinishing());
		// The refused code starts no next screen.
		assertNull(shadowOf(find).getNextStartedActivity());
	}

	@Test
	public void aWrongPasswordShowsTheErrorAndStaysLoggedOut() throws Exception {
		Activity login = Robolectric.buildActivity(WanbaLoginFragment.class).setup().get();
		type(login, R.id.inputUserNum, "13800000001");
		type(login, R.id.inputCode, "654321");
		login.findViewById(R.id.login).performClick();
		assertTrue(TestEngine.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(LoginManager.getInstance().isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void anEmptyAccountOrPasswordIsStoppedBeforeAnythingIsSent() throws Exception {
		Activity login = Robolectric.buildActivity(WanbaLoginFragment.class).setup().get();
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

		type(login, R.id.inputUserNum, "13800000001");
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// The condition never holds, so the looper runs for the full 10 s. Any late reply would
		// replace the toast or log the user in.
		TestEngine.waitFor(() -> false);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertFalse(LoginManager.getInstance().isLogin());
	}

	@Test
	public void theStoredSessionLogsInAgainAtStart() throws Exception {
		logInSeedUser();
		// the next start: nobody logged in, the session kept in the settings
		start();
		assertFalse(LoginManager.getInstance().isLogin());
		// The flag is set before autoLogin, and the stored session and user id are then expected
		// to log in.
		LoginManager.getInstance().setIsSpalshLogin(true);
		LoginManager.getInstance().autoLogin();
		assertTrue(TestEngine.waitFor(AccountTest::loggedInWithDetail));
		// 10001 is the uid of the seed user that logInSeedUser logged in.
		assertEquals(10001, AppEngine.getInstance().getLoginInfoManager().getUserInfos().getUid());
	}

	@Test
	public void logOutFromTheSettingsClearsTheUser() throws Exception {
		ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
		logInSeedUser();
		// The session id is kept, so it can be put back after logging out.
		String sid = AppEngine.getInstance().getSettings().getUserSessionId();
		Activity settings = Robolectric.buildActivity(SettingFragment.class).setup().get();
		settings.findViewById(R.id.rlLogin).performClick();
		assertTrue(TestEngine.waitFor(settings::isFinishing));
		assertFalse(LoginManager.getInstance().isLogin());
		assertNull(AppEngine.getInstance().getLoginInfoManager().getUserInfos());
		assertNull(AppEngine.getInstance().getSettings().getUserSessionId());
		assertEquals(0, AppEngine.getInstance().getSettings().getUserId());
		synchronized (mBackEnd.store) {
			// Logging out must also remove the user's session from BackEnd's store.
			assertNull(mBackEnd.store.find("sessions", "uid", 10001));
		}
		// the session is over: it logs in no more
		AppEngine.getInstance().getSettings().setUserSeesionId(sid);
		// The old session and uid are put back into the settings. autoLogin with them must fail,
		// because BackEnd no longer has the session.
		AppEngine.getInstance().getSettings().setUserId(10001);
		LoginManager.getInstance().autoLogin();
		assertTrue(TestEngine.waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(LoginManager.getInstance().isLogin());
	}
}
