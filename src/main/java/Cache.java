import java.util.Hashtable;

/**
 * Bytes of the pictures fetched in this session, by picture id and tab.
 */
public final class Cache {
	/**
	 * Held only in memory. A missing key gives null, and clear empties everything.
	 */
	private static final Hashtable items = new Hashtable();

	public static void clear() {
		items.clear();
	}

	public static void put(String key, byte[] data) {
		items.put(key, data);
	}

	public static byte[] get(String key) {
		return (byte[]) items.get(key);
	}
}
