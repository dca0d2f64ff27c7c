/*
 * Draws a selectable row of an optional icon and text, highlighted with a gradient when focused,
 * and passes itself to its listener when activated.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An item that tells its listener when it is activated.
 */
public abstract class ActionItem extends BaseItem {
	protected ItemListener listener;
	protected Image icon;

	protected ActionItem(String text, Image icon, ItemListener listener) {
		this.text = text;
		this.icon = icon;
		this.listener = listener;
	}

	public int getHeight() {
		// The row is the item font height plus 6, or the icon height plus 4 when that is taller;
		// with a 14-pixel font and a 12-pixel icon, 20 beats 16, so the row is 20.
		int h = FontTable.itemFont.getHeight() + 6;
		return icon != null && icon.getHeight() + 4 > h ? icon.getHeight() + 4 : h;
	}

	public boolean isSelectable() {
		return true;
	}

	public void activate() {
		listener.onItemSelected(this);
	}

	public void paintItem(Graphics g, int width, int height, boolean focused) {
		if (focused) TextUtil.fillGradient(g, 0, 0, width, height, FontTable.focusColorTop, FontTable.focusColorBottom);
		int x = 2;
		if (icon != null) {
			// The icon is centred vertically, and the text starts 2 pixels to the right of it.
			g.drawImage(icon, x, height >> 1, Graphics.LEFT | Graphics.VCENTER);
			x += icon.getWidth() + 2;
		}
		g.setFont(FontTable.itemFont);
		g.setColor(focused ? FontTable.focusedTextColor : FontTable.textColor);
		g.drawString(text, x, 3, Graphics.TOP | Graphics.LEFT);
	}
}
