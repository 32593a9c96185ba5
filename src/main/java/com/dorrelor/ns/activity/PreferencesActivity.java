package com.dorrelor.ns.activity;

import android.os.Bundle;

import com.dorrelor.ns.R;

import roboguice.activity.RoboPreferenceActivity;

/**
 * Settings screen; the services and the gallery read the values under the keys it stores.
 */
public class PreferencesActivity extends RoboPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys and choices come from the preferences XML; values land in the default shared
		// preferences.
		addPreferencesFromResource(R.xml.preferences);
	}
}
