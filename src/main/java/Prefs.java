/**
 * Settings and account state, kept in Twogo.userStore across starts. State: 0 new install, 2 number
 * unknown (details form), 3 number known (PIN form), 4 and 5 signed in, 6 sign in with name and PIN.
 */
public final class Prefs {
	public static boolean allowOfflineChat;
	public static int dataVersion;
	public static String userName;
	public static String displayName;
	public static String email;
	public static String statusText;
	public static String avatarId;
	public static long joinDate;
	public static int credits;
	public static int friendLimit;
	public static int roomLimit;
	public static int groupLimit;
	public static int uploadLimit;
	/**
	 * MessageSink queues all but the sign-up and login frames while this is false;
	 * resetSessionData clears it.
	 */
	public static boolean loggedIn;
	public static boolean openContactsFirst;
	public static String statusMessage = "";
	public static boolean showOffline = true;
	public static boolean autoAway;
	public static boolean compactMode;
	public static char presence = 'A';
	/** Alert on: 0 friend online, 1 new message, 5 server message, 6 question, 7 presence; 9 vibrates. */
	public static boolean[] alertFlags = { true, true, true, true, true, true, true, true, true, false };
	public static boolean extendedHistory;

	/**
	 * After load, only setState changes it, and setState also writes the new value to the store.
	 */
	private static byte state;
	private static String userId;
	private static String loginToken;
	private static String password;
	private static String mobileNumber;
	private static String country;
	private static String language;
	private static String sessionId;
	private static String profileText;
	private static long userNumber;
	private static int alertMode;
	/**
	 * Option index of the font size, 0 to 2 on the settings screen; default 2.
	 */
	private static int fontSize = 2;
	private static boolean soundEnabled = true;
	private static boolean inlineEditing;

	public static void load() {
		RecordStorage s = Twogo.userStore;
		String v = s.getString("state");
		// No stored state means a new install, state 0; any other missing key leaves its field
		// null.
		state = v == null ? 0 : Byte.parseByte(v);
		userId = s.getString("uid");
		loginToken = s.getString("token");
		password = s.getString("pw");
		mobileNumber = s.getString("mobile");
		country = s.getString("country");
		language = s.getString("lang");
		sessionId = s.getString("sid");
		inlineEditing = "1".equals(s.getString("inline"));
		String settings = s.getString("settings");
		if (settings != null) {
			// The stored string lacks the code, so "SES" is put in front to line the tokens up
			// with the server's SES frame, where t[1] is the alert mode.
			setSettings(TextUtil.split("SES\1" + settings, '\1'));
		}
		String alerts = s.getString("alerts");
		// Each stored character sets one flag in order: "1101" turns flags 0, 1 and 3 on and 2
		// off, leaves the rest at their defaults, and extra characters are ignored.
		for (int i = 0; alerts != null && i < alerts.length() && i < alertFlags.length; i++) {
			alertFlags[i] = alerts.charAt(i) == '1';
		}
	}

	/** Settings in the order of the SES request, from token 1 on. */
	private static void setSettings(String[] t) {
		// All of t[1] to t[8] are needed; a missing or non-numeric token throws.
		alertMode = Integer.parseInt(t[1]);
		statusMessage = t[2];
		showOffline = t[3].equals("1");
		openContactsFirst = t[4].equals("1");
		autoAway = t[5].equals("1");
		fontSize = Integer.parseInt(t[6]);
		soundEnabled = t[7].equals("1");
		compactMode = t[8].equals("1");
	}

	/** Stores the settings and alert flags after they change. */
	public static void saveSettings() {
		StringBuffer sb = new StringBuffer();
		// Fields go in the order setSettings reads them, joined by character 1, so load can read
		// this string back.
		sb.append(alertMode).append('\1').append(statusMessage).append('\1').append(showOffline ? 1 : 0).append('\1')
				.append(openContactsFirst ? 1 : 0).append('\1').append(autoAway ? 1 : 0).append('\1').append(fontSize)
				.append('\1').append(soundEnabled ? 1 : 0).append('\1').append(compactMode ? 1 : 0);
		Twogo.userStore.putString("settings", sb.toString());
		// The buffer is reused for the alert flags, one '0' or '1' per flag.
		sb.setLength(0);
		for (int i = 0; i < alertFlags.length; i++) sb.append(alertFlags[i] ? '1' : '0');
		Twogo.userStore.putString("alerts", sb.toString());
	}

	private static void put(String key, String value) {
		// A null value leaves the stored value as it was, so a field set to null in memory keeps
		// its old stored value.
		if (value != null) Twogo.userStore.putString(key, value);
	}

	public static boolean isInlineEditing() {
		return inlineEditing;
	}

	public static void setInlineEditing(boolean on) {
		inlineEditing = on;
		put("inline", on ? "1" : "0");
	}

	public static String getUserId() {
		return userId;
	}

	public static String getLoginToken() {
		return loginToken;
	}

	public static String getPassword() {
		return password;
	}

	/** Stores what the server gave at sign-up or sign-in. */
	public static void setCredentials(String id, String token, String pw) {
		userId = id;
		loginToken = token;
		password = pw;
		put("uid", id);
		put("token", token);
		put("pw", pw);
	}

	public static void setUserId(String id) {
		userId = id;
		put("uid", id);
	}

	public static String getCountry() {
		return country;
	}

	public static void setCountry(String c) {
		country = c;
		put("country", c);
	}

	public static String getLanguage() {
		return language;
	}

	public static void setLanguage(String l) {
		language = l;
		put("lang", l);
	}

	public static String getMobileNumber() {
		return mobileNumber;
	}

	public static void setMobileNumber(String number) {
		mobileNumber = number;
		put("mobile", number);
	}

	public static String getDefaultNumber() {
		return "";
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static void setSessionId(String id) {
		sessionId = id;
		put("sid", id);
	}

	/** The client holds friends of an earlier login. */
	public static boolean hasLocalData() {
		// True when the chat registry holds any friend.
		return ChatRegistry.size() > 0;
	}

	public static byte getState() {
		return state;
	}

	public static void setState(byte s) {
		state = s;
		put("state", String.valueOf(s));
	}

	public static void resetSessionData() {
		loggedIn = false;
	}

	/**
	 * Clears the profile fields in memory only; the store is not touched.
	 */
	public static void resetUserData() {
		userName = null;
		displayName = null;
		email = null;
		statusText = null;
		profileText = null;
		avatarId = null;
		userNumber = 0;
	}

	public static int getClientTypeId() {
		return GameScreen.getPlatform();
	}

	public static void setUserNumber(long number) {
		userNumber = number;
	}

	public static void setProfileText(String text) {
		profileText = text;
	}

	public static int getAlertMode() {
		return alertMode;
	}

	/** 0 all alerts, 1 all and vibrate, 2 new messages only, 3 none. */
	public static void setAlertMode(int mode) {
		alertMode = mode;
		// For modes 0 and 1 flags 0 to 8 are all on; mode 2 turns on only flag 1, mode 3 none.
		// Flag 9 is on only for mode 1. The mode itself is stored only by saveSettings.
		for (int i = 0; i < 9; i++) alertFlags[i] = mode < 2 || mode == 2 && i == 1;
		alertFlags[9] = mode == 1;
	}

	public static int getFontSize() {
		return fontSize;
	}

	public static void setFontSize(int size) {
		fontSize = size;
		// The font table is reloaded at once; the size is stored only by saveSettings.
		FontTable.load(size);
	}

	public static boolean isSoundEnabled() {
		return soundEnabled;
	}

	public static void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	/** Messages carry no colour prefix: the colour is the default one. */
	public static String getMessagePrefix() {
		return "";
	}
}
