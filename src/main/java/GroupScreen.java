/*
 * Lists each registry contact who is not offline as a check row. Their addresses go into ids at
 * the same index, so checked rows map back to addresses when Invite is chosen.
 */
import java.util.Vector;

/**
 * Picks online friends to invite to a group chat.
 */
public class GroupScreen extends BaseForm implements CommandHandler {
	private final Vector ids = new Vector();
	private String groupId;

	public GroupScreen() {
		super("Invite Friends");
		addCommand("Invite");
	}

	public void pick(String groupId) {
		this.groupId = groupId;
		clear();
		ids.removeAllElements();
		for (int i = 0; i < ChatRegistry.size(); i++) {
			ChatContact c = ChatRegistry.getContact(i);
			if (c != null && c.presence != ChatSuffix.offlineCode) {
				addItem(new SelectItem(c.getDisplayName()));
				ids.addElement(c.getAddress());
			}
		}
		if (size() == 0) setMessage("None of your friends is online.");
		setPreviousView(GameScreen.getView());
		show();
	}

	public void handleCommand(String command) {
		// Labels are compared by reference, matching the interned literal.
		if (command != "Invite") return;
		Vector chosen = new Vector();
		for (int i = 0; i < ids.size(); i++) {
			if (itemAt(i) instanceof SelectItem && ((SelectItem) itemAt(i)).isChecked()) chosen.addElement(ids.elementAt(i));
		}
		// Returns to the previous screen first; nothing is sent when no friend is checked.
		goBack();
		if (chosen.size() > 0) Twogo.instance.sendInvite(groupId, chosen);
	}
}
