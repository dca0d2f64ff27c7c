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

	public void run() {
		for (int i = 0; i < tasks.size(); i++) {
			try {
				((Runnable) tasks.elementAt(i)).run();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		Layout view = GameScreen.getView();
		if (view instanceof BaseForm && ((BaseForm) view).animated) {
			Ticker.nextFrame();
			GameScreen.refresh();
		}
	}
}
