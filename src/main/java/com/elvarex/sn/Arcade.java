/*
 * Hosts the arcade game screen: it inflates a layout holding an auto-scrolling game view, keeps
 * that view's game thread, and gives the view a Handler so the game can show, hide or move the ad
 * banner by sending message 0, 1 or 2. Lifecycle callbacks drive the thread. On create, a saved
 * Bundle is restored into it. On pause, it is paused and its level index is stored in preferences.
 * On save, it writes its state into the outgoing Bundle. The options menu restarts the game or
 * opens settings, the leaderboard or a more-apps page.
 */
package com.elvarex.sn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.adcenix.Adcenix;
import com.adwhirl.AdWhirlLayout;
import com.elvarex.sn.arcade.AutoScrollGameView;
import com.elvarex.sn.helpers.Helper;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

public class Arcade extends Activity 
{
	
	private AutoScrollGameView.AutoScrollGameThread mGameThread;
	private AutoScrollGameView mGameView;
	public static final int MENU_NEW_GAME = 1;
	public static final int MENU_SCORE = 2;
	public static final int MENU_SETTINGS = 5;
	public static final int MENU_MORE_APPS = 6;
    // Shows, hides and positions the ad banner depending on the message sent by the game view
    Handler handler = new Handler()
    {
	// Runs on the thread that created the Activity, so views can be changed here. Each branch
	// first checks mGameThread, which onDestroy sets to null, so messages that arrive after
	// destruction leave the views alone.
	public void handleMessage(Message msg) 
	{
		AdWhirlLayout adWhirlLayout = findViewById(R.id.adwhirl_layout);
		RelativeLayout adRelLayout = findViewById(R.id.ads2);
		float scale = getResources().getDisplayMetrics().density;
    	// Converts 200 density-independent pixels to physical pixels, rounding to the nearest; at
    	// a density of 1.5 this gives (int)(300 + 0.5) = 300.
    	int topPadding = (int) (200 * scale + 0.5f);
		switch (msg.what)
		{
			case 0 :
				if(mGameThread != null)
				{
					// Without a network the banner is hidden, and the break leaves the switch, so
					// the gravity and padding below are not touched.
					if(!Helper.isNetworkAvailable(Arcade.this))
					{
						if(adWhirlLayout.getVisibility()!=View.GONE)
							adWhirlLayout.setVisibility(View.GONE);
						break;
					}
					// Message 0 docks the banner at the bottom with no padding.
					adRelLayout.setGravity(Gravity.BOTTOM);
					adRelLayout.setPadding(0, 0, 0, 0);
					adWhirlLayout.setVisibility(View.VISIBLE);
				}
				break;
			// Message 1 hides the banner; unlike 0 and 2, it does not check the network.
			case 1 :
				if(mGameThread != null)
				adWhirlLayout.setVisibility(View.GONE);
				break;
			case 2 :
				if(mGameThread != null)
				{
					if(!Helper.isNetworkAvailable(Arcade.this))
					{
						if(adWhirlLayout.getVisibility()!=View.GONE)
							adWhirlLayout.setVisibility(View.GONE);
						break;
					}
					// Message 2 centres the banner, with the padding computed above pushing it
					// down from the top.
					adRelLayout.setGravity(Gravity.CENTER);
					adRelLayout.setPadding(0, topPadding, 0, 0);
					adWhirlLayout.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
    };
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {

        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.main_arcade);
        mGameView = findViewById(R.id.game);
        // The thread is taken from the view once and kept, so the lifecycle methods, the menu and
        // the handler all use this one instance.
        mGameThread = mGameView.getThread();

        // Only a recreated Activity gets a Bundle; on a first start the thread keeps whatever
        // state the view gave it.
        if (savedInstanceState != null) 
        {
            // we are being restored: resume a previous game
        	mGameThread.restoreState(savedInstanceState);
        } 
        mGameView.requestFocus();
        // This is what lets the game view post the banner messages handled above.
        mGameView.setHandler(handler);
        setFullscreen();
        
    }
    public void setFullscreen() 
    {
		SharedPreferences prefs = PreferenceManager
		.getDefaultSharedPreferences(getApplicationContext());
	// Fullscreen is the default when the preference has never been written.
	boolean isFullscreen = prefs.getBoolean("fullscreen", true);
	if (isFullscreen) 
	{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	} 
	else 
	{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
	// Asks the game view to lay out again after the window flags change; the null check covers a
	// call before onCreate has found the view.
	if (mGameView != null)
			mGameView.requestLayout();
	}
    @Override
    protected void onPause() 
    {
        super.onPause();
        // The thread is paused before its level index is read and stored under level-auto, so the
        // saved level matches the paused game; commit writes synchronously.
        mGameView.getThread().pause();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("level-auto",mGameThread.getCurrentLevelIndex());
        editor.commit();
    }
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        // cleanUp runs only if the view still exists; both fields are then cleared, which makes
        // the handler ignore later messages.
        if (mGameView != null) 
        {
            mGameView.cleanUp();
        }
        mGameView = null;
        mGameThread = null;

    }
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		// just have the View's thread save its state into our Bundle
		super.onSaveInstanceState(outState);
		// Pairs with restoreState in onCreate, which reads this same Bundle back when the Activity
		// is recreated.
		mGameThread.saveState(outState);
	}
	public void onConfigurationChanged(Configuration newConfig) 
	{
		
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_NEW_GAME, 0, R.string.menu_new_game).setIcon(android.R.drawable.ic_menu_add);
		menu.add(0, MENU_SCORE, 0, R.string.score).setIcon(R.drawable.sl_icon_scoreloop);
		menu.add(0, MENU_SETTINGS, 0, R.string.settings).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, MENU_MORE_APPS, 0, "More").setIcon(android.R.drawable.ic_menu_more);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
		case MENU_NEW_GAME : 
			// The dialog cannot be dismissed by back or by touching outside it. Only Yes restarts
			// the game through newGame, and No just cancels.
			final AlertDialog.Builder builder = new AlertDialog.Builder(Arcade.this);
			builder.setTitle("Restart Game");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage("Do you want to restart the game from Level 1?")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   mGameThread.newGame();
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			final AlertDialog alert = builder.create();
			alert.show();
			return true;
		case MENU_SETTINGS :
			Intent i = new Intent(this, Prefrence.class);
			startActivity(i);
			return true;
		case MENU_SCORE :
			// Opens the leaderboard screen with mode 1 and leaderboard 2 as extras.
			final Intent intent = new Intent(this, LeaderboardsScreenActivity.class);
			intent.putExtra("mode", 1);
			intent.putExtra("leaderboard", 2);
			startActivity(intent);
			return true;
		case MENU_MORE_APPS :
			Adcenix.showMoreApps(Arcade.this);
			return true;
		}
		// Any other item id is left unhandled, so the system treats it as not consumed.
		return false;
	}
    public Handler getHandler()
    {
    	return handler;
    }
    
}
