import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * An item on a BaseForm. Items draw themselves at the origin, inside width by height.
 */
public abstract class BaseItem {
	/** The shared list screen that option fields open. */
	protected static final TitledList chooser = new TitledList(null);

	public String text;
	public String actionLabel;
	public Layout parent;
	/**
	 * The choices of an option field.
	 */
	protected Vector options = new Vector();

	public abstract int getHeight();

	public abstract void paintItem(Graphics g, int width, int height, boolean focused);

	/** Height while focused. */
	public int getRowHeight() {
		return getHeight();
	}

	public int getWidth() {
		// -1 means the item has no width of its own.
		return -1;
	}

	public boolean isSelectable() {
		return false;
	}

	public void addItem(String option) {
		options.addElement(option);
	}

	public void attachTo(Layout l) {
		parent = l;
	}

	public void repaint() {
		// Repaints the whole screen, whether or not the item is shown.
		GameScreen.refresh();
	}

	public void activate() {
	}

	public void notifyFocus() {
	}

	public void traverseOut() {
	}

	/** Offers a key to the focused item; true when the item used it. */
	public boolean handleKeyPressed(int key, int gameAction) {
		return false;
	}

	public String getPrimaryLabel() {
		// What the left soft key and the menu show for this item while it is focused.
		return actionLabel;
	}

	public String getSecondaryLabel() {
		// A non-null label replaces Back on the right soft key while the item is focused.
		return null;
	}
}
