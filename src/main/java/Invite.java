/**
 * An invitation to a group chat, asked through Twogo.choiceDialog: accepting joins the group.
 */
public class Invite implements ChoiceHandler {
	private final char type;
	private final String roomId;
	private final String senderName;

	public Invite(Layout view, char type, String senderId, String roomId) {
		this.type = type;
		this.roomId = roomId;
		// The sender is looked up by id plus the registry suffix. The name is kept for the dialog
		// text and as the new group's title.
		this.senderName = ChatRegistry.findContact(senderId + ChatSuffix.suffix).getDisplayName();
		// The dialog is pointed at this handler before it is shown, so its buttons call back here.
		Twogo.choiceDialog.setHandler(this);
		Twogo.choiceDialog.show("Group Chat", "*" + TextUtil.replace(senderName, " ", "* *")
				+ "* invites you to a group chat.", roomId);
		Twogo.choiceDialog.setPreviousView(view);
	}

	public String getConfirmLabel() {
		return "Accept";
	}

	public String getCancelLabel() {
		return "Decline";
	}

	public void onConfirm() {
		Twogo.choiceDialog.close();
		Twogo.instance.answerInvite(roomId, true);
		// Only type 'G' creates the group locally, rebuilds the chat list and opens its chat;
		// other types just send the acceptance.
		if (type == 'G') {
			ChatGroup group = ChatGroup.createGroupChat(roomId, senderName);
			Twogo.activeChats.rebuild();
			group.onCommand("Chat");
		}
	}

	public void onCancel() {
		Twogo.choiceDialog.close();
		Twogo.instance.answerInvite(roomId, false);
	}
}
