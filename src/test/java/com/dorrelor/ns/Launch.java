package com.dorrelor.ns;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android's launcher does and prints what the gallery shows:
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/**
	 * Only prints, with no assertions, so it passes whatever the gallery shows.
	 */
	@Test
	public void launch() throws Exception {
		Activity gallery = Host.launch().get();
		System.out.println("Title:    " + text(gallery, R.id.portraitTitle));
		System.out.println("Location: " + text(gallery, R.id.portraitLocation));
		System.out.println("Date:     " + text(gallery, R.id.portraitDate));
		System.out.println("Player:   " + Host.player().getState());
	}

	/**
	 * The cast means each id passed must name a TextView in the gallery's layout.
	 */
	private static CharSequence text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}
}
