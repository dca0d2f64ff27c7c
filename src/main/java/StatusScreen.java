/**
 * Chooses the user's presence; the choice goes to the server and the friends.
 */
public class StatusScreen extends BaseForm implements ItemListener {
	public StatusScreen() {
		super("Change Presence");
		// One icon per presence, matched by position.
		int[] icons = { 0, 25, 24 };
		for (int i = 0; i < ChatSuffix.presenceNames.length; i++) {
			ResultEntry entry = new ResultEntry(ChatSuffix.presenceNames[i], Images.icons[icons[i]], this);
			entry.actionLabel = "Select";
			addItem(entry);
		}
	}

	public void onItemSelected(BaseItem item) {
		// Items are added in presence order, so an item's index is also its presence code's index.
		Prefs.presence = ChatSuffix.presenceCodes[indexOf(item)];
		Twogo.instance.sendPresence();
		Twogo.mainMenu.updatePresence();
		goBack();
	}
}
