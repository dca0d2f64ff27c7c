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
	public void a_droppedLineReconnectsAndLogsInAgain() throws Exception {
		Connection2 old = Twogo.connection;
		Peer other = new Peer();
		other.send("0L", Prefs.getUserId(), Prefs.getLoginToken(), "ZA", "en", "1234", "0", "", "0");
		other.expect("L");
		waitFor(() -> Twogo.connection != old && Twogo.connection.getState() == 1);
		waitFor(() -> Prefs.loggedIn && form() == Twogo.mainMenu);
		assertTrue((Boolean) field(Twogo.instance, "retrying"));
	}

	@Test
	public void b_failedServerIsDroppedForTheNext() {
		Connection2 old = Twogo.connection;
		Twogo.instance.onConnectFailed();
		waitFor(() -> Twogo.connection != old && Twogo.connection.getState() == 1);
		assertEquals(3, ((java.util.Vector<?>) fieldOf(Twogo.instance, "serverList")).size());
	}

	static Object fieldOf(Object o, String name) {
		try {
			return field(o, name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void c_deniedNetworkAsksToRestartThenExits() {
		Twogo.instance.onNetworkDenied();
		waitFor(() -> form() == Twogo.alertBox);
		assertTrue(screenText().contains("You must allow network access"));
		key(LEFT);
		waitFor(() -> Twogo.userStore.getFreeSpace() == -1);
	}
}
