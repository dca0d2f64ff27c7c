/**
 * Asks for a group chat's new name, which every member sees.
 */
public class GroupList extends ChatList {
	private ChatGroup group;

	public GroupList() {
		super("Rename Group");
	}

	public void promptRename(ChatGroup group) {
		this.group = group;
		prompt(group.title);
	}

	/**
	 * The local title changes first, then the server is told with the group's id.
	 */
	protected void rename(String name) {
		group.rename(name);
		Twogo.instance.renameGroup(group.getId(), name);
	}
}
