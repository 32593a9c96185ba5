/*
 * Opens each screen reachable from the gallery's menu and checks what it holds: the catalog list
 * and its rows, picking a portrait, the settings keys, and the about text. The open helper builds
 * the started activity from the intent the gallery fired, because Robolectric only records started
 * activities and does not run them.
 */
package com.dorrelor.ns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelor.ns.Host;
import com.dorrelor.ns.R;
import com.dorrelor.ns.SoundPortrait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private Activity gallery;

	@Before
	public void launch() throws Exception {
		gallery = Host.launch().get();
	}

	/** Opens the screen that the gallery's menu item starts. */
	private <T extends Activity> T open(int menuItem, Class<T> screen) {
		gallery.onOptionsItemSelected(new RoboMenuItem(menuItem));
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		Host.idle();
		return activity;
	}

	@Test
	public void catalogListsPortraitsScrolledToCurrent() {
		// Portrait 5 is made current before opening, so the test can check that the list is
		// scrolled to it and not left at the top.
		SoundPortrait current = Host.portraits().getPortraitAt(5);
		Host.player().setPortrait(current);
		Host.idle();
		SoundPortraitListActivity catalog = open(R.id.menu_catalog, SoundPortraitListActivity.class);
		ListView list = (ListView) catalog.findViewById(R.id.list);
		assertEquals(24, list.getCount());
		// The selected row matches the catalog index, so the rows follow the manager's order.
		assertEquals(5, list.getSelectedItemPosition());
		View row = list.getAdapter().getView(5, null, list);
		assertEquals(current.getTitle(), ((TextView) row.findViewById(R.id.portraitTitle)).getText().toString());
		assertEquals(current.getThumbResourceId(),
			shadowOf(((ImageView) row.findViewById(R.id.portraitThumb)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void catalogRowsShowLockOrStoreStar() {
		SoundPortraitListActivity catalog = open(R.id.menu_catalog, SoundPortraitListActivity.class);
		ListView list = (ListView) catalog.findViewById(R.id.list);
		// Row 23 is the locked last portrait. It shows the lock and hides the star, so it cannot
		// be starred from the list.
		View locked = list.getAdapter().getView(23, null, list);
		assertEquals(View.VISIBLE, locked.findViewById(R.id.locked).getVisibility());
		assertEquals(View.GONE, locked.findViewById(R.id.preferred).getVisibility());
		View unlocked = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, unlocked.findViewById(R.id.locked).getVisibility());
		// Portrait 0 starts out starred, so the first click clears its flag in the manager and the
		// second click sets it again.
		unlocked.findViewById(R.id.preferred).performClick();
		assertFalse(Host.portraits().isPreferred(Host.portraits().getPortraitAt(0)));
		unlocked.findViewById(R.id.preferred).performClick();
		assertTrue(Host.portraits().isPreferred(Host.portraits().getPortraitAt(0)));
	}

	@Test
	public void catalogPickReturnsIdAndGalleryItemCloses() {
		SoundPortraitListActivity catalog = open(R.id.menu_catalog, SoundPortraitListActivity.class);
		ListView list = (ListView) catalog.findViewById(R.id.list);
		// Row 3 is expected to be Forest Rain. Picking it returns that title under portraitId and
		// closes the list.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		assertEquals(Activity.RESULT_OK, shadowOf(catalog).getResultCode());
		assertEquals("Forest Rain", shadowOf(catalog).getResultIntent().getStringExtra("portraitId"));
		assertTrue(catalog.isFinishing());

		SoundPortraitListActivity again = open(R.id.menu_catalog, SoundPortraitListActivity.class);
		// The list's own gallery menu item finishes it.
		again.onOptionsItemSelected(new RoboMenuItem(R.id.menu_gallery));
		assertTrue(again.isFinishing());
	}

	@Test
	public void preferencesHoldTheSettingsUnderTheirKeys() {
		PreferenceActivity prefs = open(R.id.menu_preferences, PreferencesActivity.class);
		CheckBoxPreference fullScreen = (CheckBoxPreference) prefs.findPreference("useFullscreen");
		// Checking the box writes to the default shared preferences right away.
		fullScreen.setChecked(true);
		assertTrue(Host.prefs().getBoolean("useFullscreen", false));
		assertTrue(prefs.findPreference("autoplayEnabled") instanceof CheckBoxPreference);
		assertTrue(prefs.findPreference("sleepTimerEnabled") instanceof CheckBoxPreference);
		// Both list settings must store plain whole numbers, which the tests treat as
		// milliseconds. parseLong throws, and so fails the test, on any other value.
		for (String key : new String[] {"autoplayInterval", "sleepTimerDuration"}) {
			for (CharSequence millis : ((ListPreference) prefs.findPreference(key)).getEntryValues()) {
				Long.parseLong(millis.toString());
			}
		}
		// With no edits, the stored autoplay interval is 120000 ms (two minutes), the interval the
		// service tests wait for.
		assertEquals("120000", Host.prefs().getString("autoplayInterval", null));
	}

	@Test
	public void aboutShowsAboutText() {
		AboutActivity about = open(R.id.menu_about, AboutActivity.class);
		assertEquals(about.getString(R.string.about),
			((TextView) about.findViewById(R.id.aboutText)).getText().toString());
	}
}
