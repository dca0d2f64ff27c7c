/**
 * The progress screen shown while logging in.
 */
public class ScreenManager extends BaseForm {
	/**
	 * Made on the first getInstance call and then kept.
	 */
	private static ScreenManager instance;

	public static ScreenManager getInstance() {
		if (instance == null) instance = new ScreenManager();
		return instance;
	}

	private ScreenManager() {
		super("ChatNow");
	}

	public void setMessage(String text) {
		// Clearing first leaves only the latest message on the progress screen.
		clear();
		super.setMessage(text);
	}
}
