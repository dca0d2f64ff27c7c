/**
 * Events of an active inline editor.
 */
public interface EditorCallback {
	void notifyChanged(Object source, String value);

	void onGainFocus(Object source);

	void onCancel(Object source);

	void onValueSet(Object source, String value);
}
