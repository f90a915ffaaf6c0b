/*
 * Checks that the high-score table sorts stably and saves one record, and that the Global
 * Scorecard is fetched from a local score server. It also checks what the scorecard and compete
 * screens show, and which commands they keep, when the server is unreachable or fails late. Each
 * test starts from the main menu that fresh sets up. The down-server tests take a free port from a
 * ServerSocket and close it before handing the port to proxy, so nothing listens there.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The high-score table and its store, and the Global Scorecard with its error paths. */
public class ScoresTest extends Harness {
	@Before
	public void fresh() {
		start();
		toMenu();
	}

	@Test
	public void tableSortsStablyAndKeepsOneRecord() throws Exception {
		String[] names = { "a", "b", "c", "d", "e", "f" };
		int[] scores = { 10, 30, 20, 30, 0, 20 };
		// The sort is by score, descending, with ties kept in input order: b before d at 30 and c
		// before f at 20, giving b, d, c, f, a, e.
		HighScoreTable.sort(names, scores);
		assertArrayEquals("equal scores keep their order", new String[] { "b", "d", "c", "f", "a", "e" }, names);
		assertArrayEquals(new int[] { 30, 30, 20, 20, 10, 0 }, scores);
		HighScoreTable.names = names;
		HighScoreTable.scores = scores;
		HighScoreTable.unlocked = 2;
		// This first save, with 2 unlocked, must be replaced by the second one below. The
		// read-back expects an int unlocked count followed by six pairs of a UTF name and an int
		// score.
		HighScoreTable.save();
		HighScoreTable.unlocked = 4;
		// The non-ASCII name checks that writeUTF and readUTF round-trip the stored names.
		names[0] = "Zoë";
		HighScoreTable.save();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(record()));
		assertEquals(4, in.readInt());
		for (int i = 0; i < 6; i++) {
			assertEquals(names[i], in.readUTF());
			assertEquals(scores[i], in.readInt());
		}
		RecordStore s = RecordStore.openRecordStore("AlienSafari", false);
		assertEquals("overwritten, not added", 1, s.getNumRecords());
		s.closeRecordStore();
	}

	/**
	 * Builds the form directly and polls until it has a Back command, which the tests take as the
	 * fetch having ended.
	 */
	static ScoreboardForm scoreboard() {
		ScoreboardForm f = new ScoreboardForm(m);
		waitFor("fetched", () -> command(f, "Back") != null);
		return f;
	}

	@Test
	public void scoreboardListsTheTopTenByRank() throws Exception {
		int port = serveScores();
		String[] names = { "Ann", "", "Cy", "Di", "Ed", "Flo", "Gus", "Hal", "Ida", "Jo", "Kim" };
		// Eleven submissions score 110 down to 10, one with an empty name. Only ten are served, so
		// Kim at 10 drops out.
		for (int i = 0; i < names.length; i++) fetch(port, "submitscore.asp?gameID=AS240320&name=" + names[i] + "&score=" + (110 - 10 * i));
		assertEquals("a row without a name keeps its rank", Arrays.asList("Top 10 scores\n", "1. Ann - 110\n", "3. Cy - 90\n", "4. Di - 80\n",
				"5. Ed - 70\n", "6. Flo - 60\n", "7. Gus - 50\n", "8. Hal - 40\n", "9. Ida - 30\n", "10. Jo - 20\n"), items(scoreboard()));
	}

	@Test
	public void scoreboardShowsNamesByteForByte() throws Exception {
		int port = serveScores();
		fetch(port, "submitscore.asp?gameID=AS240320&name=Zo%C3%AB&score=70"); // served as ISO-8859-1 byte 0xEB
		// The server decodes the percent-encoded UTF-8 name and returns it as a single byte, and
		// the form must still show ë.
		assertEquals(Arrays.asList("Top 10 scores\n", "1. Zoë - 70\n"), items(scoreboard()));
	}

	@Test
	public void scoreboardWithTheServerDownOffersBack() throws Exception {
		// Port 0 picks a free port, and closing the socket at once leaves no listener, so the
		// fetch is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			proxy(s.getLocalPort());
		}
		// This is the same key sequence the cancel test uses to reach the scorecard form.
		key(56, 56, 56, 56, 53, -6);
		waitFor("error alert", () -> m.display.getCurrent() instanceof Alert);
		waitFor("form again", () -> m.display.getCurrent() == m.scoreboardForm);
		// After the error alert, only the hint text remains and Cancel is removed, leaving Back as
		// the way out.
		assertEquals(Arrays.asList("Press \"Back\" to go back to the Main Menu."), items(m.scoreboardForm));
		assertNull(command(m.scoreboardForm, "Cancel"));
		pick("Back");
		await("menu", () -> m.display.getCurrent() == m.canvas);
		assertEquals("menu", m.canvas.screenState);
	}

	@Test
	public void competeWithTheServerDownReportsIt() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			proxy(s.getLocalPort());
		}
		// The compete screen is built and shown on the event thread. Submit then meets the same
		// closed port.
		onEventThread(() -> {
			m.competeScreen = new CompeteScreen(m);
			m.display.setCurrent(m.competeScreen);
		});
		waitFor("compete screen", () -> m.display.getCurrent() == m.competeScreen);
		pick("Submit");
		waitFor("error alert", () -> m.display.getCurrent() instanceof Alert);
		waitFor("form again", () -> m.display.getCurrent() == m.competeScreen);
		assertEquals(Arrays.asList("Press \"Back\" to go back to the Main Menu."), items(m.competeScreen));
		assertNull(command(m.competeScreen, "Cancel"));
		pick("Back");
		await("menu", () -> m.display.getCurrent() == m.canvas);
	}

	@Test
	public void scoreboardCancelledBeforeTheServerFailsLeavesThePlayerAlone() throws Exception {
		// Here the server accepts the connection but never answers, so the fetch stays blocked
		// while the player cancels. The 5-second timeout stops accept from hanging the test if no
		// request comes.
		ServerSocket server = new ServerSocket(0);
		server.setSoTimeout(5000);
		proxy(server.getLocalPort());
		key(56, 56, 56, 56, 53, -6);
		Socket request = server.accept(); // the fetch waits for an answer
		waitFor("scorecard shown", () -> m.display.getCurrent() == m.scoreboardForm);
		pick("Cancel");
		await("menu", () -> m.display.getCurrent() == m.canvas);
		key(56, 53); // on to Instructions
		server.close();
		request.close(); // now the fetch fails
		((Thread) get(m.scoreboardForm, "fetchThread")).join(5000);
		// After the late failure, the fetch thread is joined and two frames run. The player must
		// stay on the Instructions screen they moved to, with no error alert shown.
		frames(2);
		assertSame(m.canvas, m.display.getCurrent());
		assertEquals("instruction", m.canvas.screenState);
	}
}
