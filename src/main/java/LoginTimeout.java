import java.util.TimerTask;

/**
 * Reconnects when nothing came from the server in the 15 seconds after a login request.
 */
public class LoginTimeout extends TimerTask {
	private final Twogo app;

	public LoginTimeout(Twogo app) {
		this.app = app;
	}

	public void run() {
		// Does nothing when a message has arrived; otherwise it shuts down with code 1.
		if (!Twogo.wasMessageReceived(app)) app.shutdown((byte) 1);
	}
}
