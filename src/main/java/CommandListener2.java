/**
 * Told when an item is activated; it gets the item itself.
 */
public interface CommandListener2 {
	void onItemSelected(Command2 item);
}
