/*
 * A form item that draws a label above a box holding the current choice, with an arrow. Activating
 * it opens the shared chooser on this field, and the chosen text comes back through handleCommand,
 * which shows it and tells the optional listener. The choice is kept only as text, and
 * getSelectedIndex finds it by comparing that text with the options.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class OptionField extends BaseItem implements CommandHandler {
	private static final Font font;
	private String value;
	private OptionListener listener;
	/**
	 * -1 until the first getHeight call computes it; it is not recomputed after that.
	 */
	private int itemHeight;
	private int boxPadding;
	/**
	 * Box width: 18 px plus the width of the current text, recomputed by every setText.
	 */
	private int contentWidth;

	static {
		font = FontTable.defaultFont;
	}

	public OptionField(String label) {
		this(label, null);
	}

	public OptionField(String header, OptionListener listener) {
		itemHeight = -1;
		contentWidth = -1;
		text = header;
		// Placeholder text; getSelectedIndex gives -1 for it unless an option has the same text.
		setText("Please Select");
		actionLabel = "Change";
		this.listener = listener;
	}

	public int getHeight() {
		if (itemHeight == -1) {
			computeHeight();
		}
		return itemHeight;
	}

	public int getItemHeight() {
		return getHeight();
	}
	
	/**
	 * Label line, gaps and a taller box: the box is boxPadding (8) plus one font line. With a 16
	 * px font, 2+16+2+8+16+2 = 46.
	 */
	private void computeHeight() {
		boxPadding = 8;
		itemHeight = 2 + font.getHeight() + 2 + boxPadding + font.getHeight() + 2;
	}

	
	public void clearOptions() {
		options = new Vector();
		setText("Please Select");
	}

	public int getWidth() {
		return -1;
	}

	/**
	 * Returns the first matching option, so a duplicate label resolves to the earliest one.
	 */
	public int getSelectedIndex() {
		if (value == null) {
			return -1;
		}

        for (int x = 0; x < options.size(); x++) {
			if (value.equals(options.elementAt(x))) {
				return x;
			}
        }

        return -1;
	}

	public String getText() {
		return value;
	}

	public void setText(String text) {
		value = text;
		contentWidth = 18 + font.stringWidth(text);
		repaint();
	}

	public void setLabel(String label) {
		text = label;
		repaint();
	}

	public void paintItem(Graphics g, int width, int height, boolean selected) {
		int xOffset = 0;
		int yOffset = 0;
		
		xOffset += 2;
		yOffset += 2;

		int curY = yOffset;
		int curX = xOffset;
		
		g.setFont(font);
		
		g.setColor(FontTable.labelColor);
		g.drawString(new StringBuffer().append(text).append(":").toString(), curX, curY, Graphics.TOP | Graphics.LEFT);

		curY += font.getHeight() + 2;

		TextUtil.drawField(g, selected, true, 0x333333, curX, curY, contentWidth, boxPadding + font.getHeight(), font, value);

		if (selected) {
			g.setColor(FontTable.selectedColor);
		} else {
			g.setColor(FontTable.normalColor);
		}

		// The arrow's x comes out as contentWidth - 10 from a start of 2; with contentWidth 100 it
		// spans 90 to 98, which is 4 px inside the box's right edge at 102.
		curX += contentWidth - 2;
		curX += -2;
		curY += 4;
		curY += (font.getHeight() >> 1) - 2;


		curX = curX - 8;
		TextUtil.drawArrow(g, curX, curX + 8, curY, 4);
	}

	public boolean isSelectable() {
		return true;
	}

	public void activate() {
		super.activate();
		chooser.open(this);
	}

	/**
	 * Called by the chooser with the chosen label.
	 */
	public void handleCommand(String text) {
		setText(text);
		if (listener != null) {
			listener.optionChanged(text);
		}
	}
	
	
	/**
	 * Passes -1 through when the current text matches no option.
	 */
	public void restoreSelection() {
		chooser.setSelectedIndex(getSelectedIndex());
	}
}
