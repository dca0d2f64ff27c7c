/**
 * Collects a mobile number in a numeric field and hands its text to the action handler only when
 * the field's validation state is 1. Pressing Continue sets busy, which blocks keys; if the field
 * has not settled, each later state change retries the submit while busy stays set. Invalid input
 * clears busy and shows an alert that returns here.
 */
public class MobileNumberScreen extends BaseForm implements
		ItemListener, KeyHandler, FieldStateListener
{
	private ActionListener actionHandler;
	private ButtonItem continueCommand;
	private ValidatedField mobileField;

	public MobileNumberScreen(ActionListener actionHandler)
	{
		super("kestrel");
		menuEnabled = false;
		this.actionHandler = actionHandler;
		mobileField = new ValidatedField("mobileNumber", "", 30, this, this, this);
		mobileField.setNumericMode(true);
		continueCommand = new ButtonItem("Continue", this);
		setMessage(
				"Please enter your mobile number below. Make sure it is correct!");
		addItem(mobileField);
		addItem(continueCommand);
	}

	protected void onOpen()
	{
		super.onOpen();
		busy = false;
		mobileField.clear();
		focusItem(mobileField);
	}

	public void showNotify()
	{
		Twogo.instance.sendDisplayState(3);
	}

	public synchronized void handleKey(int keyCode, int gameAction)
	{
		if (busy) return;

		// Printable keys always go to the number field, even when focus is on the Continue button.
		if (GameScreen.isPrintable(keyCode))
		{
			focusItem(mobileField);
			mobileField.handleKeyPressed(keyCode, gameAction);
		} else
			super.handleKey(keyCode, gameAction);
	}

	public synchronized void onItemSelected(BaseItem cmd)
	{
		if (cmd == continueCommand)
		{
			busy = true;
			submitNumber();
		}
	}

	private void submitNumber()
	{
		switch (mobileField.getValidationState())
		{
		// States -3 and 0 are both handled as invalid; an empty or whitespace-only value gets a
		// shorter prompt than a wrong one.
		case -3:
		case 0: // Invalid
			busy = false;
			if (mobileField.getValue().trim().length() == 0)
				Twogo.alertBox
						.showMessage(
								"kestrel",
								"Please enter your correct mobile number.",
								this);
			else
				Twogo
						.alertBox
						.showMessage(
								"kestrel",
								"The mobile number you entered is invalid. Please enter your correct mobile number.",
								this);
			break;
		// These states leave busy set, so onFieldStateChange calls submitNumber again when the
		// field's state next changes.
		case -2:
			break;
		case -1:
			break;
		case 1:
			// Only a validated field hands its text on, and busy stays set until the screen opens
			// again.
			actionHandler.onResult(this, mobileField.getText());
			break;
		default:
			break;
		}
	}

	// Field listener methods
	public void onEvent(Object source)
	{

	}

	public void onFieldReady(FieldItem field)
	{
		if (field == mobileField) Twogo.sendFieldValue(field);
	}

	public synchronized void onFieldStateChange(FieldItem field, boolean isValid)
	{
		if (field == mobileField && busy) submitNumber();
	}

	public void onTextChanged(Object source, String newText)
	{
		repaint();
	}
}
