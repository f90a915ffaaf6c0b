import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the player's name after a score that beats a stored one, adds it to the high-score
 * table and shows Top Score with the new row blinking.
 */
final class ScoreEntry extends TextBox implements CommandListener {
	/**
	 * Set once a new entry is added; the Top Score screen then goes on to the compete prompt.
	 */
	static boolean newHighScore;
	private AlienSafari_N240_320 game;
	private Command okCommand;

	ScoreEntry(AlienSafari_N240_320 game) {
		super("New High Score! Your name:", "", 10, TextField.ANY);
		this.game = game;
		this.okCommand = new Command("OK", Command.OK, 1);
		addCommand(this.okCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == this.okCommand) {
			int last = HighScoreTable.scores.length - 1;
			HighScoreTable.names[last] = getString();
			HighScoreTable.scores[last] = this.game.photoCanvas.score;
			HighScoreTable.sort(HighScoreTable.names, HighScoreTable.scores);
			// The sort keeps equal scores in order, so the new entry is the last row with its score.
			for (int i = 0; i <= last; i++) {
				if (HighScoreTable.scores[i] == this.game.photoCanvas.score) {
					HighScoreTable.newEntryIndex = i;
				}
			}
			newHighScore = true;
			HighScoreTable.save();
			this.game.canvas.screenState = "topscore";
			this.game.display.setCurrent(this.game.canvas);
		}
	}
}
