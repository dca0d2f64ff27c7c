/**
 * Group chat screen that puts the same title and commands on both its chat layout and its contact
 * entry, and routes menu commands to other screens or the connection. Static factories build a
 * group and add it to Twogo.groupChats, and findGroupChat later looks groups up there by id.
 * groupCounter is shared by every group created with createMyGroupChat.
 */
public final class ChatGroup extends ChatBaseScreen
{
    /**
     * Numbers own-group titles: it starts at 1 and goes up by one per createMyGroupChat call, so
     * the first is "My Group Chat 1".
     */
    public static int groupCounter = 1;

    public ChatGroup(String id, String title, boolean isOwn)
    {
        super(title, id);

        layout.setTitle(title);
        layout.addMenuCommand("Report Abuse");
        layout.addCommand("Invite");
        layout.addCommand("Rename Group");

        contact.addMenuCommand("Report Abuse");
        contact.addCommand("Invite");
        contact.addCommand("Rename Group");
        contact.setText(title);
        contact.setIcon(Images.icons[27], true);
    }

    public void rename(String text)
    {
        title = text;
        layout.setTitle(text);
        contact.setText(text);
    }

    /**
     * Enabling adds Kick User to both views and uses icon 28; disabling only sets the icon back to
     * 27.
     */
    public void setKickEnabled(boolean enabled)
    {
        if (enabled)
        {
            layout.addCommand("Kick User");
            contact.addCommand("Kick User");
            contact.setIcon(Images.icons[28], true);
        }
        else
        {
            contact.setIcon(Images.icons[27], true);
        }
    }

    /**
     * Labels that end in return bypass the base handler; Chat, List Users, Add Someone and any
     * unmatched label reach super.onCommand.
     */
    public void onCommand(String label)
    {
        if (label == "Chat")
        {
            GameScreen.setView(layout);

        }
        else if (label == "Invite")
        {
            Twogo.aboutScreen.pickInvitees(id);
            return;
        }
        else if (label == "List Users" || label == "Add Someone")
        {
            Twogo.aboutScreen.requestUsers(id, 0);
        }
        else if (label == "Leave Room")
        {
            // The leave request is sent before goBack, using this group's id.
            Twogo.connection.send("CRP", id);
            goBack();
            return;
        }
        else if (label == "Rename Group")
        {
            Twogo.groupList.promptRename(this);
            return;
        }
        else if (label == "Kick User")
        {
            Twogo.aboutScreen.openKickList(id);
            return;
        }
        super.onCommand(label);
    }

    public static ChatGroup createGroupChat(String id, String senderName)
    {
        ChatGroup groupChat = new ChatGroup(id, "Group Chat with " + senderName, false);
        Twogo.groupChats.addElement(groupChat);

        return groupChat;
    }

    public static ChatGroup createMyGroupChat(String id)
    {
        ChatGroup myGroupChat = new ChatGroup(id, "My Group Chat " + groupCounter, true);
        groupCounter = groupCounter + 1;
        Twogo.groupChats.addElement(myGroupChat);

        return myGroupChat;
    }

    /**
     * Linear scan that returns the first group whose id equals the argument, or null; each element
     * is cast to ChatGroup.
     */
    public static ChatGroup findGroupChat(String id)
    {
        for (int i=0; i < Twogo.groupChats.size(); i++)
        {
            ChatGroup g = (ChatGroup)Twogo.groupChats.elementAt(i);
            if (g.getId().equals(id))
            {
                return g;
            }
        }
        return null;
    }
}
