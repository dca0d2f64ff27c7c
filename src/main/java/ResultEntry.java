import javax.microedition.lcdui.Image;

/**
 * One line of a result list.
 */
public class ResultEntry extends ActionItem {
	/**
	 * The icon may be null, as MediaList and ReplyScreen pass it.
	 */
	public ResultEntry(String label, Image icon, ItemListener listener) {
		super(label, icon, listener);
	}
}
