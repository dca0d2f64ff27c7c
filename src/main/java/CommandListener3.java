/**
 * Receives command labels; labels are interned literals and are compared with ==.
 */
public interface CommandListener3 {
	void handleCommand(String command);
}
