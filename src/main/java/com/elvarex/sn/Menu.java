/*
 * Shows the main menu, whose four text buttons each play a scale-up then scale-down animation
 * before their action runs. The Classic and Arcade buttons write the chosen mode into ShootStart's
 * static game type before starting their screens. The profile button shows a progress dialog and
 * submits the locally stored score through Scoreloop. onScoreSubmit, registered only while the
 * Activity is resumed, then closes the dialog and opens the leaderboard. A Scoreloop start-game
 * request switches to challenge mode and opens the arcade screen.
 */
package com.elvarex.sn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.adcenix.Adcenix;
import com.elvarex.sn.helpers.ScoreHelper;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.OnStartGamePlayRequestObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class Menu extends Activity implements OnScoreSubmitObserver, OnStartGamePlayRequestObserver
{
	private Typeface font;
	private Animation upScale;
	private Animation downScale;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity);
		// Created once here and shown by the profile button; because it is cancelable, the user
		// can close it before the score submission replies.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(true);
		font = Typeface.createFromAsset(getAssets(),"fonts/Chunkfive.otf");
		upScale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		downScale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scaledown);
		// Classic is the default type whenever the menu is created.
		ShootStart.setGameType(ShootStart.GAME_TYPE_CLASSIC);
		TextView puzzle = findViewById(R.id.puzzle);
		puzzle.setTypeface(font);
		puzzle.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				animateButton(v,new Runnable()
				{
					public void run()
					{
						// The type is set again on each click because the arcade button or a
						// challenge request may have changed it since onCreate.
						ShootStart.setGameType(ShootStart.GAME_TYPE_CLASSIC);
						Intent i = new Intent(Menu.this,Classic.class);
						startActivity(i);
					}
				});
			}
		});
		TextView arcade = findViewById(R.id.arcade);
		arcade.setTypeface(font);
		arcade.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				animateButton(v, new Runnable()
				{
					public void run()
					{
						ShootStart.setGameType(ShootStart.GAME_TYPE_ARCADE);
						Intent i = new Intent(Menu.this,Arcade.class);
						startActivity(i);
					}
				});
			}
		});
		TextView profile = findViewById(R.id.profile);
		profile.setTypeface(font);
		profile.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				animateButton(v, new Runnable()
				{
					public void run()
					{
						progressDialog.show();
						// Submits the stored score with mode 0; the reply arrives in
						// onScoreSubmit, which hides this dialog.
						ScoreloopManagerSingleton.get().onGamePlayEnded(Double.valueOf(ScoreHelper.getScore(getApplicationContext())),0);
					}
				});
			}
		});
		TextView more = findViewById(R.id.more);
		more.setTypeface(font);
		more.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				animateButton(v, new Runnable()
				{
					public void run()
					{
						Adcenix.showMoreApps(Menu.this);
					}
				});
			}
		});
		// Registers this Activity for start-game requests, which arrive in onStartGamePlayRequest.
		ScoreloopManagerSingleton.get().showWelcomeBackToast(100);
		ScoreloopManagerSingleton.get().setOnStartGamePlayRequestObserver(this);
	}
	public void onConfigurationChanged(Configuration newConfig) 
	{
		
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * The animations are shared fields, so each call replaces the listeners set by an earlier one.
	 * When upScale ends, downScale starts. Once downScale starts, the runnable is posted to run
	 * 200 ms later, so the action begins while the shrink is still playing.
	 */
	protected void animateButton(View v,Runnable runnable)
	{
		upScale.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{
			}
			public void onAnimationRepeat(Animation animation)
			{
			}
			public void onAnimationEnd(Animation animation)
			{
				v.startAnimation(downScale);
				downScale.setAnimationListener(new Animation.AnimationListener()
				{
					public void onAnimationStart(Animation animation)
					{
						if(runnable!=null)
						{
							new Handler().postDelayed(runnable, 200);
						}
					}
					public void onAnimationRepeat(Animation animation)
					{
					}
					public void onAnimationEnd(Animation animation)
					{
					}
				});
				v.startAnimation(downScale);
			}
		});
		v.startAnimation(upScale);
	}
	/**
	 * The leaderboard opens whatever the status or error, so a failed submission still leads
	 * there.
	 */
	public void onScoreSubmit(final int status, final Exception error)
	{
		if(progressDialog!=null)
			progressDialog.dismiss();
		final Intent intent = new Intent(this, LeaderboardsScreenActivity.class);
		intent.putExtra("leaderboard", 2);
		startActivity(intent);
	}
	protected void onPause()
	{
		super.onPause();
		// Clearing the observer while paused stops score replies from opening screens over a
		// background Activity; onResume registers it again.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(null);
	}
	protected void onResume()
	{
		super.onResume();
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
	}
	public void onStartGamePlayRequest(Integer mode)
	{
		ShootStart.setGameType(ShootStart.GAME_TYPE_CHALLENGE);
		// The type is set and the challenge score reset before the arcade screen is started.
		ScoreHelper.resetChallengesScore(getApplicationContext());
		startActivity(new Intent(this, Arcade.class));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed here and shows a rate-or-more-apps dialog instead of closing the menu;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Adcenix.rateOrShowMoreAppsDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
