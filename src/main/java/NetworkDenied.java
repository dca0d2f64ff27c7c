/**
 * Closes the program when the network error is dismissed.
 */
public class NetworkDenied implements ActionListener {
	private final Twogo app;

	public NetworkDenied(Twogo app) {
		this.app = app;
	}

	/**
	 * Any result closes the program, whatever its source or data.
	 */
	public void onResult(Object source, Object data) {
		Twogo.closeInstance(app);
	}
}
