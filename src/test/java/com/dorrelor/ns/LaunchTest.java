/*
 * Starts the app the way the launcher does and checks three things: the launcher activity is the
 * gallery, it shows the first portrait in sorted order, and the player service is already playing.
 */
package com.dorrelor.ns;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.dorrelor.ns.activity.SoundPortraitGalleryActivity;
import com.dorrelor.ns.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchShowsFirstSortedPortraitAndPlays() throws Exception {
		Activity gallery = Host.launch().get();
		assertEquals(SoundPortraitGalleryActivity.class, gallery.getClass());
		// Bayou is expected to sort first among the unlocked titles.
		assertEquals("Bayou", ((TextView) gallery.findViewById(R.id.portraitTitle)).getText().toString());
		assertEquals(PlayerService.State.PLAYING, Host.player().getState());
	}
}
