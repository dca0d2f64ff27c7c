/*
 * Builds every icon and smiley in code as small solid images, sized on load, and serves smileys by
 * code with animated ones alternating between two frames on Ticker.frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Images the screens draw: the icons, the smileys and the splash. The art is a plain placeholder.
 */
public final class BootLoader {
	public static Image[] choiceIcons = new Image[8];
	public static Image logoImage;
	public static Image backgroundImage;
	public static Image overlayImage;
	public static boolean overlayLoaded;
	private static Image splashImage;
	private static Image[][] smileys;

	/** The smiley image for a smiley code, or null for any other string. */
	public static Image getImage(String code) {
		if (smileys == null) return null;
		for (int i = 0; i < ChatSuffix.smileyCodes.length; i++) {
			// An animated smiley has 2 frames, so odd and even frames alternate.
			if (ChatSuffix.smileyCodes[i].equals(code)) return smileys[i][Ticker.frame % smileys[i].length];
		}
		return null;
	}

	public static Image getSplashImage() {
		return splashImage;
	}

	public static void setSplashImage(Image image) {
		splashImage = image;
	}

	public static void loadResources() {
		RecordStorage.loadResources();
		GameScreen.smileySize = 12;
		GameScreen.checkboxSize = 10;
		Images.avatarSize = 32;
		for (int i = 0; i < Images.icons.length; i++) {
			// Each channel gets 0x50 plus at most 0x9F, so it never carries into the next: for i =
			// 1 the colour is 0x505050 + 0x0F1B1D = 0x5F6B6D. Icons 0, 24 and 25 take the online,
			// offline and away colours instead.
			int color = 0x505050 + ((i * 0x2F5B3D) & 0x9F9F9F);
			if (i == 0) color = FontTable.onlineColor;
			if (i == 24) color = FontTable.offlineColor;
			if (i == 25) color = FontTable.awayColor;
			Images.icons[i] = plainImage(12, color, false);
		}
		for (int i = 0; i < choiceIcons.length; i++) choiceIcons[i] = plainImage(12, 0x4080C0, false);
		smileys = new Image[ChatSuffix.smileyCodes.length][];
		for (int i = 0; i < smileys.length; i++) {
			boolean animated = Ticker.isAnimated(ChatSuffix.smileyCodes[i]);
			smileys[i] = new Image[animated ? 2 : 1];
			smileys[i][0] = plainImage(GameScreen.smileySize, 0xFFD020, true);
			if (animated) smileys[i][1] = plainImage(GameScreen.smileySize, 0xFF8020, true);
		}
	}

	private static Image plainImage(int size, int color, boolean face) {
		Image image = Image.createImage(size, size);
		Graphics g = image.getGraphics();
		// The square starts black; a face draws a filled circle with two 2 by 2 eyes, and
		// otherwise a square is filled inside a 1-pixel black border.
		g.setColor(0);
		g.fillRect(0, 0, size, size);
		g.setColor(color);
		if (face) {
			g.fillArc(0, 0, size, size, 0, 360);
			g.setColor(0);
			g.fillRect(size / 3 - 1, size / 3, 2, 2);
			g.fillRect(2 * size / 3, size / 3, 2, 2);
		} else {
			g.fillRect(1, 1, size - 2, size - 2);
		}
		return image;
	}
}
