/**
 * Supplies a two-button dialog's labels and reacts to whichever button is chosen.
 */
public interface ChoiceHandler {
	String getConfirmLabel();

	String getCancelLabel();

	void onConfirm();

	void onCancel();
}
