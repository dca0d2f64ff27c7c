/*
 * Exercises public rooms and group chats with a second client, bob, who is ann's friend and sends
 * or awaits raw protocol frames. The tests run in name order and build on each other: a joins room
 * r1, which b then uses, and d's group is the one it later finds in the active chat list. write
 * types a line into the open ChatWindow and sends it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomsTest extends Harness {
	static Peer bob;

	@BeforeClass
	public static void startApp() throws Exception {
		bob = startWithFriend();
	}

	/**
	 * Opens the TextBox with FIRE, fills it, then calls commandAction with the send command
	 * directly instead of pressing a soft key.
	 */
	static void write(String text) {
		ChatWindow window = (ChatWindow) form();
		key(FIRE);
		waitFor(() -> current() instanceof TextBox);
		((TextBox) current()).setString(text);
		window.commandAction(ChatSuffix.sendCommand, current());
	}

	@Test
	public void a_roomListComesInPagesAndJoiningOpensTheRoom() throws Exception {
		key('3');
		waitFor(() -> form() == Twogo.im_rooms && !form().loading);
		// The server sends rooms in pages of 10, so later rooms appear only after More Rooms asks
		// for the next page.
		assertEquals(11, form().size());
		select("More Rooms");
		waitFor(() -> form().size() == 14 && !form().loading);
		select("Lobby");
		waitFor(() -> form() instanceof ChatWindow);
		assertSame(ChatBaseScreen.find("r1").getView(), form());
		assertTrue(screenText().contains("Welcome to Lobby"));
	}

	@Test
	public void b_roomMessagesGoToEveryoneAndUsersAreListed() throws Exception {
		bob.send("CRJ", "r1");
		waitFor(() -> screenText().contains("bob has joined."));
		assertTrue(ChatBaseScreen.find("r1").members.contains("bob"));
		write("hello room");
		// Field 3 of a CRM frame is its text, so this waits for the room message bob receives with
		// "hello room".
		bob.expect("CRM", 3, "hello room");
		waitFor(() -> screenText().contains("ann: hello room"));
		// The leading backquote and digit form a colour prefix; the screen shows only "bob: hi".
		bob.send("CRM", "r1", "`3hi");
		waitFor(() -> screenText().contains("bob: hi"));
		form().runCommand("List Users");
		waitFor(() -> form() == Twogo.aboutScreen && !form().loading);
		// The List Users reply is a GU frame naming each member in join order, shown here
		// separated by spaces.
		assertEquals("ann bob ", screenText());
		key(RIGHT);
		form().runCommand("Report Abuse");
		waitFor(() -> form() == Twogo.notifier);
		key(LEFT);
		form().runCommand("Leave Room");
		waitFor(() -> ChatBaseScreen.find("r1") == null);
		// Leaving makes the server tell the remaining members with an RE frame whose field 2 is
		// "L".
		assertEquals("L", bob.expect("RE")[2]);
	}

	@Test
	public void c_blockedRoomIsClosedByTheServer() {
		Twogo.instance.joinRoom("r2");
		waitFor(() -> ChatBaseScreen.find("r2") != null);
		// Blocking makes the server send CRP, which closes the room window, and then an info
		// notice, hence the two waits in that order.
		form().runCommand("Block");
		waitFor(() -> ChatBaseScreen.find("r2") == null);
		waitFor(() -> form() == Twogo.notifier);
		key(LEFT);
	}

	@Test
	public void d_groupChatStartsInvitesTalksRenamesAndKicks() throws Exception {
		key(RIGHT);
		key('4');
		waitFor(() -> form() == Twogo.activeChats);
		assertTrue(screenText(), screenText().startsWith("You have no active chats."));
		key('7');
		waitFor(() -> form() instanceof ChatWindow);
		ChatGroup group = (ChatGroup) Twogo.groupChats.elementAt(0);
		assertEquals("My Group Chat 1", group.title);
		form().runCommand("Invite");
		waitFor(() -> form() == Twogo.groupScreen);
		key(FIRE);
		assertTrue(((SelectItem) form().itemAt(0)).isChecked());
		form().runCommand("Invite");
		// The server forwards the invite as GI with the inviter's id and the group id, so field 2
		// is the group id.
		String[] invite = bob.expect("GI");
		assertEquals(group.getId(), invite[2]);
		waitFor(() -> form() == Twogo.notifier);
		key(LEFT);
		bob.send("GA", invite[2]);
		waitFor(() -> screenText().contains("bob has joined."));
		bob.send("CRM", group.getId(), "group hello");
		waitFor(() -> screenText().contains("bob: group hello"));
		form().runCommand("Rename Group");
		waitFor(() -> form() == Twogo.groupList);
		enter(item("Name"), "Team");
		select("Save");
		// Renaming reaches the other members as GR, group id, new name.
		assertEquals("Team", bob.expect("GR")[2]);
		assertEquals("Team", group.title);
		form().runCommand("Kick User");
		waitFor(() -> form() == Twogo.aboutScreen && !form().loading);
		select("bob");
		// Only the owner may kick; the kicked user receives CRP with the group id in field 1.
		assertEquals(group.getId(), bob.expect("CRP")[1]);
		Twogo.activeChats.rebuild();
		assertSame(group.getListItem(), Twogo.activeChats.itemAt(0));
	}

	@Test
	public void e_inviteIsAskedAndAcceptingJoins() throws Exception {
		bob.send("CPC");
		String id = bob.expect("CPC")[1];
		// bob first makes his own group with CPC, then invites ann; the app asks her in a choice
		// dialog whose payload is the group id.
		bob.send("GI", id, Prefs.getUserId());
		waitFor(() -> form() == Twogo.choiceDialog);
		assertEquals(id, Twogo.choiceDialog.payload);
		key(LEFT);
		waitFor(() -> ChatGroup.findGroupChat(id) != null && form() == ChatGroup.findGroupChat(id).getView());
		assertEquals("Group Chat with bob", ChatGroup.findGroupChat(id).title);
		bob.send("CRM", id, "welcome");
		waitFor(() -> screenText().contains("bob: welcome"));
		form().runCommand("Leave Room");
		waitFor(() -> ChatGroup.findGroupChat(id) == null);
	}
}
