// Stand-in for the Scoreloop leaderboard screen: lists the scores kept in memory, best first.
package com.scoreloop.client.android.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

public class LeaderboardsScreenActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Lists only scores submitted in this process, where Scoreloop shows its online
		// leaderboards.
		List<Double> scores = new ArrayList<Double>(ScoreloopManagerSingleton.get().scores);
		Collections.sort(scores, Collections.reverseOrder());
		TextView text = new TextView(this);
		text.setText(TextUtils.join("\n", scores));
		setContentView(text);
	}
}
