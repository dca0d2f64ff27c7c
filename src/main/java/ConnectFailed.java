/**
 * Tries to connect again when the connection error is dismissed.
 */
public class ConnectFailed implements ActionListener {
	private final Twogo app;

	public ConnectFailed(Twogo app) {
		this.app = app;
	}

	public void onResult(Object source, Object data) {
		// The alert is closed before the new attempt; source and data are not used.
		Twogo.alertBox.close();
		app.connect();
	}
}
