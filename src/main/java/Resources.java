import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Sets up the text font at start and draws a line of text centred on x, in the colour the caller
 * set.
 */
final class Resources {
	static Font textFont;

	static void init() {
		textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}

	static void drawText(Graphics g, String text, int x, int y, int anchor) {
		drawText(g, text, x, y, anchor, 0, textFont);
	}

	/**
	 * anchor places each letter (20 is TOP | LEFT); spacing adds that many pixels between letters.
	 */
	static void drawText(Graphics g, String text, int x, int y, int anchor, int spacing, Font font) {
		g.setFont(font);
		int left = x - (font.stringWidth(text) + spacing * (text.length() - 1)) / 2;
		for (int i = 0; i < text.length(); i++) {
			g.drawChar(text.charAt(i), left, y, anchor);
			left += font.charWidth(text.charAt(i)) + spacing;
		}
	}
}
