/**
 * Signs in a known number with its PIN (mode 0), or a user name with its PIN (mode 1).
 */
public class PinForm extends BaseForm implements ItemListener {
	private final TextItem nameField = new TextItem(ChatSuffix.loginLabels[0], 16, null, this);
	/**
	 * The PIN is numeric and hidden, and the field takes at most 4 characters.
	 */
	private final TextItem pinField = new TextItem("PIN", 4, null, this);
	private final ButtonItem submit = new ButtonItem("Sign In", this);
	private byte mode;

	public PinForm() {
		super("kestrel");
		pinField.setNumericMode(true);
		pinField.setPassword(true);
	}

	public void showPrompt(byte mode, String prompt, MobileNumberScreen back) {
		this.mode = mode;
		clear();
		setMessage(prompt);
		// The name field appears only in mode 1.
		if (mode == 1) addItem(nameField);
		pinField.clear();
		addItem(pinField);
		addItem(submit);
		setPreviousView(back);
		show();
	}

	/** Back opens the number screen again, with an empty field. */
	protected void goBack() {
		((BaseForm) previousView).show();
	}

	public void onItemSelected(BaseItem item) {
		if (item != submit) return;
		// Only the length is checked here; the field is already numeric.
		if (pinField.getText().length() != 4) {
			Twogo.alertBox.showMessage("kestrel", "Please enter your 4-digit ChatNow PIN.");
		} else {
			// Mode 0 sends the stored user id and an empty name; mode 1 sends an empty id and the
			// trimmed name.
			Twogo.sendPin(mode == 0 ? Prefs.getUserId() : "", mode == 1 ? nameField.getText().trim() : "", pinField.getText());
			// Clearing the PIN after sending means a shown form never keeps an old PIN.
			pinField.clear();
		}
	}
}
