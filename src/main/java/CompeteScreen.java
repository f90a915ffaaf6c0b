/*
 * Submit clears the form, shows a waiting line and starts run on a new thread. run requests the
 * score page with the percent-encoded name and the current score. It then replaces the waiting
 * line with the response body or, on any exception or a status other than OK, with an error alert
 * and a hint. After either outcome run swaps Cancel for Back, and Cancel or Back returns to the
 * menu canvas with its first row selected.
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
import javax.microedition.lcdui.TextField;

/**
 * Takes the player's name and submits it with the score to the score server on its own thread,
 * then shows the server's answer.
 */
final class CompeteScreen extends Form implements Runnable, CommandListener {
	private AlienSafari_N240_320 game;
	private Command submitCommand;
	private Command cancelCommand;
	private Command backCommand;
	private TextField nameField;
	private Alert errorAlert;

	CompeteScreen(AlienSafari_N240_320 game) {
		super("Compete");
		this.game = game;
		this.submitCommand = new Command("Submit", Command.OK, 1);
		this.cancelCommand = new Command("Cancel", Command.CANCEL, 2);
		this.backCommand = new Command("Back", Command.BACK, 2);
		this.nameField = new TextField("Your name", "", 10, TextField.ANY);
		append(this.nameField);
		append("Score: " + game.photoCanvas.score);
		addCommand(this.submitCommand);
		addCommand(this.cancelCommand);
		setCommandListener(this);
		this.errorAlert = new Alert("Connection Error");
		this.errorAlert.setString("Couldn't submit your score to the server.");
		this.errorAlert.setType(AlertType.ERROR);
		this.errorAlert.setTimeout(1000);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == this.submitCommand) {
			// Removing Submit before starting the thread keeps a second press from sending another
			// request; deleting from the last index down keeps the remaining indexes valid.
			removeCommand(this.submitCommand);
			while (size() > 0) {
				delete(size() - 1);
			}
			append("Submitting your score ... ");
			// The request runs on its own thread, so the thread that delivered the command returns
			// at once and the waiting line can show.
			new Thread(this).start();
		} else if ((command == this.cancelCommand) || (command == this.backCommand)) {
			this.game.canvas.screenState = "menu";
			this.game.canvas.menuIndex = 0;
			this.game.display.setCurrent(this.game.canvas);
		}
	}

	public final void run() {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open("http://scores.example/Phone/submitscore.asp?gameID="
					+ this.game.gameId + "&name=" + encode(this.nameField.getString()) + "&score="
					+ this.game.photoCanvas.score);
			// Any status other than OK is thrown, so it takes the same error path as a failed
			// connection.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream input = connection.openInputStream();
			StringBuffer answer = new StringBuffer();
			int k;
			// Each byte read becomes one char from 0 to 255.
			while ((k = input.read()) != -1) {
				answer.append((char) k);
			}
			// After commandAction cleared the form, the waiting line is its only item, at index 0.
			delete(0);
			append(answer.toString());
		} catch (Exception e) {
			// With this form as the next displayable, the alert shows for its 1000 ms timeout and
			// then the form returns.
			this.game.display.setCurrent(this.errorAlert, this);
			delete(0);
			append("Press \"Back\" to go back to the Main Menu.");
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception ignored) {
				}
			}
		}
		// This runs after both success and failure.
		removeCommand(this.cancelCommand);
		addCommand(this.backCommand);
	}

	// Percent-encodes every character but letters and digits, for the URL query.
	private static String encode(String text) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				out.append(c);
			} else {
				// The 0x100 keeps two hex digits. A space 0x20 gives "120", cut to "%20"; a tab
				// 0x09 gives "109", cut to "%09". Only the low 8 bits of c are kept.
				out.append('%').append(Integer.toHexString(0x100 | (c & 0xFF)).substring(1));
			}
		}
		return out.toString();
	}
}
