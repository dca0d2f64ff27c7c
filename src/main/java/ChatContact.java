/*
 * Represents one contact in the chat list and keeps its ContactItem, its optional ChatWindow, the
 * unread and pending lists and the menus in step with presence, typing and name changes. Commands
 * picked on the list item arrive in handleCommand, which opens the chat, edits the friend or sends
 * requests on Twogo.connection. Opening a chat creates the window lazily and sends "CWO" once per
 * object; closing it drops the window and lowers the active count. For removal it acts as the
 * ChoiceHandler of the shared dialog, and as a KeyHandler it sends typed text and events for its
 * address.
 */
import javax.microedition.lcdui.Image;

/**
 * A contact whose list item and chat window are kept in step with the server.
 */
public class ChatContact extends ChatRegistry implements KeyHandler, ChoiceHandler {
  /** Chat window, or <code>null</code> */
  protected ChatWindow chatWindow;
  
  /**
   * Set on the first Chat command. Nothing here resets it, so reopening a chat doesn't send "CWO"
   * again.
   */
  protected boolean chatStarted;
  /**
   * Tracks typing even when there is no window, so a window created later can show it.
   */
  protected boolean typing;
  
  /**
   * The contact starts offline and not typing. The list item must exist before addCommands, which
   * adds commands to it.
   */
  protected ChatContact(String id, String name, Cleanup cleanup) {
    this.id = id;
    this.name = name;
    this.cleanup = cleanup;
    
    chatStarted = false;
    typing = false;
    
    // In this class presence only ever holds the shared ChatSuffix Character objects, which
    // setPresence compares by identity.
    presence = ChatSuffix.offlineCode;
    
    createListItem();
    addCommands();
  }
  
  protected void createListItem() {
    // Starts with the offline colour and icon, the same ones applyPresence uses for 'U'.
    this.contactItem = new ContactItem(name, FontTable.offlineColor, Images.icons[24], this);
  }
  
  public void addCommands() {
    contactItem.addCommand("Chat");
    // Contacts whose getType() is 5 get only Chat and Add Friend. Others also get removal, rename,
    // move and Add Again, plus the profile commands when the object is a Chat.
    if (getType() != 5 && (this instanceof Chat)) {
      contactItem.addCommand("View Profile");
      contactItem.addCommand("View Profile Pic");
    }
    contactItem.addCommand("Add Friend");
    if (getType() != 5) {
      contactItem.addCommand("Remove Friend");
      contactItem.addCommand("Rename Friend");
      contactItem.addCommand("Move Friend");
      contactItem.addCommand("Add Again");
    }
  }
  
  public ContactItem getListItem() {
    return contactItem;
  }
  
  /**
   * Creates the window on first use. chatWindow is assigned before rebuild and createListEntry,
   * which passes chatWindow on. Entry 0 is the one refreshChatWindow later replaces.
   */
  public ChatWindow getChatWindow() {
    if ( !hasChatWindow() ) {
      chatWindow = new ChatWindow(this);
      chatWindow.addMenuCommand("Close Chat");
      Twogo.activeChats.rebuild();
      chatWindow.addEntry(createListEntry());
      chatWindow.addMessage("* ", "Chat started. Press *Write* to send a message.", false);
      // A typing state set before the window existed is replayed into the new window.
      if (typing) {
        chatWindow.setTyping(true, true);
      }
    }
    return chatWindow;
  }
  
  public boolean isChatActive() {
    return hasChatWindow();
  }
  
  public boolean hasChatWindow() {
    return chatWindow != null;
  }
  
  public void closeChat(boolean refresh) {
    // Clears the unread star and the pending pin; each of those calls also rebuilds the menus.
    contactItem.removeCommand("Close Chat");
    setUnread(false);
    setPending(false);
    
    Twogo.updateCounts(-1);
    // The window is dropped first, so hasChatWindow is false while the active chat list is
    // rebuilt.
    chatWindow = null;
    Twogo.activeChats.rebuild();
    
    if (refresh) {
      GameScreen.setView(Twogo.menuScreen);
    }
    System.gc();
  }
  
  public void setTyping(boolean typing, boolean notifyServer) {
    // Returning when nothing changed keeps repeated calls from reaching the window.
    if (typing == this.typing) { return; }
    this.typing = typing;
    
    if (hasChatWindow()) {
      getChatWindow().setTyping(typing, notifyServer);
    }
  }
  
  public boolean isTyping() {
    return typing;
  }
  
  public void setUnread(boolean inList) {
    contactItem.setStarred(inList);
    if (inList) {
      // The contains check keeps the contact in chatWindows at most once. removeElement leaves the
      // Vector unchanged when the contact is absent.
      if (!Twogo.chatWindows.contains(this)) {
        Twogo.chatWindows.addElement(this);
      }
      Twogo.notifyAlert(1, 1);
    } else {
      Twogo.chatWindows.removeElement(this);
    }
    cleanup.updateChats();
    Twogo.mainMenu.updateChatCount();
    Twogo.rebuildMenus();
  }
  
  public void setPending(boolean inList) {
    contactItem.setPinned(inList);
    if (inList) {
      // Same pattern as setUnread, using the pin mark and pendingActions.
      if (!Twogo.pendingActions.contains(this)) {
        Twogo.pendingActions.addElement(this);
      }
      Twogo.notifyAlert(1, 1);
    } else {
      Twogo.pendingActions.removeElement(this);
    }
    cleanup.updatePending();
    Twogo.mainMenu.updatePendingCount();
    Twogo.rebuildMenus();
  }
  
  public void reapplyPresence() {
    applyPresence(presence.charValue());
  }
  
  protected void applyPresence(char presence) {
    // 'A', 'B', and 'X' or 'U' each set a colour and icon; any other code leaves the item as it
    // is.
    switch (presence) {
      case 'A':
        contactItem.setColor(FontTable.onlineColor, false);
        contactItem.setIcon(Images.icons[0], false);
        break;
      case 'B':
        contactItem.setColor(FontTable.awayColor, false);
        contactItem.setIcon(Images.icons[25], false);
        break;
      case 'X':
      case 'U':
        contactItem.setColor(FontTable.offlineColor, false);
        contactItem.setIcon(Images.icons[24], false);
        break;
    }
  }
  
  public void setPresence(char status, boolean notifyServer) {
    // Example: a contact at 'U' that receives 'A' passes this check and raises notifyAlert(0, 2)
    // because it was offline. It then stores onlineCode, and applyPresence sets icon 0. An 'X' is
    // stored as 'U', so a later 'X' compares unequal and runs again.
    if (status == presence.charValue()) { return; }
    
    switch (status) {
      case 'A':
        if (presence == ChatSuffix.offlineCode) {
          Twogo.notifyAlert(0, 2);
        }
        presence = ChatSuffix.onlineCode;
        contactItem.setColor(FontTable.onlineColor, false);
        break;
      case 'B':
        presence = ChatSuffix.awayCode;
        contactItem.setColor(FontTable.awayColor, false);
        // Away and offline both end typing without telling the server.
        setTyping(false, false);
        break;
      case 'X':
      case 'U':
        presence = ChatSuffix.offlineCode;
        contactItem.setColor(FontTable.offlineColor, false);
        setTyping(false, false);
        break;
      // Unknown codes leave presence unchanged, but the window and menus below are still
      // refreshed.
      default:
        break;
    }
    
    applyPresence(status);
    
    if (hasChatWindow()) {
      refreshChatWindow(false);
      // Here notifyServer only decides whether the window gets a system message, built from
      // template 0 with the name and the status text.
      if (notifyServer) {
        String [] args = {name, TextUtil.charText(status)};
        chatWindow.addSystemMessage(Formatter.format(0, args));
      }
    }
    
    Twogo.rebuildMenus();
    Twogo.mainMenu.updatePresence();
  }
  
  public String getFormattedName() {
    // Wraps each space-separated word in asterisks, so "Ann Lee" becomes "*Ann* *Lee:*".
    return "*" + TextUtil.replace(name, " ", "* *") + ":*";
  }
  
  public void rename(String newName, boolean notifyServer) {
    if (notifyServer) {
      // The server is told first; the window title, the item text and the stored name follow.
      Twogo.connection.send("RC", id, newName);
    }
    if (chatWindow != null) {
      chatWindow.setTitle(newName);
    }
    contactItem.setText(newName);
    this.name = newName;
  }
  
  public ListEntry createListEntry() {
    return new ListEntry(getAvatar(), getStatusMessage(), getPresenceName(), null, chatWindow);
  }
  
  public void refreshChatWindow(boolean refresh) {
    // Entry 0 is the entry added when the window was created, and replacing it shows the current
    // avatar, status and presence. chatWindow must be non-null.
    chatWindow.removeEntry(chatWindow.getEntry(0), true);
    chatWindow.insertEntry(createListEntry(), 0);
    
    if (refresh) {
      chatWindow.repaint();
    }
  }

  public String getPresenceName() {
    return TextUtil.presenceText(presence);
  }
  
  public Image getAvatar() {
    return null;
  }

  public int getSortOrder() {
    return 0;
  }

  public boolean isChatAllowed() {
    // With offline chat disabled, a 'U' contact can be chatted with only while its window is open.
    // Every other case is allowed.
    if ( !Prefs.allowOfflineChat ) {
      if ((presence.charValue() == 'U') && hasChatWindow()) {
        return true;
      }
      if (presence.charValue() == 'U') {
        return false;
      }
    }
    return true;
  }
  
  public void removeContact(boolean notifyServer) {
    // Closing with refresh returns the view to the menu screen before the contact leaves the
    // registry.
    closeChat(true);
    ChatRegistry.remove(id);
    if (notifyServer) {
      Twogo.instance.removeFriend(id);
    }
  }
  
  public void handleCommand(String command) {
    // Commands are compared by reference. This matches the interned string literals passed to
    // addCommand and used in this class.
    if (command == "Write") {
      getChatWindow().startWriting();
    } else if (command == "View Profile") {
      Twogo.im_profile.setLoading(true);
      Twogo.im_profile.showContact(this);
      Twogo.connection.send("PG", id);
    } else if (command == "Remove Friend") {
      // Puts "* *" between the words so that, inside the surrounding asterisks, each word is
      // wrapped as in getFormattedName.
      String name = TextUtil.replace(this.name, " ", "* *");
      Twogo.choiceDialog.setHandler(this);
      Twogo.choiceDialog.show("Remove Friend", "Are you sure you want to remove *" + name + "* from your friends list?", null);
    } else if (command == "Rename Friend") {
      Twogo.chatList.startRename(this);
    } else if (command == "Move Friend") {
      Twogo.replyScreen.startMove(this);
    } else if (command == "Chat") {
      // Opening a chat clears its unread and pending marks and shows the window, creating it if
      // needed. "CWO" is sent only on the first open.
      setUnread(false); setPending(false);
      GameScreen.setView(getChatWindow());
      if ( !chatStarted ) {
        chatStarted = true;
        Twogo.connection.send("CWO", id);
      }
    } else if (command == "Close Chat") {
      closeChat(true);
    } else if (command == "Add Friend") {
      cleanup.handleCommand(command);
    } else if (command == "Add Again") {
      // 'S' is the same character as ChatSuffix.syncCode.
      Twogo.instance.requestFriend(id, 'S');
    }
  }
  
  public void openChat() {
    handleCommand("Chat");
  }
  
  public void onConfirm() {
    // Confirming removes the contact and tells the server before the dialog closes.
    removeContact(true);
    Twogo.choiceDialog.close();
  }

  public void onCancel() {
    Twogo.choiceDialog.close();
  }

  public String getConfirmLabel() {
    return "Remove";
  }

  public String getCancelLabel() {
    return "Cancel";
  }
  
  public void onTextChanged(Object source, String text) {
    // Text from the writer is sent as a message to this contact's address.
    Twogo.instance.sendMessage(getAddress(), text);
  }
  
  public void onEvent(Object source) {
    // Other events send "MTC" with this contact's address.
    Twogo.connection.send("MTC", getAddress());
  }
  
  public boolean isSelectable() {
    return true;
  }

  public void onShow() {
  }
  
}
