/**
 * Told when a field's value is ready to check, and when its validity changes.
 */
public interface FieldStateListener {
	void onFieldReady(FieldItem field);

	void onFieldStateChange(FieldItem field, boolean valid);
}
