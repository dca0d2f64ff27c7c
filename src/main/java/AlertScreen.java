/**
 * A dialog over the current view: the left key confirms, the right key cancels when cancelLabel is
 * set. close() returns to the attached view, or else to the view the dialog was shown over.
 */
public class AlertScreen extends BaseForm {
	public String cancelLabel;
	public boolean modal;
	public BaseItem defaultItem;
	private Layout underneath;

	public AlertScreen() {
		menuEnabled = false;
	}

	public void show() {
		Layout view = GameScreen.getView();
		// Showing the dialog while it is already the view keeps the view it was first shown over,
		// so close never returns to the dialog itself.
		if (view != this) underneath = view;
		super.show();
	}

	public void clearState() {
		commands.removeAllElements();
		actionLabel = null;
		cancelLabel = null;
	}

	public void close() {
		// An attached previous view wins over the view underneath.
		GameScreen.setView(previousView != null ? previousView : underneath);
	}

	public void setContent(BaseItem item) {
		addItem(item);
	}

	public void onConfirm() {
		close();
	}

	public void onCancel() {
		close();
	}

	public void handleKey(int key, int gameAction) {
		if (key == GameScreen.leftSoftKey || gameAction == javax.microedition.lcdui.Canvas.FIRE) {
			onConfirm();
		} else if (GameScreen.isRightSoftKey(key, gameAction)) {
			// The right key does nothing unless a cancel label is set.
			if (cancelLabel != null) onCancel();
		} else {
			super.handleKey(key, gameAction);
		}
	}

	String leftLabel() {
		// The action label wins; otherwise the first command, or null when there are none.
		return actionLabel != null || commands.size() == 0 ? actionLabel : (String) commands.elementAt(0);
	}

	String rightLabel() {
		return cancelLabel;
	}
}
