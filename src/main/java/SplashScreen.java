/*
 * Shows an image centred on the screen and, once the deadline set by start has passed, run tells
 * its listener a single time. start records the deadline, registers itself with ClockTask and
 * becomes the view. Pressing the left soft key or fire opens the address when one is set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the splash image for a while, then reports to its listener. Selecting it opens its address.
 */
public class SplashScreen extends Layout implements Runnable {
	private Image image;
	private ActionListener listener;
	private String url;
	private long endTime;

	public void start(Image image, ActionListener listener, String url, int time) {
		this.image = image;
		this.listener = listener;
		this.url = url;
		endTime = System.currentTimeMillis() + time;
		ClockTask.addTask(this);
		GameScreen.setView(this);
	}

	public void run() {
		if (listener != null && System.currentTimeMillis() >= endTime) {
			ActionListener l = listener;
			// Cleared before the call so that later runs never report a second time.
			listener = null;
			l.onResult(this, null);
		}
	}

	public void keyPressed(int key, int gameAction) {
		if (url != null && (key == GameScreen.leftSoftKey || gameAction == javax.microedition.lcdui.Canvas.FIRE)) {
			Twogo.openUrl(url);
		}
	}

	public void paint(Graphics g) {
		if (image != null) g.drawImage(image, GameScreen.halfWidth, GameScreen.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
	}

	public void releaseResources() {
		image = null;
	}
}
