/*
 * Drives the sign-up, reconnect and sign-in flows through the emulated UI against the chat server,
 * using Harness helpers to press keys, fill items and wait for screens. The methods share app
 * state and must run in name order: a stores the credentials that b logs in with, and c replaces
 * them with bob's.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * NAME_ASCENDING is what turns the a_, b_, c_ prefixes into an execution order; without it b and c
 * could run before any login exists.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegistrationTest extends Harness {
	@BeforeClass
	public static void startApp() throws Exception {
		start();
	}

	@Test
	public void a_signUpRefusesBadInputThenLogsIn() {
		key(LEFT);
		waitFor(() -> form() instanceof SearchScreen && !form().loading && form().size() > 3);
		enter(item("Type to search"), "ke");
		waitFor(() -> form().size() == 3);
		assertEquals("Kenya", form().itemAt(2).text);
		enter(item("Type to search"), "zz");
		// "zz" matches no region, so only the two non-result items remain.
		assertEquals(2, form().size());
		enter(item("Type to search"), "");
		select("South Africa");
		waitFor(() -> form() instanceof MobileNumberScreen);
		assertEquals("ZA", Prefs.getCountry());
		select("Continue");
		waitFor(() -> form() instanceof MessageDialog);
		assertTrue(screenText().startsWith("Please enter your correct mobile number."));
		key(LEFT);
		enter(item("mobileNumber"), "12");
		// Waiting for state 0 makes sure the server's check of "12" has come back before Continue;
		// it fails because a mobile number needs 7 to 15 digits.
		waitFor(() -> ((ValidatedField) item("mobileNumber")).getValidationState() == 0);
		select("Continue");
		waitFor(() -> form() instanceof MessageDialog);
		assertTrue(screenText().startsWith("The mobile number you entered is invalid"));
		key(LEFT);
		enter(item("mobileNumber"), "0825551234");
		select("Continue");
		waitFor(() -> form() instanceof MessageScreen);
		key(LEFT);
		waitFor(() -> form() instanceof DetailsForm && !form().loading);
		enter(item("User Name"), "ann");
		enter(item("Display Name"), "Ann Lee");
		// The server accepts only a PIN of exactly four digits, so "12" leads to the error dialog
		// dismissed below.
		enter(item("PIN"), "12");
		waitFor(() -> ((ValidatedField) item("PIN")).getValidationState() == 0);
		select("Continue");
		waitFor(() -> form() instanceof MessageDialog);
		key(LEFT);
		enter(item("PIN"), "1234");
		select("Continue");
		waitFor(() -> form() == Twogo.mainMenu);
		assertTrue(Prefs.loggedIn);
		assertEquals("Ann Lee", Prefs.displayName);
		assertEquals("1234", Prefs.getPassword());
	}

	@Test
	public void b_reconnectLogsInWithStoredCredentials() {
		Prefs.loggedIn = false;
		// Dropping the connection with loggedIn cleared forces a fresh login from the stored id,
		// token and PIN.
		Twogo.instance.shutdown((byte) 1);
		waitFor(() -> Prefs.loggedIn && form() == Twogo.mainMenu);
		assertEquals(5, Prefs.getState());
	}

	@Test
	public void c_wrongStoredPasswordAsksToSignInThenKnownNumberTakesItsPin() throws Exception {
		Peer bob = Peer.signUp("bob", "0835550000");
		// Keeping the id and token but storing "9999" makes the server refuse the PIN at login,
		// which brings up the sign-in dialog.
		Prefs.setCredentials(Prefs.getUserId(), Prefs.getLoginToken(), "9999");
		Prefs.loggedIn = false;
		Twogo.instance.shutdown((byte) 1);
		waitFor(() -> form() instanceof MessageDialog);
		assertFalse(Prefs.loggedIn);
		key(LEFT);
		waitFor(() -> form() instanceof PinForm);
		assertEquals(6, Prefs.getState());
		key(RIGHT);
		waitFor(() -> form() instanceof MobileNumberScreen);
		// For an already registered number the server answers with that user's id, so the PIN form
		// is for bob rather than ann.
		enter(item("mobileNumber"), "0835550000");
		select("Continue");
		waitFor(() -> form() instanceof PinForm && !form().loading);
		assertTrue(screenText().startsWith("Please enter your ChatNow PIN for 0835550000."));
		assertEquals(bob.id, Prefs.getUserId());
		enter(item("PIN"), "4321");
		select("Sign In");
		waitFor(() -> form() instanceof MessageDialog);
		key(LEFT);
		enter(item("PIN"), "1234");
		select("Sign In");
		waitFor(() -> Prefs.loggedIn && form() == Twogo.mainMenu);
		assertEquals("bob", Prefs.userName);
	}
}
