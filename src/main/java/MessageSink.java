/**
 * Hands each server frame to the handler that reads it. Frames of the session that come before the
 * login has finished wait in Twogo.pendingMessages.
 */
public final class MessageSink {
	/**
	 * Each code is padded by spaces so that indexOf matches whole codes only: " L " is found, but
	 * "L" inside " REGCLG " does not count. Frames with any other code need Prefs.loggedIn.
	 */
	private static final String startCodes = " CTID V REGCLG REGCD REGFV REGRC REGSLG PFR REGOK L SES E I ";

	/** Frames are handled one at a time, and not while the program starts a session. */
	public static void handle(String frame) {
		// Exceptions from any handler are caught below, so a malformed frame is printed and
		// skipped, and later frames are still delivered.
		synchronized (Twogo.instance) {
			try {
				// The last character, the terminator, is cut before the frame is split on the
				// delimiter; t[0] is the code.
				String[] t = TextUtil.split(frame.substring(0, frame.length() - 1), ServerConnection.DELIMITER);
				if (startCodes.indexOf(" " + t[0] + " ") == -1 && !Prefs.loggedIn) {
					// Before login such frames are queued only while Twogo.pendingMessages exists
					// and are dropped otherwise; the L branch flushes them.
					if (Twogo.pendingMessages != null) Twogo.addPendingMessage(frame);
					return;
				}
				dispatch(t, frame);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void dispatch(String[] t, String frame) {
		Twogo app = Twogo.instance;
		String code = t[0];
		if (code.equals("E") || code.equals("I") || code.equals("CRPG")) {
			if (code.equals("E") && ScreenManager.getInstance().isShown()) {
				Twogo.alertBox.showMessage(t[1], t[2], app);
			} else {
				Twogo.onServerCommand(frame);
			}
		} else if (code.equals("CTID")) {
			// A missing or empty id keeps the stored session id.
			if (t.length > 1 && t[1].length() > 0) Prefs.setSessionId(t[1]);
			app.sendSessionInfo();
		} else if (code.equals("V")) {
			app.sendDeviceInfo();
		} else if (code.equals("REGCLG") || code.equals("REGCD")) {
			// Name and code pairs follow the code, and an odd last token is ignored: with 5 tokens
			// n is 2, names are t[1] and t[3], codes t[2] and t[4].
			int n = (t.length - 1) / 2;
			String[] names = new String[n];
			String[] codes = new String[n];
			for (int i = 0; i < n; i++) {
				names[i] = t[1 + 2 * i];
				codes[i] = t[2 + 2 * i];
			}
			SearchScreen regions = Twogo.getRegionScreen();
			// REGCLG replaces the list and ends loading; REGCD inserts into the list.
			if (code.equals("REGCLG")) {
				regions.setItems(names, codes);
				regions.setLoading(false);
			} else {
				regions.insertItems(names, codes);
			}
		} else if (code.equals("REGFV")) {
			ValidatedField.setState(t[1], Integer.parseInt(t[2]));
		} else if (code.equals("REGRC")) {
			Prefs.setState(Byte.parseByte(t[1]));
			if (t.length > 2 && t[2].length() > 0) Prefs.setUserId(t[2]);
			app.showRegistration();
		} else if (code.equals("REGSLG")) {
			Twogo.detailsForm.setFields(t);
		} else if (code.equals("PFR")) {
			Twogo.getPinForm().setLoading(false);
		} else if (code.equals("REGOK")) {
			Prefs.setCredentials(t[1], t[2], t[3]);
			// State 4 marks the account as signed in before the login request is sent.
			Prefs.setState((byte) 4);
			app.sendLogin();
		} else if (code.equals("L")) {
			// A login reply that arrives while the progress screen is shown resets the session
			// before the reply is applied.
			if (ScreenManager.getInstance().isShown()) app.resetSession();
			app.onLoginReply(t);
			// Frames held back before login are handed on only if the reply set loggedIn.
			if (Prefs.loggedIn) Twogo.flushPendingMessages();
		} else if (code.equals("SES")) {
			app.applySettings(t);
		} else if (code.equals("SSI")) {
			Cleanup.setGroups(t);
		} else if (code.equals("MPG")) {
			ChatRegistry.addFriend(t[1], t[2], t[3].charAt(0), t[4]);
		} else if (code.equals("P")) {
			app.onPresence(t[1], t[2]);
		} else if (code.equals("M")) {
			app.onDirectMessage(t[1], t[2], t[3]);
		} else if (code.equals("MTC")) {
			app.onTyping(t[1], t[2]);
		} else if (code.equals("RF")) {
			ChatContact c = ChatRegistry.findContact(t[1]);
			if (c != null) c.removeContact(false);
		} else if (code.equals("FRM")) {
			FormScreen form = FormScreen.getInstance();
			form.showWithTitle(t[1]);
			// After the title, fields come in triples of type, label and value; T makes a text
			// item with the value as a number, any other type makes a command, and an incomplete
			// last triple is skipped.
			for (int i = 2; i + 2 < t.length; i += 3) {
				if (t[i].equals("T")) form.addTextItem(t[i + 1], Integer.parseInt(t[i + 2]), (byte) 0);
				else form.addCommandWithValue(t[i + 1], t[i + 2]);
			}
			form.show();
		} else if (code.equals("PG")) {
			Twogo.im_profile.setFields(t);
		} else if (code.equals("RI")) {
			app.onRoomInfo(t);
		} else if (code.equals("RE")) {
			app.onRoomEvent(t);
		} else if (code.equals("CRM")) {
			app.routeMessage(t[1], t[2], t[3]);
		} else if (code.equals("CRP")) {
			app.leaveChat(t[1]);
		} else if (code.equals("CPC")) {
			ChatGroup group = ChatGroup.createMyGroupChat(t[1]);
			group.setKickEnabled(true);
			Twogo.activeChats.setLoading(false);
			Twogo.activeChats.rebuild();
			group.onCommand("Chat");
		} else if (code.equals("GI")) {
			app.onInvite(t[1], t[2]);
		} else if (code.equals("GR")) {
			ChatGroup group = ChatGroup.findGroupChat(t[1]);
			if (group != null) group.rename(t[2]);
		} else if (code.equals("GU")) {
			Twogo.aboutScreen.showUsers(t);
		} else if (code.equals("NW")) {
			Twogo.noticeScreen.addNews(t[1], t[2]);
		} else if (code.equals("N")) {
			app.onNotice(t[1], t[2]);
		}
	}

	/** A binary frame: a text header, a 0 byte, then the data. */
	public static void handle(byte[] raw) {
		try {
			// The header ends at the first 0 byte; a frame without one throws and is printed. This
			// handler takes no lock and does not check loggedIn.
			int end = 0;
			while (raw[end] != 0) end++;
			String[] t = TextUtil.split(new String(raw, 0, end, "UTF-8"), ServerConnection.DELIMITER);
			// The data is everything after the 0 byte: for 10 bytes with the 0 at index 3, data
			// holds 6 bytes.
			byte[] data = new byte[raw.length - end - 1];
			System.arraycopy(raw, end + 1, data, 0, data.length);
			if (t[0].equals("PIC")) {
				// PIC tokens are a picture id, a one-character kind and two numbers, passed on
				// with the data.
				DataRequester.onPage(Long.parseLong(t[1]), t[2].charAt(0), Integer.parseInt(t[3]), Integer.parseInt(t[4]), data);
			} else if (t[0].equals("SPL")) {
				// SPL stores the image with its id and URL and sets newSplash to 1.
				Twogo.userStore.putBytes("splash", data);
				Twogo.userStore.putString("splashId", t[1]);
				Twogo.userStore.putString("splashURL", t[2]);
				Twogo.userStore.putString("newSplash", "1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
