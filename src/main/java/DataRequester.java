import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Fetches pictures by id: the server sends them in pages, sized by Twogo.updateBudget. The listener
 * hears the progress of each page and gets the picture; its bytes stay in the Cache.
 */
public final class DataRequester {
	private static final Hashtable listeners = new Hashtable();
	private static final Hashtable parts = new Hashtable();

	public static void requestData(long id, char tab, DataListener listener) {
		// Id 42 with tab 'a' gives the key "42a". A new request for the same key replaces the
		// listener and restarts the buffer.
		String key = id + "" + tab;
		listeners.put(key, listener);
		parts.put(key, new ByteArrayOutputStream());
		// The budget is set from the number of requests still open, this one included.
		Twogo.updateBudget(listeners.size());
		Twogo.connection.send("GP", String.valueOf(id), String.valueOf(tab), String.valueOf(Twogo.pageSize));
	}

	/** Asks for the pictures of the friends in the list. */
	public static void requestAvatars() {
		for (int i = 0; i < ChatRegistry.size(); i++) {
			if (ChatRegistry.getEntry(i) instanceof Chat) ((Chat) ChatRegistry.getEntry(i)).requestAvatar();
		}
	}

	static void onPage(long id, char tab, int index, int count, byte[] data) {
		String key = id + "" + tab;
		DataListener listener = (DataListener) listeners.get(key);
		ByteArrayOutputStream bytes = (ByteArrayOutputStream) parts.get(key);
		// Pages for a key with no open request are dropped.
		if (listener == null || bytes == null) return;
		bytes.write(data, 0, data.length);
		listener.onProgress(id, tab, (short) index, (short) count);
		// Pages count from 0, so the last is count - 1.
		if (index == count - 1) {
			// The entries are removed and the bytes cached before decoding, so later pages for
			// this key are ignored.
			listeners.remove(key);
			parts.remove(key);
			byte[] all = bytes.toByteArray();
			Cache.put(key, all);
			listener.onImageLoaded(id, Image.createImage(all, 0, all.length), tab);
		}
	}
}
