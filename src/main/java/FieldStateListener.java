public interface FieldStateListener {
	void onFieldFocus(FieldItem field);

	void onFieldStateChange(FieldItem field, boolean valid);
}
