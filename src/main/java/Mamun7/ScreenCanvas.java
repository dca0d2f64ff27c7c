package Mamun7;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

/**
 * Full-screen canvas that listens to its own commands and hands every key press to handleKey.
 */
public abstract class ScreenCanvas extends Canvas {
	protected ScreenCanvas() {
		setFullScreenMode(true);
		// A subclass that implements CommandListener gets its own commands without registering
		// itself.
		if (this instanceof CommandListener) {
			setCommandListener((CommandListener) this);
		}
	}

	protected void keyPressed(int keyCode) {
		handleKey(keyCode);
	}

	protected void handleKey(int keyCode) {
	}
}
