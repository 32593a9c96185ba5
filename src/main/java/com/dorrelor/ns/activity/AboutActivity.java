/*
 * Inflates the about layout as a screen of its own and does nothing else.
 */
package com.dorrelor.ns.activity;

import android.os.Bundle;

import com.dorrelor.ns.R;

import roboguice.activity.RoboActivity;

public class AboutActivity extends RoboActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
