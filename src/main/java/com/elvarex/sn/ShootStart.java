/*
 * Application object that initialises Scoreloop at process start and holds two pieces of static
 * state shared by the screens: the chosen game type and the game-play session status. It registers
 * itself as Scoreloop's can-start observer and refuses new game play only while a NORMAL session
 * is recorded.
 */
package com.elvarex.sn;

import android.app.Application;

import com.scoreloop.client.android.ui.OnCanStartGamePlayObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class ShootStart extends Application implements OnCanStartGamePlayObserver 
{
	private static GamePlaySessionStatus _gamePlaySessionStatus;
	/**
	 * After onCreate this is -1, meaning no mode is chosen yet; Menu sets it to one of the three
	 * constants below.
	 */
	private static int mGameType;
	public static final int GAME_TYPE_CLASSIC = 0;
	public static final int GAME_TYPE_ARCADE = 1;
	public static final int GAME_TYPE_CHALLENGE = 2;
	public static void setGameType(int gametype)
	{
		mGameType = gametype;
	}
	public static int getGameType()
	{
		return mGameType;
	}
	public static GamePlaySessionStatus getGamePlaySessionStatus() 
	{
		return _gamePlaySessionStatus;
	}

	public static void setGamePlaySessionStatus(final GamePlaySessionStatus gamePlaySessionStatus) 
	{
		_gamePlaySessionStatus = gamePlaySessionStatus;
	}
	public boolean onCanStartGamePlay()
	{
		// After onTerminate the status is null, and since null is not NORMAL, this then returns
		// true.
		return allowUnlessNormalSession();
	}
	private boolean endSessionAndAllow() {
		// Always allows game play; a NORMAL session is reset to NONE.
		if (_gamePlaySessionStatus == GamePlaySessionStatus.NORMAL) {
			_gamePlaySessionStatus = GamePlaySessionStatus.NONE;
		}
		return true;
	}
	private boolean allowUnlessNormalSession() {
		// Game play may start unless a NORMAL session is in progress.
		return _gamePlaySessionStatus != GamePlaySessionStatus.NORMAL;
	}

	public enum GamePlaySessionStatus {
		CHALLENGE, NONE, NORMAL
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Runs in Application.onCreate, before any Activity's onCreate calls
		// ScoreloopManagerSingleton.get().
		ScoreloopManagerSingleton.init(this,"YOUR_SCORELOOP_GAME_SECRET");
		ScoreloopManagerSingleton.get().setOnCanStartGamePlayObserver(this);
		_gamePlaySessionStatus = GamePlaySessionStatus.NONE;
		mGameType = -1;
	}
	@Override
	public void onTerminate()
	{
		super.onTerminate();
		// Scoreloop is torn down and the session status cleared; the game type keeps its last
		// value.
		ScoreloopManagerSingleton.destroy();
		_gamePlaySessionStatus = null;
	}
}
