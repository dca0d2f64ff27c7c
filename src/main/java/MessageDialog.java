/**
 * Shows a titled message with a Dismiss action; the three showMessage overloads fill in an
 * optional previous view or result listener, and confirming either hands the dialog to that
 * listener or closes it.
 */
public class MessageDialog extends AlertScreen {
	private ActionListener listener;
	
	public MessageDialog() {
		setActionLabel("Dismiss");
	}
	
	public void showMessage(String title, String message) { showMessageFull(title, message, null, null); }
	public void showMessage(String title, String message, Layout previousView) { showMessageFull(title, message, previousView, null); }
	public void showMessage(String title, String message, ActionListener listener) { showMessageFull(title, message, null, listener); }

	private void showMessageFull(String title, String message, Layout previousView, ActionListener listener) {
	    // The listener is replaced on every show, so a call without one clears any listener left
	    // from an earlier message and confirm falls back to close.
	    this.listener = listener;

	    clear();
	    setTitle(title);
	    setMessage(message);
	    Twogo.notifyAlert(5, -1);
	    setPreviousView(previousView);
	    defaultItem = null;

	    super.show();
	}

	public void onConfirm() {
		if (listener != null) listener.onResult(this, this);
		else close();
	}
	
	public void onHidden() {}
}
