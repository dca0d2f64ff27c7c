import javax.microedition.lcdui.Graphics;

/**
 * A line of a list that is not focused: it paints itself in width by height.
 */
public abstract class ListItem extends BaseItem {
	private int height = -1;

	protected abstract int calculateHeight();

	public abstract void paint(Graphics g, int width, int height);

	public int getHeight() {
		// Measured once and never reset, so the size must not change afterwards; a result of -1
		// would be measured again on every call.
		if (height == -1) height = calculateHeight();
		return height;
	}

	public void paintItem(Graphics g, int width, int height, boolean focused) {
		paint(g, width, height);
	}
}
