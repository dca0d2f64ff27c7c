/*
 * Checks settings, presence, server notices, news and the credits action against the server, with
 * friend bob watching for presence frames. The tests run in name order: a leaves the saved
 * settings on the server, b changes status and sound, and e ends the app, so it has to come last.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest extends Harness {
	static Peer bob;

	@BeforeClass
	public static void startApp() throws Exception {
		bob = startWithFriend();
	}

	@Test
	public void a_savedSettingsReachTheServerAndComeBackAtLogin() throws Exception {
		key('8');
		waitFor(() -> form() == Twogo.settingsScreen);
		assertEquals("Large", ((OptionField) item("Font Size")).getText());
		choose("Font Size", "Small");
		choose("Sound", "Off");
		choose("Show Offline", "No");
		choose("Status Message", "Busy");
		select("Save");
		waitFor(() -> form() == Twogo.mainMenu);
		assertEquals(Font.SIZE_SMALL, FontTable.normalFont.getSize());
		assertFalse(Prefs.isSoundEnabled());
		// The local values are flipped back before reconnecting, so the checks after login pass
		// only if the server's SES reply restores the saved ones.
		Prefs.setSoundEnabled(true);
		Prefs.showOffline = true;
		Prefs.statusMessage = "";
		Prefs.setFontSize(2);
		Prefs.loggedIn = false;
		Twogo.instance.shutdown((byte) 1);
		waitFor(() -> Prefs.loggedIn && form() == Twogo.mainMenu && Prefs.getFontSize() == 0);
		assertFalse(Prefs.isSoundEnabled());
		assertFalse(Prefs.showOffline);
		assertEquals("Busy", Prefs.statusMessage);
		assertNotNull(Twogo.userStore.getString("settings"));
	}

	@Test
	public void b_presenceGoesToFriendsAndSoundToggles() throws Exception {
		key('0');
		key(DOWN, DOWN, DOWN, DOWN, FIRE);
		waitFor(() -> form() == Twogo.statusScreen);
		select("Away");
		// bob sees the new status as a P frame whose field 2 is "B", with ann's id in field 1.
		assertEquals(Prefs.getUserId(), bob.expect("P", 2, "B")[1]);
		assertTrue(Twogo.mainMenu.title.endsWith("- Away"));
		boolean sound = Prefs.isSoundEnabled();
		key('0');
		key(UP, FIRE);
		assertEquals(!sound, Prefs.isSoundEnabled());
		// After a toggle, the menu label names the state the next toggle would switch to.
		assertEquals(sound ? "Sound On" : "Sound Off", ChatSuffix.menuItems[5]);
	}

	@Test
	public void c_serverNoticesShowAndAreDismissed() {
		// 4242 is not on ann's friends list, so the server answers with an error that shows in the
		// alert box.
		Twogo.instance.sendMessage("4242", "hello");
		waitFor(() -> form() == Twogo.alertBox);
		assertTrue(screenText().contains("not on your friends list"));
		key(LEFT);
		waitFor(() -> form() == Twogo.mainMenu);
		Twogo.instance.sendReport("r1");
		waitFor(() -> form() == Twogo.notifier);
		// Server notices carry the brand in their second field, and it becomes the notifier's
		// title.
		assertEquals("kestrel", Twogo.notifier.title);
		key(LEFT);
		waitFor(() -> form() == Twogo.mainMenu);
	}

	@Test
	public void d_newsListsTheServersItems() {
		key('6');
		waitFor(() -> form() == Twogo.noticeScreen && !form().loading && form().size() == 4);
		assertTrue(form().itemAt(0) instanceof TitledItem);
		key(RIGHT);
	}

	@Test
	public void e_getGoCreditsHandsTheAddressToThePhoneAndExits() throws Exception {
		java.util.List<String> said = new java.util.Vector<>();
		org.microemu.app.ui.Message.addListener((level, title, text, e) -> said.add(text));
		key('7');
		// The address reaches the emulator as a platform message, which the listener added above
		// records.
		waitFor(() -> said.toString().contains(MainMenu.creditsUrl));
		waitFor(() -> Twogo.userStore.getFreeSpace() == -1);
		assertNull(ChatRegistry.savedChats);
		// Exiting drops the connection, and the server then tells friends with presence "U" that
		// ann is offline.
		assertEquals(Prefs.getUserId(), bob.expect("P", 2, "U")[1]);
	}
}
