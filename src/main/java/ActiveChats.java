/*
 * Builds the active-chats list: group chats and open rooms, contacts whose chat is active, and
 * entries from Twogo.groupChats, then an explanatory text if nothing was added, then a start item.
 * Pressing 7, or tapping the start item on touch screens, shows loading and sends CPC to the
 * server.
 */
import javax.microedition.lcdui.Canvas;

public class ActiveChats extends TitledList implements ItemListener
{
	private StartItem startItem;

	public ActiveChats()
	{
		super("Active Chats");
		String desc = "Push 7 for Group Chat";
		// Touch screens have no key 7 path here, so the start item describes the tap that
		// onItemSelected handles.
		if (GameScreen.supportsPointer())
			desc = "Start a group chat";
		this.startItem = new StartItem(desc, this);
		this.startItem.subText = "";
		this.listType = 3;
	}

	public void loadItems()
	{
		for (int i = 0; i < ChatRegistry.size(); i++)
		{
			ChatRegistry cc = ChatRegistry.getEntry(i);
			if ((cc instanceof GroupChat))
				addItem(cc.getListItem());
		}
		for (int i = 0; i < Twogo.activeRooms.size(); i++)
		{
			ChatBaseScreen bs = ChatBaseScreen.get(i);
			addItem(bs.getListItem());
		}
		for (int i = 0; i < ChatRegistry.size(); i++)
		{
			ChatContact c = ChatRegistry.getContact(i);
			if ((c != null) && (c.isChatActive()))
			{
				addItem(c.getListItem());
			}
		}
		for (int i = 0; i < Twogo.groupChats.size(); i++)
		{
			ChatGroup cgp = (ChatGroup) Twogo.groupChats.elementAt(i);
			addItem(cgp.getListItem());
		}
		// The empty check runs before the start item is added, so it counts only chats.
		if (size() == 0)
		{
			String desc = "You have no active chats. You can start a chat from your friends list, ChatNow Rooms or start a group chat below:";
			LargeTextItem.append(desc, this);
		}
		addItem(this.startItem);

		// Back from this list returns to the main menu.
		setPreviousView(Twogo.mainMenu);
	}

	public void handleKey(int keyCode, int gameAction)
	{
		// Key 7 opens a group chat unless text is being edited
		if ((!BaseForm.editing) && (keyCode == Canvas.KEY_NUM7))
		{
			openGroupChat();
			return;
		}
		super.handleKey(keyCode, gameAction);
	}

	public void onItemSelected(BaseItem command)
	{
		// Only pointer devices act here; keypad users reach openGroupChat through key 7 in
		// handleKey.
		if ((command == this.startItem) && (GameScreen.supportsPointer()))
		{
			openGroupChat();
			return;
		}

	}

	private void openGroupChat()
	{
		setLoading(true);
		Twogo.connection.send("CPC");
	}
}
