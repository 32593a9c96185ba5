/*
 * Drives the gallery screen after a full app start through its buttons, touch events and menu
 * items, then checks what the screen shows and what the player service does. The helpers idle the
 * main looper after each input so that posted work runs before the asserts. The wallpaper shadow
 * stands in for the wallpaper manager so the wallpaper item can be checked.
 */
package com.dorrelor.ns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorrelor.ns.Host;
import com.dorrelor.ns.R;
import com.dorrelor.ns.service.PlayerService.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class GalleryTest {

	private ActivityController<? extends Activity> controller;
	private Activity gallery;

	@Before
	public void launch() throws Exception {
		controller = Host.launch();
		gallery = controller.get();
	}

	private String title() {
		return ((TextView) gallery.findViewById(R.id.portraitTitle)).getText().toString();
	}

	private void click(int id) {
		gallery.findViewById(id).performClick();
		Host.idle();
	}

	/**
	 * Sends a down, a move and an up 20 ms apart at one height. A swipe to the left (300 to 50)
	 * moves forward and a swipe to the right moves back.
	 */
	private void fling(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		gallery.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		gallery.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		gallery.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
		Host.idle();
	}

	@Test
	public void buttonsAndFlingsBrowseAndWrap() {
		click(R.id.nextButton);
		assertEquals("Call of the Meadowlark", title());
		click(R.id.prevButton);
		click(R.id.prevButton);
		// Going back from the first portrait wraps around to the last one, and the lock test shows
		// that this one is locked.
		assertEquals("Tennessee Nightwalk", title());
		fling(300, 50);
		assertEquals("Bayou", title());
		fling(50, 300);
		assertEquals("Tennessee Nightwalk", title());
	}

	@Test
	public void lockedPortraitShowsLockAndNeverPlays() {
		// One step back from the first portrait lands on the locked last portrait. The player
		// stops there and a direct play call leaves it stopped.
		click(R.id.prevButton);
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.locked).getVisibility());
		assertFalse(gallery.findViewById(R.id.playPauseButton).isEnabled());
		assertEquals(State.STOPPED, Host.player().getState());
		Host.player().play();
		assertEquals(State.STOPPED, Host.player().getState());
	}

	@Test
	public void playToggleDrivesAndFollowsPlayer() {
		// The first click pauses, so a checked toggle means paused. The last assert shows the
		// toggle also follows a pause made on the service itself.
		click(R.id.playPauseButton);
		assertEquals(State.PAUSED, Host.player().getState());
		click(R.id.playPauseButton);
		assertEquals(State.PLAYING, Host.player().getState());
		Host.player().pause();
		Host.idle();
		assertTrue(((ToggleButton) gallery.findViewById(R.id.playPauseButton)).isChecked());
	}

	@Test
	public void descriptionToggleAndTimedOverlay() {
		View desc = gallery.findViewById(R.id.portraitDesc);
		click(R.id.descExpandToggle);
		assertEquals(View.VISIBLE, desc.getVisibility());
		click(R.id.descExpandToggle);
		assertEquals(View.GONE, desc.getVisibility());
		// A user interaction shows the overlay, and it is hidden again within six seconds of idle
		// time.
		gallery.onUserInteraction();
		View overlay = gallery.findViewById(R.id.galleryOverlay);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		Host.idle(6000);
		assertEquals(View.INVISIBLE, overlay.getVisibility());
	}

	@Test
	public void updatesDialogShownUntilClosed() throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		Host.launch();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void fullScreenSettingHidesStatusBarAndRestarts() throws Exception {
		assertEquals(0, gallery.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		controller.pause();
		Host.prefs().edit().putBoolean("useFullscreen", true).commit();
		controller.resume();
		assertTrue(gallery.isFinishing());
		Intent restart = shadowOf(gallery).getNextStartedActivity();
		assertEquals(SoundPortraitGalleryActivity.class.getName(), restart.getComponent().getClassName());
		Activity fullScreen = Host.launch().get();
		assertTrue((fullScreen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void menuOpensScreensAndCatalogPickBecomesPortrait() {
		gallery.onOptionsItemSelected(new RoboMenuItem(R.id.menu_catalog));
		Intent catalog = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(SoundPortraitListActivity.class.getName(), catalog.getComponent().getClassName());
		// A result carrying a portraitId extra, as the catalog sends, switches both the player and
		// the shown title to that portrait.
		shadowOf(gallery).receiveResult(catalog, Activity.RESULT_OK,
			new Intent().putExtra("portraitId", "Forest Rain"));
		Host.idle();
		assertEquals("Forest Rain", Host.player().getPortrait().getTitle());
		assertEquals("Forest Rain", title());

		gallery.onOptionsItemSelected(new RoboMenuItem(R.id.menu_preferences));
		assertEquals(PreferencesActivity.class.getName(),
			shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
		gallery.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
		assertEquals(AboutActivity.class.getName(),
			shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
		// The upgrade item opens the upgradeUri string resource as a view intent.
		gallery.onOptionsItemSelected(new RoboMenuItem(R.id.menu_upgrade));
		Intent upgrade = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
		assertEquals(Uri.parse(gallery.getString(R.string.upgradeUri)), upgrade.getData());
	}

	@Test
	public void menuWallpaperSetsShownPicture() {
		// The wallpaper item passes the shown portrait's picture to the wallpaper manager. The
		// shadow keeps that bitmap so its source drawable can be checked.
		gallery.onOptionsItemSelected(new RoboMenuItem(R.id.menu_wallpaper));
		Bitmap wallpaper = WallpaperShadow.bitmap;
		assertNotNull(wallpaper);
		assertEquals(R.drawable.bayou, shadowOf(wallpaper).getCreatedFromResId());
	}

	@Test
	public void menuExitStopsPlayerAndCloses() {
		// Exit stops the player service as well as closing the screen.
		gallery.onOptionsItemSelected(new RoboMenuItem(R.id.menu_exit));
		assertEquals(State.STOPPED, Host.player().getState());
		assertTrue(gallery.isFinishing());
	}
}
