/*
 * Draws a picture horizontally centred with two pixels above it; its height adds four pixels of
 * padding.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A picture, centred.
 */
public class ImageItem extends BaseItem {
	public final Image image;

	public ImageItem(Image image) {
		this.image = image;
	}

	public int getHeight() {
		return image.getHeight() + 4;
	}

	public void paintItem(Graphics g, int width, int height, boolean focused) {
		g.drawImage(image, width >> 1, 2, Graphics.TOP | Graphics.HCENTER);
	}
}
