import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectionTest extends Harness {
	@BeforeClass
	public static void startApp() throws Exception {
		start();
		signUp("ann", "0825551234");
	}

	@Test
	public void a0_droppedLineReconnectsAndLogsInAgain() throws Exception {
		ServerConnection old = Twogo.connection;
		Peer other = new Peer();
		other.send("0L", Prefs.getUserId(), Prefs.getLoginToken(), "ZA", "en", "1234", "0", "", "0");
		other.expect("L");
		waitFor(() -> Twogo.connection != old && Twogo.connection.getState() == 1);
		waitFor(() -> Prefs.loggedIn && form() == Twogo.mainMenu);
		assertTrue((Boolean) field(Twogo.instance, "retrying"));
	}

	@Test
	public void a_framesBeforeTheLoginWaitAndAreReplayed() {
		Prefs.loggedIn = false;
		MessageSink.handle("NW\u0001Title\u0001Text\u0000");
		MessageSink.handle("NW\u0001Title\u0001Text\u0000");
		assertEquals(0, Twogo.noticeScreen.size());
		assertEquals(1, Twogo.pendingMessages.size());
		Prefs.loggedIn = true;
		Twogo.flushPendingMessages();
		assertEquals(1, Twogo.noticeScreen.size());
		assertEquals(0, Twogo.pendingMessages.size());
	}

	@Test
	public void b_refusingServerIsDroppedForTheNext() throws Exception {
		ServerConnection old = Twogo.connection;
		Twogo.instance.addServer("127.0.0.1:1");
		Twogo.instance.shutdown((byte) 1);
		waitFor(() -> Twogo.connection != old && Twogo.connection.getState() == 1);
		assertEquals(4, ((java.util.Vector<?>) field(Twogo.instance, "serverList")).size());
		waitFor(() -> form() == Twogo.mainMenu);
	}

	@Test
	public void c_loginTimeoutReconnectsOnlyWhenNothingCame() throws Exception {
		ServerConnection old = Twogo.connection;
		new LoginTimeout(Twogo.instance).run();
		assertSame(old, Twogo.connection);
		java.lang.reflect.Field received = Twogo.class.getDeclaredField("messageReceived");
		received.setAccessible(true);
		received.set(Twogo.instance, false);
		new LoginTimeout(Twogo.instance).run();
		waitFor(() -> Twogo.connection != old && Prefs.loggedIn && form() == Twogo.mainMenu);
	}

	@Test
	public void d_pushedSplashIsStoredAndShownAtTheNextStart() throws Exception {
		assertEquals("1", Twogo.userStore.getString("newSplash"));
		assertEquals("http://chatnow.example/", Twogo.userStore.getString("splashURL"));
		BootLoader.setSplashImage(null);
		RecordStorage.init();
		assertNotNull(BootLoader.getSplashImage());
		java.util.List<Object> told = new java.util.Vector<>();
		new SplashScreen().start(BootLoader.getSplashImage(), (source, data) -> told.add(source), null, 500);
		waitFor(() -> told.size() == 1);
	}

	@Test
	public void e_deniedNetworkAsksToRestartThenExits() {
		Twogo.instance.onNetworkDenied();
		waitFor(() -> form() == Twogo.alertBox);
		assertTrue(screenText().contains("You must allow network access"));
		key(LEFT);
		waitFor(() -> Twogo.userStore.getFreeSpace() == -1);
	}
}
