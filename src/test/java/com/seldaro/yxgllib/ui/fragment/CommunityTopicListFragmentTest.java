/*
 * Checks that the 社区 page shows its tag chips when the game's tags arrive after the page was
 * built. The game is set to 79. The page is shown in VideoColumnAndMastersTest.Host, and the test
 * waits for its posts while the tag grid is still hidden. Then it requests the game's recommended
 * tags and waits for three chips. Finally tapChip must open the tag page for 竞技场.
 */
package com.seldaro.yxgllib.ui.fragment;

import static com.seldaro.yxgl.engine.TestEngine.find;
import static com.seldaro.yxgl.engine.TestEngine.run;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import CSProtocol.CSProto;

import android.os.Looper;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.ui.widget.CommunityTagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The Social tab's 社区 page when the game's tags come after the page is made. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTopicListFragmentTest {

	@Test
	public void tagsThatComeLaterShowTheirChipsAboveThePosts() throws Exception {
		TestEngine.init(new CommonHandler(Looper.getMainLooper()));
		// Puts the window in touch mode before the screens are built.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// the game the start keeps
		AppEngine.getInstance().getFamilyDataManager().replaceFamilies(Collections.singletonList(
				CSProto.GameMiniInfo.newBuilder().setGameId(79).setName("卡牌传说").build()), true);
		// Hands the page to the host through its static sPage field before the host is built.
		VideoColumnAndMastersTest.Host.sPage = new CommunityTopicListFragment();
		VideoColumnAndMastersTest.Host host = Robolectric.buildActivity(VideoColumnAndMastersTest.Host.class).setup().get();
		// Waits until the posts list has more than 4 rows.
		assertTrue(run(() -> host.findViewById(R.id.messagepage) != null
				&& find(host.findViewById(R.id.messagepage), ListView.class).getCount() > 4));
		// No tags have arrived yet, so the grid must still be hidden.
		assertFalse(host.findViewById(R.id.tagView).isShown());

		// the tags the splash asks for
		HttpHelper.getGameRecommendTags(AppEngine.getInstance().getCommonHandler(), 79);
		CommunityTagView tags = (CommunityTagView) host.findViewById(R.id.tagView);
		// Waits for the grid to show exactly three chips.
		assertTrue(run(() -> tags.isShown() && tags.getChildCount() == 3, 5));
		// Passes the decor view as the page root, so tapChip finds the grid and the posts list in
		// this host.
		BrowseTagFragmentTest.tapChip(host, host.getWindow().getDecorView(), "竞技场");
	}
}
