import java.util.Hashtable;

/**
 * Singleton form whose fields are added at run time. On a command it returns to the previous view
 * and then sends the text of every text item to the server.
 */
public class FormScreen extends BaseForm implements ItemListener {
	private static FormScreen instance = new FormScreen();

	private Hashtable commandValues;

	public static FormScreen getInstance() {
		if (instance == null) instance = new FormScreen();

		return instance;
	}

	private FormScreen() {
		commandValues = new Hashtable();
	}

	protected void onOpen() {
		super.onOpen();
		// Fixes the view that goBack returns to on a send.
		setPreviousView(GameScreen.getView());
	}

	public void showWithTitle(String title) {
		setTitle(title);
		setTitleShown(true);
		clear();
	}

	public void addTextItem(String label, int maxLen, byte flags) {
		TextItem item = new TextItem(label, maxLen, null, this);
		item.setEnabled(true);

		addItem(item);
	}

	public void addCommandWithValue(String label, String value) {
		ButtonItem command = new ButtonItem(label, this);
		addItem(command);

		// Keys the button itself to its value, so onItemSelected can find the value from the item
		// that was pressed.
		commandValues.put(command, value);
	}

	public void showUntitled() {
		setTitleShown(false);
	}

	// This method is called when a command is pressed
	public void onItemSelected(BaseItem command) {
		if (!commandValues.containsKey(command)) return;
		// The message is the pressed command's value followed by each text item's text in form
		// order, each preceded by the field separator.
		String s = (String) commandValues.get(command);

		for (int i = 0; i < size(); i++) {
			if (itemAt(i) instanceof TextItem) {
				s += (Twogo.connection.getFieldSeparator() + ((TextItem) itemAt(i)).getText());
			}
		}
		// Leaves the form before the message is sent, so the server's answer shows over the
		// previous view.
		goBack();
		Twogo.connection.send(s);
	}
}
