/**
 * Told when an item is activated; it gets the item itself.
 */
public interface ItemListener {
	/**
	 * The implementations here match the item by identity, not by its text.
	 */
	void onItemSelected(BaseItem item);
}
