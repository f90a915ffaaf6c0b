/*
 * Shows the game's global top scores in a form. The constructor starts a background thread whose
 * run fetches them over HTTP, parseScores splits the reply into name and score rows, and the form
 * lists up to ten of them. Cancel or Back returns to the menu canvas and nulls the commands and
 * alert, which run's error path reads as a sign to stop quietly. Any other failure shows an error
 * alert and leaves a Back prompt. The stream and connection are closed in finally.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class ScoreboardForm extends Form implements Runnable, CommandListener {
	private AlienSafari_N240_320 game;
	private Command cancelCommand;
	private Command backCommand;
	private Thread fetchThread;
	private String[][] scores;
	private String rawData;
	private Alert errorAlert;
	private HttpConnection connection;

	ScoreboardForm(AlienSafari_N240_320 game) {
		super("Global Scorecard");
		this.game = game;
		// Types 3 and 2 are MIDP's Command.CANCEL and Command.BACK; the form starts with Cancel
		// and swaps it for Back once the fetch ends.
		this.cancelCommand = new Command("Cancel", 3, 2);
		this.backCommand = new Command("Back", 2, 2);
		append("Retrieving top 10 scores ... ");
		addCommand(this.cancelCommand);
		setCommandListener(this);
		this.errorAlert = new Alert("Connection Error");
		this.errorAlert.setString("Couldn't retrieve data from the server.");
		this.errorAlert.setType(AlertType.ERROR);
		// Shows for 1000 ms, then the display returns to this form.
		this.errorAlert.setTimeout(1000);
		// Started from the constructor, so the request begins as soon as the form exists.
		this.fetchThread = new Thread(this);
		this.fetchThread.start();
	}

	public final void commandAction(Command command,
			Displayable displayable) {
		if ((command == this.cancelCommand)
				|| (command == this.backCommand)) {
			// A null backCommand is what run's catch block checks to tell a cancel from a network
			// failure.
			this.cancelCommand = null;
			this.errorAlert = null;
			this.backCommand = null;
			this.game.canvas.screenState = "menu";
			this.game.canvas.menuIndex = 0;
			this.game.display.setCurrent(this.game.canvas);
		}
	}

	public final void run() {
		InputStream input = null;
		try {
			this.scores = new String[11][2];
			this.rawData = "";
			this.connection = ((HttpConnection) Connector
					.open("http://scores.example/Phone/topscores.asp?gameID="
							+ this.game.gameId));
			System.out
					.println("Connection established " + this.connection);
			input = this.connection.openInputStream();
			System.out.println("line executed ");
			this.connection.getType();
			// getLength gives -1 when the server sends no length, and that sends the read into the
			// byte-by-byte branch below.
			int i = (int) this.connection.getLength();
			this.connection.getResponseCode();
			int k;
			if (i > 0) {
				byte[] data = new byte[i];
				int filled = 0;
				// read may return fewer bytes than asked for, so the loop repeats until the buffer
				// is full or the stream ends.
				while (filled < i) {
					int n = input.read(data, filled, i - filled);
					if (n < 0) {
						break;
					}
					filled += n;
				}
				for (int j = 0; j < data.length; j++) {
					// Masking with 0xFF maps each byte to a char from 0 to 255, so byte -1 becomes
					// char 255 rather than 65535.
					this.rawData = (this.rawData + (char) (data[j] & 0xFF));
				}
			} else {
				while ((k = input.read()) != -1) {
					this.rawData = (this.rawData + (char) k);
				}
			}
			// Runs only after the whole body is read; it replaces the waiting text with the list.
			parseScores();
			removeCommand(this.cancelCommand);
			addCommand(this.backCommand);
		} catch (Exception e) {
			// Cancelled while fetching: the player is on the menu already.
			if (this.backCommand == null) {
				return;
			}
			this.game.canvas.screenState = "menu";
			// The alert shows first, then the display falls back to this form, which is emptied
			// and left with only a Back prompt.
			this.game.display.setCurrent(this.errorAlert, this);
			while (size() > 0) {
				delete(size() - 1);
			}
			removeCommand(this.cancelCommand);
			addCommand(this.backCommand);
			append("Press \"Back\" to go back to the Main Menu.");
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception ignored) {
				}
			}
			if (this.connection != null) {
				try {
					this.connection.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	// The response holds name and score pairs separated by "~~".
	private void parseScores() {
		// j switches between name (0) and score (1), and i moves to the next row after each score.
		// For example, "Ann~~50~~Bob~~40" gives row 0 = Ann, 50 and row 1 = Bob, 40.
		try {
			// Removes the waiting text appended in the constructor.
			delete(0);
			int i = 0;
			int j = 0;
			this.scores[0][0] = "";
			for (int k = 0; k < this.rawData.length(); k++) {
				if ((this.rawData.charAt(k) == '~')
						&& (this.rawData.charAt(k + 1) == '~')) {
					if (j == 1) {
						i++;
						j = 0;
					} else {
						j++;
					}
					this.scores[i][j] = "";
					k++;
				} else {
					this.scores[i][j] += this.rawData.charAt(k);
				}
			}
			try {
				while (size() > 0) {
					delete(size() - 1);
				}
			} catch (Exception ignored) {
			}
			append("Top 10 scores\n");
			// Rows past the parsed data are still null, so length() throws and the outer catch
			// ends the listing at the first such row; the rank shown is k + 1.
			for (int k = 0; k < 10; k++) {
				if ((this.scores[k][0].length() == 0)
						|| (this.scores[k][0].equals("null"))) {
					continue;
				}
				append("" + (k + 1) + ". "
						+ this.scores[k][0] + " - "
						+ this.scores[k][1] + "\n");
			}
		} catch (Exception e) {
			System.out.println("cud not format");
		}
	}
}
