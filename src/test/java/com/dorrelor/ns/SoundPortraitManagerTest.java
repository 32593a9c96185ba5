/*
 * Checks the portrait catalog held by the launched app: unlocked portraits sort before locked ones
 * and then by title, which portraits count as starred, and lookup by id or by an equal copy.
 */
package com.dorrelor.ns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundPortraitManagerTest {

	private SoundPortraitManager manager;

	@Before
	public void launch() throws Exception {
		Host.launch();
		manager = Host.portraits();
	}

	@Test
	public void unlockedPortraitsComeFirstThenByTitle() {
		List<SoundPortrait> portraits = manager.getPortraits();
		assertEquals(24, portraits.size());
		assertEquals(7, manager.getPreferredPortraits().size());
		// Each neighbouring pair must be in order. With the same lock state the titles must
		// strictly rise, which also rules out duplicate titles; otherwise the first of the pair
		// must be the unlocked one.
		for (int i = 1; i < portraits.size(); i++) {
			SoundPortrait a = portraits.get(i - 1);
			SoundPortrait b = portraits.get(i);
			assertTrue(a + " before " + b, a.isLocked() == b.isLocked()
				? a.getTitle().compareTo(b.getTitle()) < 0
				: !a.isLocked());
		}
	}

	@Test
	public void unstoredFlagIsPreferredAndLockedNeverIs() {
		// Index 23 is the last of the 24 portraits, so the sort order puts a locked one there.
		SoundPortrait locked = manager.getPortraitAt(23);
		assertTrue(locked.isLocked());
		manager.setPreferred(locked, true);
		// Starring a locked portrait has no effect, and portrait 0 was never set, so a missing
		// flag reads as starred.
		assertTrue(manager.isPreferred(manager.getPortraitAt(0)));
		assertFalse(manager.getPreferredPortraits().contains(locked));
		manager.setPreferred(manager.getPortraitAt(0), false);
		assertFalse(manager.getPreferredPortraits().contains(manager.getPortraitAt(0)));
	}

	@Test
	public void lookupFindsCopiesAndMissesUnknown() {
		// A fresh object with only the title set equals the catalog's entry, because the id is the
		// title.
		SoundPortrait copy = new SoundPortrait();
		copy.setTitle("Ocean Dreams");
		assertSame(manager.getPortrait(copy.getId()), manager.getPortraitAt(manager.getPortraitIndex(copy)));
		assertEquals("Ocean Dreams", manager.getPortrait("Ocean Dreams").getTitle());
		SoundPortrait unknown = new SoundPortrait();
		unknown.setTitle("Nowhere");
		assertNull(manager.getPortrait(unknown.getId()));
		assertEquals(-1, manager.getPortraitIndex(unknown));
	}
}
