/**
 * Receives command labels; labels are interned literals and are compared with ==.
 */
public interface CommandHandler {
	/**
	 * The implementations here ignore labels they do not handle.
	 */
	void handleCommand(String command);
}
