import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * A text field whose value the server checks. States: -3 empty, 0 invalid, -2 and -1 pending, 1
 * valid. A changed value is reported to the state listener, which sends it; the server's answer
 * comes back through setState by key.
 */
public class ValidatedField extends TextItem implements FieldItem {
	/**
	 * Keyed by field key. A new field with the same key replaces the old one, which then gets no
	 * answers. Nothing here removes entries.
	 */
	private static final Hashtable fields = new Hashtable();
	private final String key;
	private final FieldStateListener stateListener;
	private int state;

	public ValidatedField(String key, String value, int maxLength, KeyHandler listener,
			ItemListener changeListener, FieldStateListener stateListener) {
		super(key, maxLength, listener, changeListener);
		this.key = key;
		this.stateListener = stateListener;
		setText(value);
		// value must not be null; a non-empty start value is pending and not yet sent.
		state = value.length() == 0 ? -3 : -2;
		fields.put(key, this);
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return getText() == null ? "" : getText();
	}

	public int getValidationState() {
		return state;
	}

	public void clear() {
		super.clear();
		state = -3;
	}

	/** A value set in the phone's text box is checked; inline, typing is checked when it is done. */
	public void notifyChanged(Object source, String value) {
		super.notifyChanged(source, value);
		// A value that is blank or only spaces counts as empty.
		state = getValue().trim().length() == 0 ? -3 : -2;
		if (source == this) check();
	}

	public void onValueSet(Object source, String value) {
		super.onValueSet(source, value);
		check();
	}

	private void check() {
		// -1 means the value was handed to the state listener; an empty value is never sent.
		state = getValue().trim().length() == 0 ? -3 : -1;
		if (state == -1 && stateListener != null) stateListener.onFieldReady(this);
	}

	/** The server's answer for the field with this key. */
	public static void setState(String key, int state) {
		ValidatedField field = (ValidatedField) fields.get(key);
		if (field == null) return;
		field.state = state;
		// The listener hears valid only for state 1.
		if (field.stateListener != null) field.stateListener.onFieldStateChange(field, state == 1);
		field.repaint();
	}

	public void paintItem(Graphics g, int width, int height, boolean focused) {
		super.paintItem(g, width, height, focused);
		if (state == 1 || state == 0) {
			g.setColor(state == 1 ? FontTable.onlineColor : FontTable.errorColor);
			g.fillRect(width - 6, (height >> 1) - 2, 4, 4);
		}
	}
}
