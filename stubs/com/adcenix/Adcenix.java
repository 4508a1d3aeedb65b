// Stand-in for the Adcenix more-apps and rating service, which can't be had here.
package com.adcenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

public final class Adcenix
{
	public static void showMoreApps(Activity activity)
	{
		Toast.makeText(activity, "No more apps here", Toast.LENGTH_SHORT).show();
	}
	public static void rateOrShowMoreAppsDialog(Activity activity)
	{
		new AlertDialog.Builder(activity).setMessage("Leave the game?")
				.setPositiveButton("Quit", (dialog, id) -> activity.finish())
				.setNegativeButton("Stay", null).show();
	}
}
