import java.util.Vector;

/**
 * A friend group: its friends, and how many of them have unread chats. The static list holds the
 * user's groups; run empties it when the program ends.
 */
public class Cleanup implements CommandHandler {
	/**
	 * Shared by every instance; run empties it, and forName refills it one group at a time.
	 */
	private static final Vector groups = new Vector();
	public final String name;
	private final Vector chats = new Vector();
	public int chatCount;
	public int pendingCount;

	public Cleanup(String name) {
		this.name = name;
	}

	public static void run() {
		groups.removeAllElements();
	}

	/**
	 * Token 0 is skipped. Names already known keep their group, so repeating a name makes no
	 * second group.
	 */
	public static void setGroups(String[] t) {
		for (int i = 1; i < t.length; i++) forName(t[i]);
	}

	/** The group of that name, made when there is none. */
	public static Cleanup forName(String name) {
		// Linear search by exact, case-sensitive name.
		for (int i = 0; i < groups.size(); i++) {
			if (groupAt(i).name.equals(name)) return groupAt(i);
		}
		Cleanup group = new Cleanup(name);
		groups.addElement(group);
		return group;
	}

	public static int groupCount() {
		return groups.size();
	}

	public static Cleanup groupAt(int i) {
		return (Cleanup) groups.elementAt(i);
	}

	public void add(Chat chat) {
		// A chat already in the group is not added again.
		if (!chats.contains(chat)) chats.addElement(chat);
	}

	public void remove(Chat chat) {
		chats.removeElement(chat);
	}

	public int size() {
		return chats.size();
	}

	public Chat get(int i) {
		return (Chat) chats.elementAt(i);
	}

	/**
	 * The counts change only when these methods are called, never on their own.
	 */
	public void updateChats() {
		chatCount = count(Twogo.chatWindows);
	}

	public void updatePending() {
		pendingCount = count(Twogo.pendingActions);
	}

	/**
	 * Counts this group's chats that also appear in v.
	 */
	private int count(Vector v) {
		int n = 0;
		for (int i = 0; i < chats.size(); i++) {
			if (v.contains(chats.elementAt(i))) n++;
		}
		return n;
	}

	public void handleCommand(String command) {
		// Reference comparison, as CommandHandler requires of labels.
		if (command == "Add Friend") Twogo.instance.requestAddFriends();
	}
}
