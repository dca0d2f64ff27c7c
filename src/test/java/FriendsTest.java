import static org.junit.Assert.*;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Tests run in name order and share bob and friend; each starts on the screen the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendsTest extends Harness {
	static Peer bob;
	static Chat friend;

	@BeforeClass
	public static void startApp() throws Exception {
		start();
		signUp("ann", "0825551234");
		bob = Peer.signUp("bob", "0835550000");
	}

	@Test
	public void a_addFriendsFormTypedInlineAddsTheFriendOnBothSides() throws Exception {
		key('8');
		waitFor(() -> form() == Twogo.settingsScreen);
		choose("Inline Editing", "Yes");
		select("Save");
		waitFor(() -> form() == Twogo.mainMenu);
		Prefs.load();
		assertTrue(Prefs.isInlineEditing());
		key('2');
		waitFor(() -> form() instanceof FormScreen);
		form().focusItem(item("Username"));
		// Typed inline; LEFT sets the value and the form stays open.
		key('b', 'o', 'b', LEFT);
		assertTrue(form() instanceof FormScreen);
		Prefs.setInlineEditing(false);
		select("Add");
		waitFor(() -> ChatRegistry.getChat(bob.id) != null);
		friend = ChatRegistry.getChat(bob.id);
		assertEquals("ann", bob.expect("MPG")[2]);
		waitFor(() -> form() == Twogo.notifier);
		assertTrue(screenText().contains("bob was added to your friends."));
		key(LEFT);
		key('1');
		waitFor(() -> form() == Twogo.contactList);
		assertSame(friend.getListItem(), form().getFocused());
		assertTrue(screenText().startsWith("Friends (1)"));
	}

	@Test
	public void b_presenceChangesColourAndOrder() throws Exception {
		assertEquals(FontTable.onlineColor, friend.getListItem().customColor);
		bob.send("P", "B");
		waitFor(() -> friend.getListItem().customColor == FontTable.awayColor);
		assertEquals("Away", friend.getPresenceName());
		Prefs.showOffline = false;
		bob.send("P", "U");
		// With offline friends hidden, presence U takes bob off the list and A brings him back.
		waitFor(() -> Twogo.contactList.indexOf(friend.getListItem()) < 0);
		bob.send("P", "A");
		waitFor(() -> Twogo.contactList.indexOf(friend.getListItem()) >= 0);
		// Restored so later tests see the full list.
		Prefs.showOffline = true;
	}

	@Test
	public void c_messageForAClosedChatStarsTheFriendAndCounts() throws Exception {
		bob.send("M", Prefs.getUserId(), "hi *there*");
		waitFor(() -> "Friends (1)".equals(Twogo.mainMenu.itemAt(0).text));
		assertTrue(Twogo.chatWindows.contains(friend));
		assertTrue(friend.getListItem().isStarred());
	}

	@Test
	public void d_chatShowsLinesTypingAndSendsWhatIsWritten() throws Exception {
		form().focusItem(friend.getListItem());
		key(FIRE);
		waitFor(() -> form() instanceof ChatWindow);
		// Opening the chat takes bob off the waiting chat windows.
		assertFalse(Twogo.chatWindows.contains(friend));
		// The stars are not shown, so "hi *there*" reads "hi there".
		assertTrue(screenText().contains("bob: hi there"));
		bob.send("MTC", Prefs.getUserId());
		waitFor(() -> form().itemAt(form().size() - 1) instanceof TypingIndicator);
		bob.send("M", Prefs.getUserId(), "still here");
		waitFor(() -> screenText().contains("bob: still here"));
		// A new line from bob removes the typing indicator.
		assertFalse(form().itemAt(form().size() - 1) instanceof TypingIndicator);
		ChatWindow window = (ChatWindow) form();
		key(FIRE);
		waitFor(() -> current() instanceof TextBox);
		assertEquals("MTC", bob.expect("MTC")[0]);
		TextBox box = (TextBox) current();
		window.commandAction(ChatSuffix.smileysCommand, box);
		waitFor(() -> form() == Twogo.smileyPicker);
		key(LEFT);
		waitFor(() -> current() instanceof TextBox);
		box.setString(box.getString() + "great");
		window.commandAction(ChatSuffix.boldCommand, box);
		assertEquals(":-) *great* ", box.getString());
		window.commandAction(ChatSuffix.sendCommand, box);
		// What is sent keeps the stars; the chat line below shows it without them.
		assertEquals(":-) *great* ", bob.expect("M")[3]);
		assertTrue(screenText(), screenText().contains("ann: :-) great"));
		assertTrue(Twogo.recentMessages.contains(":-) *great* "));
	}

	@Test
	public void e_inlineComposeSendsWhenDone() throws Exception {
		Prefs.setInlineEditing(true);
		key(FIRE);
		assertTrue(form().getFocused() instanceof TextInputItem);
		assertEquals("Done", form().leftLabel());
		// 'h' and 'i' go in as typed, '0' is a space, and two quick '2's multi-tap to 'b', giving
		// "hi b".
		key('h', 'i', '0', '2', '2');
		assertEquals("MTC", bob.expect("MTC")[0]);
		key(LEFT);
		assertEquals("hi b", bob.expect("M")[3]);
		assertFalse(form().getFocused() instanceof TextInputItem);
		// Turned off again so later tests type in text boxes.
		Prefs.setInlineEditing(false);
	}

	@Test
	public void f_closeChatReturnsToTheList() {
		form().runCommand("Close Chat");
		waitFor(() -> form() == Twogo.contactList);
		assertFalse(friend.isChatActive());
	}

	@Test
	public void g_renameMoveAndProfile() throws Exception {
		form().focusItem(friend.getListItem());
		key(LEFT);
		// Five DOWNs and FIRE pick the sixth entry, which opens chatList.
		key(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		waitFor(() -> form() == Twogo.chatList);
		enter(item("Name"), "Bobby");
		select("Save");
		waitFor(() -> form() == Twogo.contactList);
		assertEquals("Bobby", friend.getDisplayName());
		form().focusItem(friend.getListItem());
		form().runCommand("Move Friend");
		waitFor(() -> form() == Twogo.replyScreen);
		enter(item("New group"), "Work");
		select("Move");
		waitFor(() -> form() == Twogo.contactList);
		assertTrue(screenText().startsWith("Work (1)"));
		form().focusItem(friend.getListItem());
		form().runCommand("View Profile");
		waitFor(() -> form() == Twogo.im_profile && !form().loading);
		assertTrue(screenText().contains("Username: bob"));
		key(RIGHT);
		form().focusItem(friend.getListItem());
		// Adding bob again brings up the already-your-friend notice.
		form().runCommand("Add Again");
		waitFor(() -> form() == Twogo.notifier);
		assertTrue(screenText().contains("already your friend"));
		key(LEFT);
	}

	@Test
	public void h_removeAsksThenRemovesOnBothSides() throws Exception {
		waitFor(() -> form() == Twogo.contactList);
		form().focusItem(friend.getListItem());
		form().runCommand("Remove Friend");
		waitFor(() -> form() == Twogo.choiceDialog);
		// LEFT confirms the removal.
		key(LEFT);
		waitFor(() -> ChatRegistry.getChat(bob.id) == null);
		// Bob receives RF naming ann's id.
		assertEquals(Prefs.getUserId(), bob.expect("RF")[1]);
		assertTrue(screenText().contains("You have no friends yet"));
	}

	@Test
	public void i_shortcutMenuAndOwnProfile() {
		key('0');
		key(DOWN, DOWN, FIRE);
		waitFor(() -> form() == Twogo.activeChats);
		key(RIGHT);
		waitFor(() -> form() == Twogo.mainMenu);
		key('5');
		waitFor(() -> form() == Twogo.im_profile);
		assertTrue(screenText().contains("Username: ann"));
	}
}
