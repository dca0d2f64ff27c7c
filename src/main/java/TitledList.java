import javax.microedition.lcdui.Image;

/**
 * A list screen. rebuild refills it through loadItems; when shown it becomes Twogo.menuScreen, the
 * list a closed chat returns to. One instance is the chooser that option fields open.
 */
public class TitledList extends BaseForm implements ItemListener {
	public int listType;
	private OptionField field;

	public TitledList(String title) {
		super(title);
	}

	public void rebuild() {
		BaseItem focused = getFocused();
		clear();
		loadItems();
		// Keeps focus on the same item object, but only if loadItems put it back.
		if (focused != null && indexOf(focused) >= 0) focusItem(focused);
		repaint();
	}

	public void loadItems() {
	}

	public void showNotify() {
		// The chooser never becomes menuScreen, so closing a chat does not return to it.
		if (this != BaseItem.chooser) Twogo.menuScreen = this;
	}

	protected ResultEntry addEntry(String label, Image icon) {
		ResultEntry entry = new ResultEntry(label, icon, this);
		entry.actionLabel = "Select";
		addItem(entry);
		return entry;
	}

	public void open(OptionField field) {
		this.field = field;
		clear();
		setTitle(field.text);
		for (int i = 0; i < field.options.size(); i++) addEntry((String) field.options.elementAt(i), null);
		setPreviousView(GameScreen.getView());
		// The entries exist by now, so the field's selection can be focused.
		field.restoreSelection();
		show();
	}

	public void setSelectedIndex(int index) {
		focusItem(itemAt(index));
	}

	public void onItemSelected(BaseItem item) {
		goBack();
		field.handleCommand(item.text);
	}
}
