import java.util.Vector;

/**
 * The contacts of the session, and the base of a contact.
 */
public abstract class ChatRegistry implements CommandHandler {
	private static final Vector entries = new Vector();
	/** The chats kept in the room store at exit; null after the lists are cleared. */
	public static Cleanup savedChats;

	protected String id;
	protected String name;
	protected Cleanup cleanup;
	protected Character presence;
	protected ContactItem contactItem;
	protected int type;
	protected String statusMessage;

	public abstract ContactItem getListItem();

	/** 5 is a contact that may only chat. */
	public int getType() {
		return type;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public String getAddress() {
		return id;
	}

	public String getDisplayName() {
		return name;
	}

	public void handleCommand(String command) {
	}

	public static int size() {
		return entries.size();
	}

	public static ChatRegistry getEntry(int i) {
		return (ChatRegistry) entries.elementAt(i);
	}

	public static ChatContact getContact(int i) {
		// Entries that are not contacts give null.
		return getEntry(i) instanceof ChatContact ? (ChatContact) getEntry(i) : null;
	}

	public static void remove(String id) {
		ChatContact c = findContact(id);
		if (c == null) return;
		entries.removeElement(c);
		// Only friends are on a group list, so only they leave one.
		if (c instanceof Chat) c.cleanup.remove((Chat) c);
		Twogo.rebuildMenus();
	}

	/** Empties the registry before a login. */
	public static void reset() {
		entries.removeAllElements();
		// Cleanup.run runs before a fresh saved-chats list is made.
		Cleanup.run();
		savedChats = new Cleanup(null);
	}

	public static void clear() {
		entries.removeAllElements();
		savedChats = null;
	}

	public static ChatContact findContact(String id) {
		for (int i = 0; i < entries.size(); i++) {
			ChatContact c = getContact(i);
			if (c != null && c.id.equals(id)) return c;
		}
		return null;
	}

	public static Chat getChat(String id) {
		ChatContact c = findContact(id);
		return c instanceof Chat ? (Chat) c : null;
	}

	/** A friend the server sent; a known one is renamed. */
	public static void addFriend(String id, String name, char presence, String group) {
		ChatContact c = findContact(id);
		if (c == null) {
			c = new Chat(id, name, Cleanup.forName(group));
			entries.addElement(c);
		} else {
			// A known friend keeps its group; only its name changes.
			c.rename(name, false);
		}
		// Presence is set for new and known friends alike.
		c.setPresence(presence, false);
		Twogo.rebuildMenus();
	}

	public static void setPresence(String address, String status) {
		ChatContact c = findContact(address);
		// The status must not be empty; its first character is the presence.
		if (c != null) c.setPresence(status.charAt(0), true);
	}

	/** A room the user joined: its screen opens. */
	public static void addRoom(String id, long membership, String name, String topic, int userCount, String nick) {
		ChatBaseScreen room = ChatBaseScreen.find(id);
		// Joining a room already open reuses its screen, adds the topic again and shows the chat.
		if (room == null) {
			room = new ChatBaseScreen(name, id);
			Twogo.activeRooms.addElement(room);
			Twogo.activeChats.rebuild();
		}
		room.getView().addSystemMessage(topic);
		room.onCommand("Chat");
	}

	/** A member joined ("J") or left the room or group. */
	public static void updateRoom(String nick, String action, String roomId) {
		ChatBaseScreen room = ChatBaseScreen.find(roomId);
		// Open rooms are searched before group chats.
		if (room == null) room = ChatGroup.findGroupChat(roomId);
		if (room == null) return;
		// Any action other than J removes; with duplicate nicks only the first is removed.
		if (action.equals("J")) room.members.addElement(nick);
		else room.members.removeElement(nick);
	}
}
