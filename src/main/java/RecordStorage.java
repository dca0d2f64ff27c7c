/*
 * Key-value store over an RMS record store. Record 1 holds an index from each key to its record
 * id; the constructor loads it, and it is rewritten whenever a key is added or deleted. Each value
 * lives in its own record. Strings are stored as UTF-8, and values written with putString are also
 * cached in memory unless caching is off or the key is reserved. A static lock orders record
 * access across all instances.
 */
import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RecordStorage {
	/**
	 * Static, so it is shared by every instance.
	 */
	private static final Object lock = new Object();
	private RecordStore recordStore;
	private Hashtable index;
	private Hashtable cache;
	private boolean cacheDisabled;
	/**
	 * These keys are never cached and are always read from the record store.
	 */
	private static final String[] reservedKeys = {
        "SPT", "SPC", "SPS", "SPB", "SPX", "SPO", "splash"
    };

	private boolean isCacheable(String key) {
		if (cacheDisabled) {
			return false;
		} else {
			for (int a = 0; a < reservedKeys.length; a++) {
				if (key.equals(reservedKeys[a])) {
					return false;
				}
			}
			return true;
		}
	}

	public RecordStorage(String name, boolean disableCache) {
		cacheDisabled = disableCache;
		synchronized(lock) {
			index = new Hashtable();
			cache = new Hashtable();
			try {
				recordStore = RecordStore.openRecordStore(name, true);
				// A new store gets a one-byte placeholder, so RMS's first record id, 1, is taken
				// by the index and keys get ids from 2 upward.
				if (recordStore.getNumRecords() == 0) {
					byte[] empty = new byte[] {0};
					recordStore.addRecord(empty, 0, empty.length);
				} else {
					// record 1 holds the key index: "key\bid" entries separated by \1
					byte[] data = readRecord(1);
					// A length of 1 or less is an empty index: either the placeholder byte or the
					// zero-length index saved after the last key was deleted.
					if (data.length > 1) {
						String[] lines = TextUtil.split(new String(data, "UTF-8"), '\1');
						for (int a = 0; a < lines.length; a++) {
							String[] parts = TextUtil.split(lines[a], '\b');
							Integer id = Integer.valueOf(parts[1]);
							index.put(parts[0], id);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public Enumeration keys() {
		return index.keys();
	}

	/**
	 * Only values written through putString reach the cache; putBytes drops a cached value, and
	 * other keys always read from the record store.
	 */
	public String getString(String key) {
		if (isCacheable(key) && cache.containsKey(key)) {
			return (String) cache.get(key);
		}

		Integer id = (Integer) index.get(key);
		if (id == null) {
			return null;
		}

		byte[] data = readRecord(id.intValue());
		if (data == null) return null;
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
		return null;
	}

	public byte[] getBytes(String key) {
		Integer id = (Integer) index.get(key);
		if (id == null) {
			return null;
		}
		return readRecord(id.intValue());
	}

	/**
	 * Returns null when the store is closed or getRecord throws.
	 */
	private byte[] readRecord(int id) {
		if (recordStore == null) return null;
		synchronized (lock) {
			try {
				return recordStore.getRecord(id);
			} catch (Exception e) {}
		}
		return null;
	}

	public boolean putString(String key, String value) {
		if (key == null || value == null) return false;
		boolean success = false;
		try {
			success = putBytes(key, value.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			success = false;
			e.printStackTrace();
		}
		
		// Caches only after a successful write; putBytes has already removed any older cached
		// copy.
		if (success && isCacheable(key)) {
			cache.put(key, value);
		}
		
		return success;
	}

	public boolean putBytes(String key, byte[] data) {
		synchronized (lock) {
			try {
				// An existing key is overwritten in place, so the index only needs saving when a
				// key is new.
				if (index.containsKey(key)) {
					int id = ((Integer) index.get(key)).intValue();
					recordStore.setRecord(id, data, 0, data.length);
				} else {
					int id = recordStore.addRecord(data, 0, data.length);
					index.put(key, new Integer(id));
					saveIndex();
				}
				// Done on both paths, so a value written by putBytes is never hidden by an older
				// cached string.
				cache.remove(key);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	public void delete(String key) {
		synchronized (lock) {
			try {
				Integer id = (Integer) index.get(key);
				// Deleting an unknown key does nothing.
				if (id != null) {
					recordStore.deleteRecord(id.intValue());
					index.remove(key);
					cache.remove(key);
					saveIndex();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For keys a → 2 and b → 3 this writes "a\b2\1b\b3", in the Hashtable's order. Keys must not
	 * contain \b or \1, or they will split wrongly on load.
	 */
	private void saveIndex() {
		synchronized (lock) {
			StringBuffer indexData = new StringBuffer();
			Enumeration keys = index.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				int id = ((Integer) index.get(key)).intValue();
				indexData.append(key);
				indexData.append('\b');
				indexData.append(id);
				if (keys.hasMoreElements()) {
					indexData.append('\1');
				}
			}
			try {
				// Encoded as UTF-8, as the constructor decodes it.
				byte[] data = indexData.toString().getBytes("UTF-8");
				recordStore.setRecord(1, data, 0, data.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getFreeSpace() {
		try {
			// Returns -1 when the store is closed or the query fails.
			return recordStore.getSizeAvailable();
		} catch (Exception e) {
			return -1;
		}
	}

	public void close() {
		synchronized (lock) {
			try {
				// The fields are cleared only if closeRecordStore succeeds.
				recordStore.closeRecordStore();
				index.clear();
				cache.clear();
				recordStore = null;
				index = null;
				cache = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Loads the splash the server last pushed, stored under "splash".
	 */
	public static void init() {
		// If the data is missing or the image fails to decode, the splash stays unchanged.
		byte[] data = Twogo.userStore.getBytes("splash");
		if (data == null) return;
		try {
			BootLoader.setSplashImage(Image.createImage(data, 0, data.length));
		} catch (Exception e) {}
	}

	public static void deleteStore(String name) {
		try {
			// A store that does not exist is ignored.
			RecordStore.deleteRecordStore(name);
		} catch (RecordStoreNotFoundException e) {
		} catch (Exception e1) {}
	}

	public static void loadResources() {
		try {
			// "/go" holds six blocks, each a big-endian int length followed by that many bytes, in
			// a fixed order: logo image, background image, sounds 0 to 2, then the overlay image.
			// Any error stops loading silently and keeps the blocks already applied.
			DataInputStream stream = new DataInputStream(Twogo.openResource("/go"));
			for (int a = 0; a <= 5; a++) {
				int size = stream.readInt();
				byte[] data = new byte[size];
				stream.readFully(data);
				switch(a) {
					case 0:
						BootLoader.logoImage = Image.createImage(data, 0, data.length);
						break;
					case 1:
						BootLoader.backgroundImage = Image.createImage(data, 0, data.length);
						break;
					case 2:
						Alerter.setSound(0, data);
						break;
					case 3:
						Alerter.setSound(1, data);
						break;
					case 4:
						Alerter.setSound(2, data);
						break;
					case 5:
						BootLoader.overlayLoaded = true;
						BootLoader.overlayImage = Image.createImage(data, 0, data.length);
				}
			}
			stream.close();
			stream = null;
		} catch (Exception e) {}
	}
}
