/*
 * Lists the phone's folders through FileTask, whose answers come back through the FileCallback
 * methods, then either reads a chosen file and uploads it as the user's picture or writes the
 * cached picture into the open folder. The saving flag, set by choosePicture or the Save command,
 * decides which. The folder field holds the path now shown, so late answers for another folder are
 * dropped. setPicture must run before Save Here, since it gives the cache key and the file name.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Browses the phone's files: to choose a picture that becomes the user's picture, or to save the
 * friend's picture shown on Twogo.pictureScreen in a folder. An existing file is not overwritten.
 */
public class MediaList extends BaseForm implements FileCallback, ItemListener, CommandHandler {
	private String folder = "";
	private boolean saving;
	private long pictureId;
	private String pictureName;

	public MediaList() {
		super("Files");
	}

	public void choosePicture() {
		saving = false;
		setPreviousView(GameScreen.getView());
		browse("");
	}

	public void setPicture(long id, String name) {
		pictureId = id;
		pictureName = name;
	}

	public void handleCommand(String command) {
		if (command == "Save") {
			saving = true;
			setPreviousView(GameScreen.getView());
			browse("");
		} else if (command == "Save Here") {
			// The cache key is the picture id followed by "M"; a 'P' at byte 1 gives .png,
			// anything else .jpg.
			byte[] data = Cache.get(pictureId + "M");
			if (data != null) FileTask.writeFile(this, folder, pictureName + (data[1] == 'P' ? ".png" : ".jpg"), data);
		}
	}

	private void browse(String path) {
		folder = path;
		clear();
		commands.removeAllElements();
		// Save Here is offered only inside a folder, not at the root listing, where the path is
		// empty.
		if (saving && path.length() > 0) addCommand("Save Here");
		setTitle(path.length() == 0 ? "Files" : path);
		setLoading(true);
		if (!isShown()) show();
		FileTask.listFolder(this, path);
	}

	public void onList(String path, Vector names) {
		// A listing for a folder the user has already left is ignored.
		if (!path.equals(folder)) return;
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			ResultEntry entry = new ResultEntry(name, null, this);
			// Names ending in / are folders and get Open; files get Use when choosing and no label
			// when saving.
			entry.actionLabel = name.endsWith("/") ? "Open" : saving ? null : "Use";
			addItem(entry);
		}
		if (names.size() == 0) setMessage("No files.");
		setLoading(false);
	}

	public void onItemSelected(BaseItem item) {
		if (item.text.endsWith("/")) browse(folder + item.text);
		else if (!saving) FileTask.readFile(this, folder, item.text);
	}

	public void onRead(String path, String fileName, byte[] data) {
		try {
			// Decoding the bytes checks that the file is a picture; the Image itself is not kept.
			Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			Twogo.alertBox.showMessage("kestrel", fileName + " is not a picture.");
			return;
		}
		goBack();
		Twogo.instance.uploadPicture(data);
	}

	public void onWritten(String path, String fileName) {
		goBack();
		Twogo.notifier.showMessage("Saved", "The picture was saved as " + path + fileName + ".", null);
	}

	public void onExists(String path, String fileName) {
		Twogo.alertBox.showMessage("kestrel", fileName + " already exists here.");
	}

	public void onFailed(String path, String fileName) {
		// A failed listing, which has no file name, is ignored if its folder is no longer shown;
		// failed reads and writes are always reported.
		if (fileName == null && !path.equals(folder)) return;
		setLoading(false);
		Twogo.alertBox.showMessage("kestrel", path + (fileName == null ? "" : fileName) + " could not be used.");
	}
}
