/**
 * The friends, by friend group, online ones first; offline friends only when Prefs.showOffline.
 */
public class ContactList extends TitledList {
	public ContactList() {
		super("Friends");
		listType = 1;
	}

	public void loadItems() {
		for (int g = 0; g < Cleanup.groupCount(); g++) {
			Cleanup group = Cleanup.groupAt(g);
			if (group.size() == 0) continue;
			// Each space becomes "* *" inside outer asterisks: "Best Friends" with three members
			// reads "*Best* *Friends* (3)". The count includes friends hidden below.
			setMessage("*" + TextUtil.replace(group.name, " ", "* *") + "* (" + group.size() + ")");
			// Three passes list each group's friends by sort order 0, 1, then 2; order 2 is added
			// only when Prefs.showOffline is set.
			for (int order = 0; order < 3; order++) {
				for (int i = 0; i < group.size(); i++) {
					Chat c = group.get(i);
					if (c.getSortOrder() == order && (order < 2 || Prefs.showOffline)) addItem(c.getListItem());
				}
			}
		}
		if (size() == 0) LargeTextItem.append("You have no friends yet. Choose Add Friends on the main menu.", this);
	}
}
