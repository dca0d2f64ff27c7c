/**
 * A text field of a form.
 */
public class TextItem extends TextInputItem {
	/**
	 * Adds nothing to TextInputItem; it only names a form's text field.
	 */
	public TextItem(String label, int maxLength, KeyHandler listener, ItemListener changeListener) {
		super(label, maxLength, listener, changeListener);
	}
}
