package Mamun7;

import javax.microedition.lcdui.Canvas;

/**
 * Canvas whose key presses all go through handleKey.
 */
public abstract class KeyCanvas extends Canvas {
	/**
	 * Subclasses override handleKey; by default every key press is ignored.
	 */
	protected void keyPressed(int keyCode) {
		handleKey(keyCode);
	}

	protected void handleKey(int keyCode) {
	}
}
