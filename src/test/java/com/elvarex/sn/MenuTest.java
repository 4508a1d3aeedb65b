/*
 * Robolectric tests of the main menu: each builds Menu, clicks a button or calls a hook, and then
 * checks the started intent, dialogs, toasts, game type, session status or stored scores.
 */
package com.elvarex.sn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import com.elvarex.sn.helpers.ScoreHelper;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Advances the main looper 600 ms after the click so that delayed work the click posted runs
	 * before the checks.
	 */
	private Menu click(int button)
	{
		Menu menu = Robolectric.setupActivity(Menu.class);
		menu.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return menu;
	}
	@Test
	public void launcherStartsShootStartAndMenuWithFourButtons()
	{
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Menu.class.getName(), launch.getComponent().getClassName());
		Menu menu = Robolectric.buildActivity(Menu.class, launch).setup().get();
		// No game is running right after launch.
		assertEquals(ShootStart.GamePlaySessionStatus.NONE, ShootStart.getGamePlaySessionStatus());
		// The typeface of each of the four buttons must come from the Chunkfive.otf font file.
		for (int id : new int[] {R.id.puzzle, R.id.arcade, R.id.profile, R.id.more})
			assertTrue(shadowOf(((TextView) menu.findViewById(id)).getTypeface()).getFontDescription().getFamilyName().endsWith("Chunkfive.otf"));
	}
	@Test
	public void profileSubmitsTheStoredScoreAndShowsTheLeaderboard()
	{
		// 120 is stored as the best score, and the leaderboard text shows it as 120.0 because
		// scores are kept as Double.
		ScoreHelper.saveScore(app, 120);
		Menu menu = click(R.id.profile);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// A progress dialog was shown and has been dismissed by the time the looper has idled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent board = shadowOf(menu).getNextStartedActivity();
		assertEquals(2, board.getIntExtra("leaderboard", 0));
		ViewGroup content = Robolectric.buildActivity(LeaderboardsScreenActivity.class, board).setup().get().findViewById(android.R.id.content);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("120.0"));
	}
	@Test
	public void moreShowsMoreAppsAndBackAsksBeforeLeaving()
	{
		Menu menu = click(R.id.more);
		assertEquals("No more apps here", ShadowToast.getTextOfLatestToast());
		// Back is consumed and opens a confirm dialog instead of finishing the activity.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(menu.isFinishing());
	}
	@Test
	public void startGamePlayRequestStartsAChallengeFromZero()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The request must reset a stored challenge score of 40 to 0.
		prefs.edit().putInt(ScoreHelper.CHALLENGE_SCORE, 40).commit();
		// Mode 1 selects a challenge game.
		Robolectric.setupActivity(Menu.class).onStartGamePlayRequest(1);
		assertEquals(ShootStart.GAME_TYPE_CHALLENGE, ShootStart.getGameType());
		assertEquals(Arcade.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, prefs.getInt(ScoreHelper.CHALLENGE_SCORE, -1));
	}
	@Test
	public void arcadeButtonStartsArcade()
	{
		Menu menu = click(R.id.arcade);
		assertEquals(ShootStart.GAME_TYPE_ARCADE, ShootStart.getGameType());
		assertEquals(Arcade.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
