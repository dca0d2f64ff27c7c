import javax.microedition.lcdui.Graphics;

/**
 * The last line of a list, telling how to start something; subText is a second, smaller line.
 */
public class StartItem extends ActionItem {
	public String subText;

	public StartItem(String text, ItemListener listener) {
		super(text, null, listener);
	}

	public int getHeight() {
		// An empty subText adds no height, so the item is then only as tall as its first line.
		return super.getHeight() + (subText == null || subText.length() == 0 ? 0 : FontTable.smallFont.getHeight());
	}

	public void paintItem(Graphics g, int width, int height, boolean focused) {
		super.paintItem(g, width, height, focused);
		if (subText != null) {
			g.setFont(FontTable.smallFont);
			// Sits directly under the main line.
			g.drawString(subText, 2, super.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}
}
