/**
 * The users of a room or group chat, as the server lists them; in kick mode choosing one kicks it.
 */
public class AboutScreen extends BaseForm implements ItemListener {
	/**
	 * Null until a list is opened; showUsers compares incoming lists against it.
	 */
	private String roomId;
	private boolean kicking;

	public AboutScreen() {
		super("Users");
	}

	public void pickInvitees(String groupId) {
		Twogo.groupScreen.pick(groupId);
	}

	public void requestUsers(String roomId, int page) {
		open(roomId, false, "Users");
		Twogo.instance.requestUsers(roomId, page);
	}

	public void openKickList(String roomId) {
		open(roomId, true, "Kick User");
		Twogo.instance.requestUsers(roomId, 0);
	}

	private void open(String roomId, boolean kicking, String title) {
		this.roomId = roomId;
		this.kicking = kicking;
		setTitle(title);
		clear();
		setLoading(true);
		setPreviousView(GameScreen.getView());
		show();
	}

	/** Token 1 is the room, the rest are the users. */
	public void showUsers(String[] t) {
		// A list for another room, arriving after the screen was reopened for a different one, is
		// dropped.
		if (!t[1].equals(roomId)) return;
		clear();
		for (int i = 2; i < t.length; i++) {
			ResultEntry entry = new ResultEntry(t[i], Images.icons[0], this);
			if (kicking) entry.actionLabel = "Kick";
			addItem(entry);
		}
		setLoading(false);
	}

	public void onItemSelected(BaseItem item) {
		// Only kick mode acts on a choice, and the user's own name is never kicked.
		if (!kicking || item.text.equals(Prefs.userName)) return;
		Twogo.instance.sendRoomAction(roomId, item.text, "K", 0, false);
		goBack();
	}
}
