/*
 * Lays out the optional picture at the left, with two small-font lines beside it: the presence,
 * then the status when there is one. A divider is drawn along the bottom edge.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The head of a chat window: the friend's picture, presence and status message.
 */
public class ListEntry extends ListItem {
	private final Image avatar;
	private final String status;
	private final String presence;

	public ListEntry(Image avatar, String status, String presence, String note, ChatWindow window) {
		this.avatar = avatar;
		this.status = status;
		this.presence = presence;
	}

	protected int calculateHeight() {
		int h = 2 * FontTable.smallFont.getHeight() + 4;
		// Height is two lines plus padding or the picture plus four, whichever is larger; 14-pixel
		// lines give 32, raised to 52 by a 48-pixel picture.
		return avatar != null && avatar.getHeight() + 4 > h ? avatar.getHeight() + 4 : h;
	}

	public void paint(Graphics g, int width, int height) {
		int x = 2;
		if (avatar != null) {
			g.drawImage(avatar, x, 2, Graphics.TOP | Graphics.LEFT);
			x += avatar.getWidth() + 4;
		}
		g.setFont(FontTable.smallFont);
		g.setColor(ChatSuffix.colors[9]);
		g.drawString(presence, x, 2, Graphics.TOP | Graphics.LEFT);
		if (status != null) g.drawString(status, x, 2 + FontTable.smallFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		g.setColor(FontTable.dividerColor);
		g.drawLine(0, height - 1, width, height - 1);
	}
}
