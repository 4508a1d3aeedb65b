// Stand-in for the Scoreloop leaderboard service, which can't be had here: scores stay in memory.
package com.scoreloop.client.android.ui;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public final class ScoreloopManagerSingleton
{
	private static ScoreloopManagerSingleton instance;
	private final Context context;
	final List<Double> scores = new ArrayList<Double>();
	private OnScoreSubmitObserver scoreSubmitObserver;

	private ScoreloopManagerSingleton(Context context)
	{
		this.context = context;
	}
	/**
	 * The secret is ignored here, where Scoreloop uses it to identify the game.
	 */
	public static void init(Context context, String secret)
	{
		instance = new ScoreloopManagerSingleton(context);
	}
	public static ScoreloopManagerSingleton get()
	{
		return instance;
	}
	public static void destroy()
	{
		instance = null;
	}
	/**
	 * The observer is dropped here, where Scoreloop keeps it and asks it.
	 */
	public void setOnCanStartGamePlayObserver(OnCanStartGamePlayObserver observer)
	{
	}
	public void setOnStartGamePlayRequestObserver(OnStartGamePlayRequestObserver observer)
	{
	}
	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer)
	{
		scoreSubmitObserver = observer;
	}
	public void showWelcomeBackToast(long delay)
	{
		new Handler().postDelayed(() -> Toast.makeText(context, "Welcome back", Toast.LENGTH_SHORT).show(), delay);
	}
	public void onGamePlayEnded(Double score, Integer mode)
	{
		scores.add(score);
		if (scoreSubmitObserver != null)
			scoreSubmitObserver.onScoreSubmit(0, null); // 0: submitted
	}
}
