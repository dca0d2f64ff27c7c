import javax.microedition.lcdui.Image;

public final class Images {
	/** Indexed icons: 0 online, 24 offline, 25 away, 10 star, 34 pin, 18 check, 27/28 group. */
	public static Image[] icons = new Image[35];
	/** Side of a friend's picture in the list; 0 means no pictures. */
	public static int avatarSize;
	/**
	 * When null, FontTable.getFocusStyle chooses the gradient.
	 */
	public static Image focusImage;
}
