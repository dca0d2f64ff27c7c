import java.util.TimerTask;
import java.util.Vector;

/**
 * Runs every second: each registered task, then the smiley animation of the screen shown.
 */
public class ClockTask extends TimerTask {
	private static final Vector tasks = new Vector();

	public static void addTask(Runnable task) {
		tasks.addElement(task);
	}

	/** Nothing may escape: a timer drops a task that throws. */
	public void run() {
		// The pass where i equals the task count is the animation step. Each pass has its own try,
		// so one failing task skips neither the rest nor the animation.
		for (int i = 0; i <= tasks.size(); i++) {
			try {
				if (i < tasks.size()) {
					((Runnable) tasks.elementAt(i)).run();
				} else if (GameScreen.getView() instanceof BaseForm && ((BaseForm) GameScreen.getView()).animated) {
					Ticker.nextFrame();
					GameScreen.refresh();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
