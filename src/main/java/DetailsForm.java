import java.util.Vector;

/**
 * The sign-up details the server asks for; each field is checked by the server, and when all are
 * valid the account is made.
 */
public class DetailsForm extends BaseForm implements ItemListener, KeyHandler, FieldStateListener {
	private final Vector fields = new Vector();
	private final ButtonItem submit = new ButtonItem("Continue", this);

	public DetailsForm() {
		super("kestrel");
	}

	/** Triples from token 1: key, label, and kind (T text, P a 4-digit PIN). */
	public void setFields(String[] tokens) {
		clear();
		fields.removeAllElements();
		setMessage("Please fill in your details:");
		// Seven tokens hold two triples, at 1 and 4; a trailing incomplete triple is dropped.
		for (int i = 1; i + 2 < tokens.length; i += 3) {
			boolean pin = tokens[i + 2].equals("P");
			// A PIN field takes at most 4 characters, a text field 30.
			ValidatedField field = new ValidatedField(tokens[i], "", pin ? 4 : 30, this, this, this);
			field.setLabel(tokens[i + 1]);
			field.setLabelOnTop(true);
			if (pin) {
				field.setNumericMode(true);
				field.setPassword(true);
			}
			fields.addElement(field);
			addItem(field);
		}
		addItem(submit);
		setLoading(false);
	}

	/** Back opens the number screen again, with an empty field. */
	protected void goBack() {
		((BaseForm) previousView).show();
	}

	public void onItemSelected(BaseItem item) {
		if (item != submit) return;
		// Set before submitting, so a check that finishes later calls submit again through
		// onFieldStateChange.
		busy = true;
		submit();
	}

	/** Waits while a check is pending; sends the details when every field is valid. */
	private void submit() {
		// Slots 0 to 3 hold the command, an empty value and the mobile number pair, then one key
		// and value pair per field; two fields make 8 entries.
		String[] request = new String[4 + 2 * fields.size()];
		request[0] = "REGSU";
		request[1] = "";
		request[2] = "mobileNumber";
		request[3] = Prefs.getMobileNumber();
		for (int i = 0; i < fields.size(); i++) {
			ValidatedField field = (ValidatedField) fields.elementAt(i);
			int state = field.getValidationState();
			// A check is still running: busy stays set, and the next state change retries.
			if (state == -2 || state == -1) return;
			// Any state but 1 counts as invalid, and nothing is sent.
			if (state != 1) {
				busy = false;
				Twogo.alertBox.showMessage("kestrel", "Please enter a valid " + field.label + ".");
				return;
			}
			request[4 + 2 * i] = field.getKey();
			request[5 + 2 * i] = field.getValue();
		}
		busy = false;
		Twogo.sendDetails(request);
	}

	public void onFieldReady(FieldItem field) {
		Twogo.sendFieldValue(field);
	}

	public void onFieldStateChange(FieldItem field, boolean valid) {
		// Only resubmits after Continue was pressed; the valid flag is not read, since submit
		// reads each field's state.
		if (busy) submit();
	}

	public void onTextChanged(Object source, String text) {
		repaint();
	}

	public void onEvent(Object source) {
	}
}
