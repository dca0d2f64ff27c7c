/**
 * Text-entry events: the text changed, or the source wants attention (focus, typing, picker back).
 */
public interface KeyHandler {
	void onTextChanged(Object source, String text);

	void onEvent(Object source);
}
