import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five best scores plus one spare slot for a new entry, and the highest unlocked level, kept
 * in the phone's record store and read back when the class is first used.
 */
final class HighScoreTable {
	static String[] names = { "---", "---", "---", "---", "---", "---" };
	static int[] scores = new int[6];
	/**
	 * Levels 1 to unlocked can be chosen; level 1 always can.
	 */
	static int unlocked = 1;
	/**
	 * Row of the entry just added, for the blinking row of the Top Score screen.
	 */
	static int newEntryIndex = -1;

	static {
		try {
			RecordStore store = RecordStore.openRecordStore("AlienSafari", true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				unlocked = in.readInt();
				for (int i = 0; i < scores.length; i++) {
					names[i] = in.readUTF();
					scores[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Sorts both arrays together, highest score first; equal scores keep their order.
	 */
	static void sort(String[] names, int[] scores) {
		for (int i = 1; i < scores.length; i++) {
			for (int j = i; j > 0 && scores[j] > scores[j - 1]; j--) {
				int score = scores[j];
				scores[j] = scores[j - 1];
				scores[j - 1] = score;
				String name = names[j];
				names[j] = names[j - 1];
				names[j - 1] = name;
			}
		}
	}

	/**
	 * Sorts the table and empties the spare last slot, which a new entry then takes.
	 */
	static void reset(String[] names, int[] scores) {
		sort(names, scores);
		names[names.length - 1] = "---";
		scores[scores.length - 1] = 0;
	}

	/**
	 * Writes unlocked and the table as the store's one record.
	 */
	static void save() {
		try {
			BufferAccessStream buffer = new BufferAccessStream(128);
			DataOutputStream out = new DataOutputStream(buffer);
			out.writeInt(unlocked);
			for (int i = 0; i < scores.length; i++) {
				out.writeUTF(names[i]);
				out.writeInt(scores[i]);
			}
			out.flush();
			RecordStore store = RecordStore.openRecordStore("AlienSafari", true);
			if (store.getNumRecords() == 0) {
				store.addRecord(buffer.getBuffer(), 0, buffer.getCount());
			} else {
				store.setRecord(1, buffer.getBuffer(), 0, buffer.getCount());
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
