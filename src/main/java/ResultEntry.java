import javax.microedition.lcdui.Image;

/**
 * One line of a result list.
 */
public class ResultEntry extends ActionItem {
	public ResultEntry(String label, Image icon, CommandListener2 listener) {
		super(label, icon, listener);
	}
}
