/**
 * A profile: a friend's, as the server sends it, or the user's own, which offers a new picture from
 * the camera or the phone's files.
 */
public class ProfileView extends BaseForm implements CommandHandler {
	public ProfileView() {
		super("Profile");
	}

	public void showContact(ChatContact contact) {
		clear();
		// A friend's profile has no commands; its fields come later through setFields.
		commands.removeAllElements();
		setTitle(contact.getDisplayName());
		setPreviousView(GameScreen.getView());
		show();
	}

	public void showOwn() {
		clear();
		setLoading(false);
		setTitle("My Profile");
		addCommand("Take Photo");
		addCommand("Choose Photo");
		addField("Name", Prefs.displayName);
		addField("Username", Prefs.userName);
		addField("Email", Prefs.email);
		addField("Status", Prefs.statusText);
		addField("Credits", String.valueOf(Prefs.credits));
		setPreviousView(Twogo.mainMenu);
		show();
	}

	private void addField(String label, String value) {
		// A missing value is shown as empty, not as "null".
		addItem(new TitledItem(label + ":", null, value == null ? "" : value, true, this));
	}

	/** The server's profile: label and value pairs from token 2 on. */
	public void setFields(String[] t) {
		clear();
		// For example, 7 tokens give pairs at 2 and 4, and token 6 is ignored.
		for (int i = 2; i + 1 < t.length; i += 2) addField(t[i], t[i + 1]);
		setLoading(false);
	}

	public void handleCommand(String command) {
		// Compared by reference to the literals that showOwn added.
		if (command == "Take Photo") Twogo.photoScreen.start();
		else if (command == "Choose Photo") Twogo.mediaList.choosePicture();
	}
}
