import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The lines of a chat. Write opens the phone's text box with the compose commands, or an inline
 * field; what is written goes to the sender's onTextChanged, and onEvent tells that the user is
 * typing.
 */
public class ChatWindow extends BaseForm implements CommandListener, KeyHandler, ItemListener {
	private static TextBox composeBox;
	private final ChatContact contact;
	private final KeyHandler sender;
	private TextInputItem composeField;
	private TypingIndicator typing;
	private boolean unread;

	public ChatWindow(ChatContact contact) {
		this(contact.getDisplayName(), contact, contact, contact);
		// Only contact chats count here; a room's screen counts itself.
		Twogo.updateCounts(1);
	}

	public ChatWindow(String title, ChatBaseScreen room) {
		this(title, room, room, null);
	}

	private ChatWindow(String title, CommandHandler target, KeyHandler sender, ChatContact contact) {
		super(title);
		this.contact = contact;
		this.sender = sender;
		setCommandTarget(target);
		addCommand("Write");
		setPreviousView(Twogo.mainMenu);
	}

	/** Back returns to the list the chat was opened from. */
	protected void goBack() {
		GameScreen.setView(Twogo.menuScreen != null ? Twogo.menuScreen : Twogo.mainMenu);
	}

	/** Keys 3 and 9 scroll up and down faster. */
	public void handleKey(int key, int gameAction) {
		// A fast scroll moves several lines at once: 3 lines of a 14-pixel font is 42 pixels.
		int step = Twogo.scrollLines * FontTable.normalFont.getHeight();
		// While a text field has focus, 3 and 9 go to the field.
		if (key == '3' && !(getFocused() instanceof TextInputItem)) scrollTo(scrollY - step);
		else if (key == '9' && !(getFocused() instanceof TextInputItem)) scrollTo(scrollY + step);
		else super.handleKey(key, gameAction);
	}

	public void showNotify() {
		// A receipt goes only for a contact chat that got lines while hidden.
		if (unread && contact != null) Twogo.instance.sendReadReceipt(contact.getAddress());
		unread = false;
	}

	public void addEntry(ListEntry entry) {
		addItem(entry);
	}

	public void insertEntry(ListEntry entry, int index) {
		insertItem(entry, index);
	}

	public ListEntry getEntry(int index) {
		return (ListEntry) itemAt(index);
	}

	public void removeEntry(ListEntry entry, boolean repaint) {
		removeItem(entry);
	}

	private static String format(String name) {
		// Each word of the name is starred: "Ann Lee" becomes "*Ann* *Lee:* ".
		return "*" + TextUtil.replace(name.trim(), " ", "* *") + ":* ";
	}

	/** A line from the friend. */
	public void addMessage(String sender, String text) {
		addMessage(sender, text, true);
	}

	/** An incoming line marks the chat unread while it is not shown; a local line has a plain prefix. */
	public void addMessage(String sender, String text, boolean incoming) {
		// A local line gets no name formatting and changes no unread or typing state.
		if (!incoming) {
			addLines(sender + text, 0);
			return;
		}
		// An incoming line needs a contact, so this form is for contact chats only.
		contact.setTyping(false, false);
		addLines(format(sender) + text, 0);
		if (!isShown()) contact.setUnread(true);
		else Twogo.instance.sendReadReceipt(contact.getAddress());
	}

	public void addMessage(String sender, String text, int color) {
		addLines(format(sender) + text, color);
	}

	/** A grey line; an empty one from a friend means the friend is typing. */
	public void addSystemMessage(String text) {
		if (text.length() == 0 && contact != null) contact.setTyping(true, false);
		else addLines(text, 9);
	}

	private int end() {
		int at = size();
		// New lines go above the typing indicator and the inline field, which stay at the bottom.
		if (typing != null && indexOf(typing) >= 0) at--;
		if (composeField != null && indexOf(composeField) >= 0) at--;
		return at;
	}

	private void addLines(String text, int color) {
		SmileyText[] lines = SmileyText.createLines(text, this, FontTable.normalFont, color, contentWidth);
		int at = end();
		for (int i = 0; i < lines.length; i++) insertItem(lines[i], at++);
		// In a contact chat the first item is never trimmed.
		int first = contact == null ? 0 : 1;
		while (end() - first > Twogo.messageLimit && Twogo.messageLimit > 0) removeItem(itemAt(first));
		if (!isShown()) unread = true;
		// The scroll is clamped, so this always lands at the bottom.
		scrollTo(Integer.MAX_VALUE);
	}

	/** Shows or hides that the friend is typing. */
	public void setTyping(boolean shown, boolean notify) {
		if (shown && typing == null) {
			typing = new TypingIndicator(contact);
			insertItem(typing, end());
		} else if (!shown && typing != null) {
			removeItem(typing);
			typing = null;
		}
		scrollTo(Integer.MAX_VALUE);
	}

	public void startWriting() {
		if (Prefs.isInlineEditing()) {
			// One field per window, made once and reused.
			if (composeField == null) composeField = new TextInputItem("Message", 500, this, this);
			if (indexOf(composeField) < 0) addItem(composeField);
			focusItem(composeField);
			scrollTo(Integer.MAX_VALUE);
			return;
		}
		// One text box serves every chat window; its title, text and listener are reset each time
		// it opens.
		if (composeBox == null) {
			composeBox = new TextBox("", "", 500, TextField.ANY);
			composeBox.addCommand(ChatSuffix.sendCommand);
			composeBox.addCommand(ChatSuffix.smileysCommand);
			composeBox.addCommand(ChatSuffix.underlineCommand);
			composeBox.addCommand(ChatSuffix.italicsCommand);
			composeBox.addCommand(ChatSuffix.boldCommand);
			composeBox.addCommand(ChatSuffix.rainbowCommand);
			composeBox.addCommand(ChatSuffix.cancelCommand);
		}
		composeBox.setTitle(title);
		composeBox.setString("");
		composeBox.setCommandListener(this);
		GameScreen.showScreen(composeBox);
		// Opening the box counts as the user starting to type.
		sender.onEvent(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		String text = composeBox.getString();
		if (command == ChatSuffix.sendCommand) {
			GameScreen.setView(this);
			send(text);
		} else if (command == ChatSuffix.smileysCommand) {
			Twogo.smileyPicker.showPicker(this);
		} else if (command == ChatSuffix.cancelCommand) {
			GameScreen.setView(this);
		} else {
			// The mark wraps the last word: bold turns "hi there" into "hi *there* ".
			char mark = command == ChatSuffix.underlineCommand ? '_' : command == ChatSuffix.italicsCommand ? '/'
					: command == ChatSuffix.boldCommand ? '*' : '~';
			String t = text.trim();
			// Text without a space is wrapped whole.
			int i = t.lastIndexOf(' ') + 1;
			composeBox.setString(t.substring(0, i) + mark + t.substring(i) + mark + " ");
		}
	}

	private void send(String text) {
		// Blank text is never sent.
		if (text.trim().length() == 0) return;
		sender.onTextChanged(this, text);
		// Only a contact chat shows the sent line here, headed by the display name or Me.
		if (contact != null) addLines(format(Prefs.displayName == null ? "Me" : Prefs.displayName) + text, 0);
	}

	/** The smiley picker's choice, or the inline field's text. */
	public void onTextChanged(Object source, String text) {
		if (source == Twogo.smileyPicker) {
			composeBox.setString(composeBox.getString() + text + " ");
			GameScreen.showScreen(composeBox);
		}
	}

	/** Back from the smiley picker, or the user started typing in the inline field. */
	public void onEvent(Object source) {
		if (source == Twogo.smileyPicker) GameScreen.showScreen(composeBox);
		else sender.onEvent(this);
	}

	/** The inline field's Done sends its text. */
	public void onItemSelected(BaseItem item) {
		String text = composeField.getText();
		composeField.clear();
		// The field is emptied and removed before sending, so the next Write starts empty at the
		// bottom.
		removeItem(composeField);
		send(text);
	}
}
