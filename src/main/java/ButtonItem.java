/*
 * Draws a centred button as wide as its label plus 16 pixels.
 */
import javax.microedition.lcdui.Graphics;

public class ButtonItem extends ActionItem {
	public ButtonItem(String label, ItemListener listener) {
		super(label, null, listener);
		// Setting the primary label lets the form's left soft key name and activate it.
		actionLabel = label;
	}

	public void paintItem(Graphics g, int width, int height, boolean focused) {
		int w = FontTable.itemFont.stringWidth(text) + 16;
		TextUtil.drawField(g, focused, true, FontTable.buttonColor, (width - w) >> 1, 1, w, height - 2, FontTable.itemFont, null);
		g.setColor(focused ? FontTable.focusedTextColor : FontTable.textColor);
		g.drawString(text, width >> 1, 3, Graphics.TOP | Graphics.HCENTER);
	}
}
