/*
 * Stand-in for javax.microedition.media.Manager, ahead of MicroEmulator's on the class path. It adds a
 * camera (a device this machine does not have): "capture://image" gives a player whose VideoControl
 * takes a snapshot by drawing a fresh PNG with the time and a counter. Sound streams go to
 * MicroEmulator's own audio players; other locators give null, as MicroEmulator's Manager does.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;

public final class Manager {
	public static Player createPlayer(String locator) throws IOException, MediaException {
		// Unlike the JSR-135 Manager, which throws MediaException for locators it cannot play,
		// other locators give null here, and a null locator throws NullPointerException, not
		// IllegalArgumentException.
		return locator.startsWith("capture://image") ? new StandInCamera() : null;
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		Player player;
		if ("audio/midi".equals(type)) {
			MidiAudioPlayer midi = new MidiAudioPlayer();
			midi.open(stream, type);
			player = midi;
		} else if (type != null && type.startsWith("audio/")) {
			SampledAudioPlayer sampled = new SampledAudioPlayer();
			sampled.open(stream, type);
			player = sampled;
		} else {
			return null;
		}
		MIDletBridge.addMediaPlayer(player);
		return player;
	}
}

final class StandInCamera implements Player, VideoControl {
	private static int shots;
	private int state = UNREALIZED;
	private int height;

	/**
	 * There are no state checks, though real players throw IllegalStateException once closed.
	 */
	public void realize() {
		state = REALIZED;
	}

	public void prefetch() {
		state = PREFETCHED;
	}

	public void start() {
		state = STARTED;
	}

	public void stop() {
		state = PREFETCHED;
	}

	public void deallocate() {
		state = REALIZED;
	}

	public void close() {
		state = CLOSED;
	}

	public long setMediaTime(long time) {
		return 0;
	}

	public long getMediaTime() {
		return 0;
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return "image/png";
	}

	public void setLoopCount(int count) {
	}

	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public Control getControl(String type) {
		return type.endsWith("VideoControl") ? this : null;
	}

	public Object initDisplayMode(int mode, Object arg) {
		return null;
	}

	public void setDisplaySize(int width, int height) {
		this.height = height;
	}

	public int getDisplayHeight() {
		return height;
	}

	public void setDisplayLocation(int x, int y) {
	}

	public void setDisplayFullScreen(boolean fullScreen) {
	}

	public void setVisible(boolean visible) {
	}

	/** Draws a new picture: a colour that changes with each shot, the time and the shot number. */
	public byte[] getSnapshot(String imageType) throws MediaException {
		shots++;
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((shots * 0.17f) % 1, 0.6f, 0.8f));
		g.fillRect(0, 0, 160, 120);
		g.setColor(Color.BLACK);
		g.drawString(String.format("%tT", new Date()), 10, 50);
		g.drawString("Photo " + shots, 10, 70);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new MediaException(e.getMessage());
		}
		return png.toByteArray();
	}
}
