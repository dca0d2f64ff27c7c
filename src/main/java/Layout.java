import javax.microedition.lcdui.Graphics;

/**
 * A screen drawn on the GameScreen canvas. The static metrics are set by onResize: clipTop is the
 * height of the title bar and softKeyTop the y of the soft-key bar.
 */
public abstract class Layout {
	public static int softKeyTop;
	public static int clipTop;
	public static int contentWidth;
	public static int contentLeft;
	public static int margin;
	public static int textX;
	public static int wrapMargin;
	public static boolean insertTypedKey;

	public static void onResize(int width, int height) {
		margin = 2;
		contentLeft = margin;
		// A width of 240 gives a content width of 236.
		contentWidth = width - 2 * margin;
		textX = 4;
		wrapMargin = 4;
		// Title font height plus 4 pixels of padding.
		clipTop = FontTable.titleBar.getHeight() + 4;
		// With height 320 and a bar font of 16, the bar starts at 300; drawSoftKeys uses the same
		// height, 20.
		softKeyTop = height - (FontTable.softkeyBar.getHeight() + 4);
	}

	/**
	 * Draws the soft-key bar at the current translation; a null label leaves its side empty.
	 */
	public static void drawSoftKeys(Graphics g, String left, String right, String middle, boolean busy) {
		// Drawn from y 0, so the caller translates to softKeyTop. The width comes from GameScreen,
		// not from onResize.
		int h = FontTable.softkeyBar.getHeight() + 4;
		g.setColor(FontTable.barColor);
		g.fillRect(0, 0, GameScreen.screenWidth, h);
		g.setFont(FontTable.softkeyBar);
		g.setColor(FontTable.barTextColor);
		if (left != null) g.drawString(left, 3, 2, Graphics.TOP | Graphics.LEFT);
		if (right != null) g.drawString(right, GameScreen.screenWidth - 3, 2, Graphics.TOP | Graphics.RIGHT);
		// While busy, "..." replaces any middle label.
		if (busy) middle = "...";
		if (middle != null) g.drawString(middle, GameScreen.halfWidth, 2, Graphics.TOP | Graphics.HCENTER);
	}

	public void keyPressed(int key, int gameAction) {
	}

	public void keyRepeated(int key, int gameAction) {
	}

	public void pointerReleased(int pressX, int pressY, int x, int y) {
	}

	public void pointerDragged(int pressX, int pressY, int lastX, int lastY, int x, int y) {
	}

	public void showNotify() {
	}

	public abstract void paint(Graphics g);

	public void setCommandTarget(CommandHandler target) {
	}

	public void resizeItem(BaseItem item, int oldHeight, int newHeight) {
	}

	public void setFocusedItem(BaseItem item) {
	}

	protected void goBack() {
	}
}
