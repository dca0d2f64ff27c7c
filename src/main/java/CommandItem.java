/*
 * Draws a row whose height fits the larger of the item font and the icon, with the icon at the
 * left and the text vertically centred beside it. The height is computed on first use and cached,
 * and setIcon clears the cache so the next getHeight recomputes it. Commands are kept without
 * duplicates, and activate passes the action label, or else the first command, to the parent
 * form's runCommand.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A focusable row with an icon, a label in its own colour and item commands. Activating it runs its
 * action label, or else its first command, through the form.
 */
public class CommandItem extends BaseItem {
	/**
	 * -1 marks the height as not yet computed; getHeight fills it on first call.
	 */
	public int height = -1;
	public int centerY;
	public Image icon;
	public boolean highlighted;
	public int customColor;
	public final Vector commands = new Vector();

	public CommandItem(String text, int color, Image icon) {
		this.text = text;
		this.customColor = color;
		this.icon = icon;
	}

	public int getHeight() {
		if (height == -1) computeHeight();
		return height;
	}

	public void computeHeight() {
		// Two pixels of padding above and below the text: a 16-pixel font gives 20, and a 24-pixel
		// icon raises it to 28, making centerY 14.
		height = 2 + FontTable.itemFont.getHeight() + 2;
		if (icon != null && icon.getHeight() + 4 > height) height = icon.getHeight() + 4;
		centerY = height >> 1;
	}

	public boolean isSelectable() {
		return true;
	}

	public void paintItem(Graphics g, int rightX, int bottomY, boolean hasFocus) {
		paintWithFont(g, rightX, bottomY, hasFocus, hasFocus ? FontTable.focusedItemFont : FontTable.itemFont);
	}

	public void paintWithFont(Graphics g, int rightX, int bottomY, boolean hasFocus, Font font) {
		if (hasFocus) {
			TextUtil.fillGradient(g, 0, 0, rightX, bottomY, FontTable.focusColorTop, FontTable.focusColorBottom);
		}
		int x = 2;
		if (icon != null) {
			g.drawImage(icon, x, centerY, Graphics.LEFT | Graphics.VCENTER);
			x += icon.getWidth() + 2;
		}
		g.setFont(font);
		// Colour precedence: highlight first, then the custom colour unless it is -1, then the
		// focused or normal text colour.
		g.setColor(highlighted ? FontTable.highlightColor : customColor != -1 ? customColor : hasFocus ? FontTable.focusedTextColor : FontTable.textColor);
		g.drawString(text, x, centerY - (font.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
	}

	public void activate() {
		String command = actionLabel != null ? actionLabel : commands.size() > 0 ? (String) commands.elementAt(0) : null;
		if (command != null && parent instanceof BaseForm) ((BaseForm) parent).runCommand(command);
	}

	public void onDeselect() {
	}

	public void addCommand(String command) {
		if (!commands.contains(command)) commands.addElement(command);
	}

	public void addMenuCommand(String command) {
		addCommand(command);
	}

	public void removeCommand(String command) {
		commands.removeElement(command);
	}

	public void setText(String text) {
		this.text = text;
		repaint();
	}

	public void setColor(int color, boolean repaint) {
		customColor = color;
		if (repaint) repaint();
	}

	public void setIcon(Image icon, boolean repaint) {
		this.icon = icon;
		height = -1;
		if (repaint) repaint();
	}
}
