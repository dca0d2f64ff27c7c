/*
 * Builds one entry per main-menu label once, each with its icon and a Select action, and re-adds
 * them whenever the list is rebuilt. Entries 0 and 3 show counts of chat windows and pending
 * actions in their text. Opening an entry, by selection or digit key, shows its screen and then
 * reports a display state to the server when one is mapped. The shortcut menu's sound label
 * follows the saved preference.
 */
import java.util.Vector;

/**
 * The main menu: the eight entries of ChatSuffix.mainMenuItems, also on keys 1 to 8, and the shortcut
 * menu of key 0.
 */
public class MainMenu extends TitledList implements CommandHandler {
	public static final String creditsUrl = "http://chatnow.example/credits";
	private final ResultEntry[] entries = new ResultEntry[ChatSuffix.mainMenuItems.length];

	public MainMenu() {
		super("ChatNow");
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new ResultEntry(ChatSuffix.mainMenuItems[i], Images.icons[ChatSuffix.mainMenuIcons[i]], this);
			entries[i].actionLabel = "Select";
		}
	}

	public void loadItems() {
		for (int i = 0; i < entries.length; i++) addItem(entries[i]);
	}

	/** Builds the menu for a new session. */
	public void prepare() {
		rebuild();
		Twogo.contactList.setPreviousView(this);
		Twogo.activeChats.setPreviousView(this);
		Twogo.im_rooms.setPreviousView(this);
		Twogo.noticeScreen.setPreviousView(this);
		Twogo.settingsScreen.setPreviousView(this);
		updateChatCount();
		updatePendingCount();
		updatePresence();
		ChatSuffix.menuItems[5] = Prefs.isSoundEnabled() ? "Sound Off" : "Sound On";
	}

	/**
	 * The count is appended in brackets only when positive: n = 3 gives the label plus " (3)", and
	 * n = 0 the bare label.
	 */
	private static String count(int i, int n) {
		return ChatSuffix.mainMenuItems[i] + (n > 0 ? " (" + n + ")" : "");
	}

	public void updateChatCount() {
		entries[0].text = count(0, Twogo.chatWindows.size());
		repaint();
	}

	public void updatePendingCount() {
		entries[3].text = count(3, Twogo.pendingActions.size());
		repaint();
	}

	public void updatePresence() {
		setTitle((Prefs.displayName == null ? "ChatNow" : Prefs.displayName) + " - " + TextUtil.charText(Prefs.presence));
	}

	public void handleKey(int key, int gameAction) {
		// Digit '1' opens index 0 and so on, so '3' opens index 2; other keys go to the list's own
		// handling.
		if (key >= '1' && key < '1' + entries.length) open(key - '1');
		else super.handleKey(key, gameAction);
	}

	public void onItemSelected(BaseItem item) {
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] == item) open(i);
		}
	}

	public void open(int i) {
		switch (i) {
		case 0:
			Twogo.contactList.rebuild();
			Twogo.contactList.show();
			break;
		case 1:
			Twogo.instance.requestAddFriends();
			break;
		case 2:
			Twogo.im_rooms.open();
			break;
		case 3:
			Twogo.activeChats.rebuild();
			Twogo.activeChats.show();
			break;
		case 4:
			Twogo.im_profile.showOwn();
			break;
		case 5:
			Twogo.noticeScreen.open();
			break;
		case 6:
			Twogo.openUrl(creditsUrl);
			break;
		case 7:
			Twogo.settingsScreen.show();
			break;
		}
		// -1 in mainMenuScreens means the entry reports no display state.
		if (ChatSuffix.mainMenuScreens[i] != -1) Twogo.instance.sendDisplayState(ChatSuffix.mainMenuScreens[i]);
	}

	public Vector getShortcuts() {
		Vector v = new Vector();
		for (int i = 0; i < ChatSuffix.menuItems.length; i++) v.addElement(ChatSuffix.menuItems[i]);
		return v;
	}

	/** The shortcut menu: four entries of the main menu, presence, and sound on or off. */
	public void handleCommand(String command) {
		if (command.equals(ChatSuffix.menuItems[0])) {
			open(4);
		} else if (command.equals(ChatSuffix.menuItems[1])) {
			open(2);
		} else if (command.equals(ChatSuffix.menuItems[2])) {
			open(3);
		} else if (command.equals(ChatSuffix.menuItems[3])) {
			open(6);
		} else if (command.equals(ChatSuffix.menuItems[4])) {
			Twogo.statusScreen.setPreviousView(GameScreen.getView());
			Twogo.statusScreen.show();
		} else if (command.equals(ChatSuffix.menuItems[5])) {
			Prefs.setSoundEnabled(!Prefs.isSoundEnabled());
			// The label names what the next choice will do, so it reads Sound Off while sound is
			// on; toggling, relabelling and saving together keep it matched to the stored
			// preference.
			ChatSuffix.menuItems[5] = Prefs.isSoundEnabled() ? "Sound Off" : "Sound On";
			Prefs.saveSettings();
		}
	}
}
