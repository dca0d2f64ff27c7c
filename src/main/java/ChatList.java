/**
 * Asks for a friend's new name; Save renames the friend for this user.
 */
public class ChatList extends BaseForm implements ItemListener {
	/**
	 * The field takes up to 30 characters.
	 */
	protected final TextItem field = new TextItem("Name", 30, null, this);
	private final ButtonItem save = new ButtonItem("Save", this);
	private ChatContact contact;

	public ChatList() {
		this("Rename Friend");
	}

	/**
	 * Subclasses reuse the form under another title.
	 */
	protected ChatList(String title) {
		super(title);
		addItem(field);
		addItem(save);
	}

	public void startRename(ChatContact contact) {
		this.contact = contact;
		prompt(contact.getDisplayName());
	}

	protected void prompt(String name) {
		field.setText(name);
		focusItem(field);
		setPreviousView(GameScreen.getView());
		show();
	}

	public void onItemSelected(BaseItem item) {
		// A name that is blank after trimming is ignored and the form stays open.
		if (item != save || field.getText().trim().length() == 0) return;
		// The form returns to the previous view before the rename, and the menus are rebuilt after
		// the rename.
		goBack();
		rename(field.getText().trim());
		Twogo.rebuildMenus();
	}

	/**
	 * Subclasses override this to apply the name differently.
	 */
	protected void rename(String name) {
		contact.rename(name, true);
	}
}
