/**
 * Moves a friend to another friend group, or to a new one.
 */
public class ReplyScreen extends BaseForm implements ItemListener {
	private final TextItem newGroup = new TextItem("New group", 30, null, this);
	private final ButtonItem move = new ButtonItem("Move", this);
	private Chat friend;

	public ReplyScreen() {
		super("Move Friend");
	}

	public void startMove(ChatContact contact) {
		friend = (Chat) contact;
		clear();
		// Every group except the friend's current one is offered as a move target.
		for (int i = 0; i < Cleanup.groupCount(); i++) {
			if (Cleanup.groupAt(i) != friend.cleanup) {
				ResultEntry entry = new ResultEntry(Cleanup.groupAt(i).name, null, this);
				entry.actionLabel = "Move";
				addItem(entry);
			}
		}
		newGroup.setText("");
		addItem(newGroup);
		addItem(move);
		setPreviousView(GameScreen.getView());
		show();
	}

	public void onItemSelected(BaseItem item) {
		String name = item == move ? newGroup.getText().trim() : item.text;
		// Selecting the text field itself, or Move with a blank name, does nothing; otherwise the
		// name is either a listed group's or the typed one.
		if (item == newGroup || name.length() == 0) return;
		friend.setGroup(Cleanup.forName(name));
		goBack();
		// The contact list is rebuilt so it shows the new grouping.
		Twogo.contactList.rebuild();
	}
}
