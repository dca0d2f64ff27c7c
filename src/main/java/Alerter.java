import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the alert sounds loaded from the "/go" resource, unless sound is off.
 */
public final class Alerter {
	private static final byte[][] sounds = new byte[3][];
	private static Player player;

	public static void setSound(int slot, byte[] data) {
		sounds[slot] = data;
	}

	public static void play(int slot) {
		// The slot must be 0, 1 or 2; an empty slot plays nothing.
		if (!Prefs.isSoundEnabled() || sounds[slot] == null) return;
		try {
			// Only one player exists at a time, so the last sound is stopped before the next
			// starts.
			deallocate();
			player = Manager.createPlayer(new ByteArrayInputStream(sounds[slot]), "audio/x-wav");
			player.start();
		} catch (Throwable e) {
			// A sound that fails to play is ignored and leaves no player behind.
			player = null;
		}
	}

	/** Frees the player, for instance before the camera is used. */
	public static void deallocate() {
		if (player == null) return;
		try {
			player.close();
		} catch (Throwable e) {
		}
		player = null;
	}
}
