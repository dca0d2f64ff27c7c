/**
 * Events of the server connection.
 */
public interface NetworkListener {
	void onConnected();

	void onConnectFailed();

	void onNetworkDenied();

	void onMessage(String message);

	void onBinaryMessage(byte[] raw);

	/**
	 * Called when a requested disconnect completes; waitBeforeRetry when the line drops unasked.
	 */
	void handlePendingAction();

	void waitBeforeRetry();
}
