/**
 * Callback with one method that receives the changed text.
 */
public interface OptionListener {
	void optionChanged(String text);
}
