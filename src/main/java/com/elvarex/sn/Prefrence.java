/*
 * Settings screen: builds its preference list from the prefs XML resource when the activity is
 * created.
 */
package com.elvarex.sn;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Prefrence extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
