package Mamun7;

import javax.microedition.lcdui.Canvas;

/**
 * Canvas whose key presses all go through kp.
 */
public abstract class KeyCanvas extends Canvas {
	protected void keyPressed(int keyCode) {
		kp(keyCode);
	}

	protected void kp(int keyCode) {
	}
}
