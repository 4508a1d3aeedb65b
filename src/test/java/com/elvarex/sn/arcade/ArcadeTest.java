/*
 * Robolectric tests that drive AutoScrollGameThread by hand: they place balls in grid, set next,
 * call touch and update directly, and check grid, score, state, stored preferences and the banner.
 * Further tests cover pausing, recreation, the options menu and the puzzle mode.
 */
package com.elvarex.sn.arcade;

import static android.view.WindowManager.LayoutParams.*;
import static com.elvarex.sn.arcade.AutoScrollGameView.AutoScrollGameThread.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import com.elvarex.sn.*;
import com.elvarex.sn.arcade.AutoScrollGameView.AutoScrollGameThread;
import com.elvarex.sn.helpers.ScoreHelper;

@RunWith(RobolectricTestRunner.class)
public class ArcadeTest
{
	private final ShootStart app = (ShootStart) RuntimeEnvironment.getApplication();

	private static AutoScrollGameThread thread(Activity activity)
	{
		return ((AutoScrollGameView) activity.findViewById(R.id.game)).getThread();
	}
	private static AutoScrollGameThread emptyArcade()
	{
		// Starts from an empty board so that each test places only the balls it needs.
		AutoScrollGameThread thread = thread(Robolectric.setupActivity(Arcade.class));
		Arrays.fill(thread.grid, 0);
		return thread;
	}
	private static void shoot(AutoScrollGameThread thread, int colour)
	{
		thread.next = colour;
		// A tap at the launcher's x with y 0 shoots straight up the middle column, column 4 of 9.
		thread.touch(COLS * thread.cell / 2, 0);
		do
			thread.update();
		while (thread.shot != 0);
	}
	private static void scroll(AutoScrollGameThread thread)
	{
		// One call per tick, exactly enough for one scroll in a non-classic type.
		for (int i = 0; i < SCROLL_TICKS; i++)
			thread.update();
	}
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}
	@Test
	public void shotsPopGroupsOfThreeAndDropWhatHangs()
	{
		AutoScrollGameThread thread = emptyArcade();
		// Row 0 holds colour 3 at column 0 and colour 1 at column 4, and colour 2 sits at row 1,
		// column 5.
		thread.grid[0] = 3;
		thread.grid[4] = 1;
		thread.grid[COLS + 5] = 2;
		shoot(thread, 1);
		// The first shot stops under the ball on row 0 and sticks at row 1, column 4; a pair of 1s
		// does not pop.
		assertEquals(1, thread.grid[COLS + 4]);
		assertEquals(0, thread.score);
		shoot(thread, 1);
		// The second shot sticks at row 2, making three 1s for 3 × 10; the colour 2 ball, no
		// longer joined to the top row, drops for 20.
		assertEquals(3 * 10 + 20, thread.score);
		assertEquals(0, thread.grid[4] + thread.grid[COLS + 5]);
		// The colour 3 ball stays because it is on the top row.
		assertEquals(3, thread.grid[0]);
	}
	@Test
	public void clearedBoardGoesOnScrollsAndEndsOnTheBottomRow()
	{
		AutoScrollGameThread thread = emptyArcade();
		// While a game is in play, the application reports that game play can't start.
		assertFalse(app.onCanStartGamePlay());
		// With 1s at columns 3 and 5 of row 0, the shot sticks between them at column 4, so all
		// three pop and the board is empty.
		thread.grid[3] = thread.grid[5] = 1;
		shoot(thread, 1);
		assertEquals(STATE_WIN, thread.state);
		// Any tap after a win loads the next level.
		thread.touch(0, 0);
		assertEquals(1, thread.getCurrentLevelIndex());
		int[] before = thread.grid.clone();
		scroll(thread);
		// After one scroll the old rows 0 to 11 sit one row lower.
		assertArrayEquals(Arrays.copyOf(before, (ROWS - 1) * COLS), Arrays.copyOfRange(thread.grid, COLS, ROWS * COLS));
		Arrays.fill(thread.grid, 0);
		// A ball on the second-last row reaches the bottom row with the next scroll and ends the
		// game.
		thread.grid[(ROWS - 2) * COLS] = 2;
		scroll(thread);
		assertEquals(STATE_OVER, thread.state);
		// The 30 points from the earlier pop were kept through the win and are saved as the best
		// score.
		assertEquals(30, ScoreHelper.getScore(app));
		// Once the game is over, game play may start, and also during a challenge session.
		assertTrue(app.onCanStartGamePlay());
		ShootStart.setGamePlaySessionStatus(ShootStart.GamePlaySessionStatus.CHALLENGE);
		assertTrue(app.onCanStartGamePlay());
	}
	@Test
	public void pauseStoresTheLevelAndNewGameStartsAtLevelOne()
	{
		ActivityController<Arcade> controller = Robolectric.buildActivity(Arcade.class).setup();
		thread(controller.get()).level = 2;
		controller.pause();
		// Pausing the activity stores the level under level-auto, and the next Arcade starts from
		// it.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("level-auto", 0));
		Arcade arcade = Robolectric.setupActivity(Arcade.class);
		assertEquals(2, thread(arcade).getCurrentLevelIndex());
		shadowOf(arcade).clickMenuItem(Arcade.MENU_NEW_GAME);
		// New game asks first, and confirming it returns to level index 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, thread(arcade).getCurrentLevelIndex());
	}
	@Test
	public void stateSurvivesRecreationPaused()
	{
		ActivityController<Arcade> controller = Robolectric.buildActivity(Arcade.class).setup();
		AutoScrollGameThread thread = thread(controller.get());
		thread.grid[0] = 6;
		thread.score = 90;
		int[] grid = thread.grid.clone();
		// recreate saves and restores the instance state, so the thread comes back paused with the
		// same grid and score.
		AutoScrollGameThread restored = thread(controller.recreate().get());
		assertArrayEquals(grid, restored.grid);
		assertEquals(90, restored.score);
		assertEquals(STATE_PAUSE, restored.state);
	}
	private static int banner(Arcade arcade, int message)
	{
		arcade.getHandler().sendEmptyMessage(message);
		idle();
		return arcade.findViewById(R.id.adwhirl_layout).getVisibility();
	}
	@Test
	public void bannerFollowsTheGameAndTheNetwork()
	{
		Arcade arcade = Robolectric.setupActivity(Arcade.class);
		View ads = arcade.findViewById(R.id.ads2);
		idle();
		// At start the banner is visible and the ad container has no top padding; pausing adds
		// padding.
		assertEquals(View.VISIBLE, arcade.findViewById(R.id.adwhirl_layout).getVisibility());
		assertEquals(0, ads.getPaddingTop());
		thread(arcade).pause();
		idle();
		assertTrue(ads.getPaddingTop() > 0);
		// Message 1, which setState sends on a win, hides the banner.
		assertEquals(View.GONE, banner(arcade, 1));
		// Returns to the play message before the network goes away.
		banner(arcade, 0);
		shadowOf(arcade.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// With no active network the banner stays hidden for both the over and the play message.
		assertEquals(View.GONE, banner(arcade, 2));
		assertEquals(View.GONE, banner(arcade, 0));
	}
	@Test
	public void optionsMenuOpensScoresMoreAppsAndSettings()
	{
		Arcade arcade = Robolectric.setupActivity(Arcade.class);
		assertTrue((arcade.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0);
		shadowOf(arcade).clickMenuItem(Arcade.MENU_SCORE);
		Intent scores = shadowOf(arcade).getNextStartedActivity();
		assertTrue(scores.getComponent().getClassName().endsWith("LeaderboardsScreenActivity"));
		// The score item opens the leaderboard with mode 1 and leaderboard 2.
		assertEquals(1, scores.getIntExtra("mode", 0));
		assertEquals(2, scores.getIntExtra("leaderboard", 0));
		shadowOf(arcade).clickMenuItem(Arcade.MENU_MORE_APPS);
		assertEquals("No more apps here", ShadowToast.getTextOfLatestToast());
		shadowOf(arcade).clickMenuItem(Arcade.MENU_SETTINGS);
		Intent settings = shadowOf(arcade).getNextStartedActivity();
		assertEquals(Prefrence.class.getName(), settings.getComponent().getClassName());
		// Unchecking the fullscreen preference makes the next Arcade ask for a window that is
		// forced out of fullscreen.
		Prefrence prefrence = Robolectric.buildActivity(Prefrence.class, settings).setup().get();
		((CheckBoxPreference) prefrence.findPreference("fullscreen")).setChecked(false);
		int flags = Robolectric.setupActivity(Arcade.class).getWindow().getAttributes().flags;
		assertEquals(0, flags & FLAG_FULLSCREEN);
		assertTrue((flags & FLAG_FORCE_NOT_FULLSCREEN) != 0);
	}
	@Test
	public void puzzleButtonStartsClassicWhichDoesNotScroll()
	{
		Menu menu = Robolectric.setupActivity(Menu.class);
		// The type is set to arcade first so that the click visibly changes it.
		ShootStart.setGameType(ShootStart.GAME_TYPE_ARCADE);
		menu.findViewById(R.id.puzzle).performClick();
		idle();
		assertEquals(ShootStart.GAME_TYPE_CLASSIC, ShootStart.getGameType());
		Intent classic = shadowOf(menu).getNextStartedActivity();
		assertEquals(Classic.class.getName(), classic.getComponent().getClassName());
		AutoScrollGameThread thread = thread(Robolectric.buildActivity(Classic.class, classic).setup().get());
		int[] before = thread.grid.clone();
		// In the classic type update never counts ticks, so 400 updates leave the grid as it was.
		scroll(thread);
		assertArrayEquals(before, thread.grid);
	}
}
