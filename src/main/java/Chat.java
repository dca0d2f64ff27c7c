import javax.microedition.lcdui.Image;

/**
 * A friend: a row with the friend's picture, which is fetched when the row is focused.
 */
public class Chat extends ChatContact implements DataListener {
	private Image avatar;

	public Chat(String id, String name, Cleanup group) {
		super(id, name, group);
		// Every friend joins its group's list when it is made.
		group.add(this);
	}

	protected void createListItem() {
		contactItem = new ContactRow(name, FontTable.offlineColor, Images.icons[24], this);
	}

	public Image getAvatar() {
		return avatar;
	}

	/** Online friends first, then away, then offline. */
	public int getSortOrder() {
		// Lower values sort first.
		return presence == ChatSuffix.onlineCode ? 0 : presence == ChatSuffix.awayCode ? 1 : 2;
	}

	public void requestAvatar() {
		// Fetched only while missing and compact mode is off. The id must parse as a long.
		if (avatar == null && !Prefs.compactMode) DataRequester.requestData(Long.parseLong(id), 'A', this);
	}

	public void onImageLoaded(long pictureId, Image image, char tab) {
		avatar = image;
		((ContactRow) contactItem).setAvatar(image);
		if (hasChatWindow()) refreshChatWindow(true);
		GameScreen.refresh();
	}

	public void onProgress(long pictureId, char tab, short index, short length) {
	}

	public void handleCommand(String command) {
		// Commands are compared by reference, so they must be the same string constants used when
		// adding them.
		if (command == "View Profile Pic") {
			Twogo.pictureScreen.setTitle(name);
			Twogo.pictureScreen.addCommand("Save");
			Twogo.pictureScreen.setCommandTarget(Twogo.mediaList);
			Twogo.mediaList.setPicture(Long.parseLong(id), name);
			Twogo.pictureScreen.setRequestId(Long.parseLong(id));
		} else {
			super.handleCommand(command);
		}
	}

	public void setGroup(Cleanup group) {
		// The friend leaves the old group before joining the new one, so it is on one list only.
		cleanup.remove(this);
		cleanup = group;
		group.add(this);
	}

	/** An open chat is marked in the room store, so the exit handles it. */
	public ChatWindow getChatWindow() {
		// Marked only when the window is first made.
		if (!hasChatWindow()) Twogo.roomStore.putString(id, name);
		return super.getChatWindow();
	}

	public void detach() {
		chatWindow = null;
	}

	public boolean isPersistent() {
		return Prefs.extendedHistory;
	}

	public void dispose() {
		// Takes the friend's entry out of the room store.
		Twogo.roomStore.delete(id);
	}
}
