/*
 * Keeps best scores in the default shared preferences, with one key for challenge games and one
 * for every other type; getScore reads the latter.
 */
package com.elvarex.sn.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvarex.sn.ShootStart;

public class ScoreHelper
{
	public static final String SCORE = "score";
	public static final String CHALLENGE_SCORE = "challenge-score";
	public static int getScore(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(SCORE, 0);
	}
	/** Keeps a finished game's score when it beats the best of its game type. */
	public static void saveScore(Context context, int score)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String key = ShootStart.getGameType() == ShootStart.GAME_TYPE_CHALLENGE ? CHALLENGE_SCORE : SCORE;
		// A missing key reads as 0, so a first positive score is stored; with 120 kept, a score of
		// 90 changes nothing.
		if (score > sp.getInt(key, 0))
			sp.edit().putInt(key, score).commit();
	}
	public static void resetChallengesScore(Context context)
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(CHALLENGE_SCORE, 0).commit();
	}
}
