/*
 * Builds a room's chat window, with its room commands, and its list row, and adds one to the
 * open-chat count, which close takes back. The window, and the row built with this screen as its
 * handler, send their commands to onCommand. Leaving sends CRP with the room id, then drops the
 * room from the active and group lists and rebuilds the active chats list.
 */
import java.util.Vector;

/**
 * A room: its chat view, its line on the active chats list and its members. Writing sends to the
 * room; leaving closes the screen.
 */
public class ChatBaseScreen implements CommandHandler, KeyHandler {
	protected final ChatWindow layout;
	protected final ContactItem contact;
	protected String title;
	protected final String id;
	public final Vector members = new Vector();

	public ChatBaseScreen(String title, String id) {
		this.title = title;
		this.id = id;
		layout = new ChatWindow(title, this);
		layout.addCommand("List Users");
		layout.addMenuCommand("Report Abuse");
		layout.addMenuCommand("Block");
		layout.addMenuCommand("Leave Room");
		contact = new ContactItem(title, -1, Images.icons[2], this);
		contact.addCommand("Chat");
		contact.addCommand("Leave Room");
		Twogo.updateCounts(1);
	}

	/**
	 * This is a linear search of the active rooms by id, returning null when none matches.
	 */
	public static ChatBaseScreen find(String roomId) {
		for (int i = 0; i < Twogo.activeRooms.size(); i++) {
			if (get(i).id.equals(roomId)) return get(i);
		}
		return null;
	}

	public static ChatBaseScreen get(int i) {
		return (ChatBaseScreen) Twogo.activeRooms.elementAt(i);
	}

	public String getId() {
		return id;
	}

	public ChatWindow getView() {
		return layout;
	}

	public ContactItem getListItem() {
		return contact;
	}

	public void handleCommand(String command) {
		onCommand(command);
	}

	public void onCommand(String label) {
		if (label == "Chat") {
			GameScreen.setView(layout);
		} else if (label == "Write") {
			layout.startWriting();
		} else if (label == "List Users" && !(this instanceof ChatGroup)) {
			Twogo.aboutScreen.requestUsers(id, 0);
		} else if (label == "Report Abuse") {
			Twogo.instance.sendReport(id);
		} else if (label == "Block") {
			Twogo.instance.sendRoomBlock(id);
		} else if (label == "Leave Room") {
			Twogo.connection.send("CRP", id);
			goBack();
		}
	}

	protected void goBack() {
		close();
	}

	/** Takes the screen off the lists and leaves it. */
	public void close() {
		Twogo.activeRooms.removeElement(this);
		Twogo.groupChats.removeElement(this);
		Twogo.updateCounts(-1);
		Twogo.activeChats.rebuild();
		// This navigates back only when the room's window is the current view.
		if (layout.isShown()) layout.goBack();
	}

	public void onTextChanged(Object source, String text) {
		Twogo.instance.sendRoomMessage(id, text);
	}

	/**
	 * The room is told that the user is typing, with the code 'T'.
	 */
	public void onEvent(Object source) {
		Twogo.instance.sendTyping(id, 'T');
	}
}
