/*
 * Writes a record in the layout HighScoreTable saves (an unlocked count, then six name and score
 * pairs in no order) and checks two things: that the top-score screen lists those pairs sorted,
 * and that only the unlocked levels can be chosen.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 5 and 17: what an earlier run left in the phone's store. Its own JVM, so HighScoreTable
 * first reads the store written here.
 */
public class StoredTest extends Harness {
	@Before
	public void earlierRun() throws Exception {
		start();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		// 3 levels unlocked. The pairs are left unsorted so the test has to find them ordered on
		// screen.
		out.writeInt(3);
		String[] names = { "Cat", "Ann", "Bob", "Dan", "Eve", "Fay" };
		int[] scores = { 30, 90, 60, 10, 70, 20 };
		for (int i = 0; i < 6; i++) {
			out.writeUTF(names[i]);
			out.writeInt(scores[i]);
		}
		RecordStore s = RecordStore.openRecordStore("AlienSafari", true);
		// The record is added only to an empty store, so one already there is kept.
		if (s.getNumRecords() == 0) s.addRecord(b.toByteArray(), 0, b.size());
		s.closeRecordStore();
		toMenu();
	}

	@Test
	public void job05TopScore() {
		key(56, 56, 56, 53);
		Image img = shot();
		assertEquals("topscore", m.canvas.screenState);
		// Sorted descending: Ann 90, Eve 70, Bob 60, Cat 30, Fay 20. Dan, at 10, is sixth and must
		// not be drawn.
		assertArrayEquals(new String[] { "Ann", "Eve", "Bob", "Cat", "Fay" }, java.util.Arrays.copyOf(HighScoreTable.names, 5));
		assertArrayEquals(new int[] { 90, 70, 60, 30, 20 }, java.util.Arrays.copyOf(HighScoreTable.scores, 5));
		// Rows start 20 pixels apart, so 187 is row 5 and 207 would be row 6.
		assertTrue("row 5 drawn", text(img, 187));
		assertFalse("no row 6", text(img, 207));
		key(-7);
		assertEquals("menu", m.canvas.screenState);
	}

	@Test
	public void job17UnlockedLevelsKept() {
		key(53);
		await("story bar full", () -> m.canvas.progress >= 80);
		key(53);
		Image img = shot();
		// The colour 0x758C00 at a level entry marks it locked: level 3's entry must differ from
		// it and level 4's must match it.
		assertNotEquals("level 3 open", 0x758C00, rgb(img, 35, 198));
		assertEquals("level 4 locked", 0x758C00, rgb(img, 35, 218));
		key(56, 56, 53);
		await("level 3 chosen", () -> m.canvas.screenState == "levelload");
		assertEquals(3, m.photoCanvas.levelId);
	}

	/** Black text in the name column of the row drawn from y. */
	private static boolean text(Image img, int y) {
		// Scans x 40 to 99 and y+2 to y+13 for any pixel whose RGB is 0.
		for (int x = 40; x < 100; x++) {
			for (int dy = 2; dy < 14; dy++) {
				if (rgb(img, x, y + dy) == 0) return true;
			}
		}
		return false;
	}
}
