package com.seldaro.yxgllib.ui.fragment;

import static com.seldaro.yxgl.engine.TestEngine.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CSProtocol.CSProto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.gameshow.ui.VideoInforActivity;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


/** A recommended column's "more" on the Social tab's video page, and the 大神榜 of the 精选 header. */
@RunWith(RobolectricTestRunner.class)
public class VideoColumnAndMastersTest {

	/** Hosts one of the Social tab's pages as the app's main activity hosts its pages. */
	public static class Host extends BaseActivity {
		static Fragment sPage;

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
		TestEngine.init();
		ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
	}


	private static Host host(Fragment page) {
		Host.sPage = page;
		return Robolectric.buildActivity(Host.class).setup().get();
	}

	@Test
	public void aColumnsMoreListsItsVideosAndATapOpensOne() throws Exception {
		// the seed's videos: the column shows its first four, as it does once it has four
		Host home = host(new HomeVideoFragment());
		assertTrue(run(() -> home.findViewById(R.id.recommend_video_layout) != null
				&& home.findViewById(R.id.recommend_video_layout).isShown()));
		home.findViewById(R.id.more_live).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(MoreRecommendVideoActivity.class.getName(), opened.getComponent().getClassName());

		MoreRecommendVideoActivity more = Robolectric.buildActivity(MoreRecommendVideoActivity.class, opened).setup().get();
		ListView rows = (ListView) more.findViewById(R.id.more_recommend_video_list);
		// all five videos of the column, two a row, the most watched first
		assertTrue(run(() -> rows.getAdapter().getCount() == 3 && rows.getChildCount() == 3));
		assertEquals("天梯冲分录像", ((TextView) rows.getChildAt(0).findViewById(R.id.live_video_name)).getText().toString());
		assertEquals(View.INVISIBLE, rows.getChildAt(2).findViewById(R.id.right_layout).getVisibility());
		rows.getChildAt(0).findViewById(R.id.left_layout).performClick();
		Intent video = shadowOf(more).getNextStartedActivity();
		assertEquals(VideoInforActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(301, video.getIntExtra("id", 0));
	}

	@Test
	public void theMastersTitleOpensTheGamesMastersWithTheirGamesAndScores() throws Exception {
		// the games the start keeps: game 79 followed, and 106
		List<CSProto.GameMiniInfo> games = new ArrayList<>();
		for (int id : new int[] { 79, 106 })
			games.add(CSProto.GameMiniInfo.newBuilder().setGameId(id).setIconUrl("/img/game_" + id + ".png").build());
		AppEngine.getInstance().getFamilyDataManager().replaceFamilies(games.subList(0, 1), true);
		AppEngine.getInstance().getFamilyDataManager().replaceFamilies(games.subList(1, 2), false);
		Host home = host(new HomeFragment());
		assertTrue(run(() -> home.findViewById(R.id.tv_ds_title) != null && home.findViewById(R.id.tv_ds_title).isShown()));
		home.findViewById(R.id.tv_ds_title).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(DsShowDetailFragment.class.getName(), opened.getComponent().getClassName());

		DsShowDetailFragment masters = Robolectric.buildActivity(DsShowDetailFragment.class, opened).setup().get();
		ListView rows = (ListView) masters.findViewById(R.id.ds_show_list);
		assertTrue(run(() -> rows.getChildCount() > 0));
		// the legendary user who follows the game; the verified account that follows it is no master
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getChildAt(0);
		assertEquals("老K", ((TextView) row.findViewById(R.id.tv_ds_name)).getText().toString());
		assertEquals("大神认证", ((TextView) row.findViewById(R.id.tv_ds_verify_detail)).getText().toString());
		assertEquals("积分", ((TextView) row.findViewById(R.id.tvConName)).getText().toString());
		assertEquals("8200", ((TextView) row.findViewById(R.id.tvConScore)).getText().toString());
		// one icon for each of the two games the master follows
		assertEquals(2, ((android.view.ViewGroup) row.findViewById(R.id.lin_sc_game)).getChildCount());
	}
}
