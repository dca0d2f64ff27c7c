/**
 * An invitation to a group chat, asked through Twogo.resumeMonitor: accepting joins the group.
 */
public class Invite implements ChoiceHandler {
	private final char type;
	private final String roomId;
	private final String senderName;

	public Invite(Layout view, char type, String senderId, String roomId) {
		this.type = type;
		this.roomId = roomId;
		this.senderName = ChatRegistry.findContact(senderId + ChatSuffix.suffix).getDisplayName();
		Twogo.resumeMonitor.setHandler(this);
		Twogo.resumeMonitor.show("Group Chat", "*" + TextUtil.replace(senderName, " ", "* *")
				+ "* invites you to a group chat.", roomId);
		Twogo.resumeMonitor.setPreviousView(view);
	}

	public String getConfirmLabel() {
		return "Accept";
	}

	public String getCancelLabel() {
		return "Decline";
	}

	public void onConfirm() {
		Twogo.resumeMonitor.close();
		Twogo.instance.answerInvite(roomId, true);
		if (type == 'G') {
			ChatGroup group = ChatGroup.createGroupChat(roomId, senderName);
			Twogo.activeChats.rebuild();
			group.onCommand("Chat");
		}
	}

	public void onCancel() {
		Twogo.resumeMonitor.close();
		Twogo.instance.answerInvite(roomId, false);
	}
}
