/*
 * Holds the shared constants and tables of the chat client: presence codes, rank and profile
 * choices, colours, smileys, help tips, menus, commands and per-protocol id suffixes. Several
 * tables are parallel arrays read with one index. Some fields are non-final, so other code can
 * replace them at run time. Every value is set when the class is initialised.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;

public final class ChatSuffix {
  
  /**
   * Frames of zero to three dots, picked by index.
   */
  public static final String [] dotFrames = {"", ".", "..", "..."};
  /**
   * These Character objects are shared, so presence fields can be compared with == against them.
   */
  public static final Character offlineCode = new Character('U');
  public static final Character awayCode = new Character('B');
  public static final Character onlineCode = new Character('A');
  public static final Character syncCode = new Character('S');
  
  /**
   * Static Vectors shared by all callers; Vector's methods are synchronized.
   */
  public static Vector friendItems = new Vector();
  public static Vector chatItems = new Vector();
  public static Vector roomItems = new Vector();
  
  /**
   * Indexed like levelNames; both arrays hold eleven entries.
   */
  public static final int [] levelThresholds = {35600, 27700, 29100, 8500, 11300, 22400, 19000, 5000, 6200, 6200, 0};
  public static final String [] levelNames = {"Novice", "Amateur", "Senior", "Enthusiast", "Professional", "Expert", "Leader", "Veteran", "Master", "Ultimate", "Kestrel Staff"};
  
  /**
   * presenceCodes[i] pairs with presenceNames[i].
   */
  public static final char [] presenceCodes = {'A', 'B', 'U'};
  public static final String [] presenceNames = {"Online", "Away", "Offline"};
  
  public static final String [] relationshipStatuses = {"None", "Single", "Dating", "Engaged", "Married", "It's Complicated"};
  public static final String [] relationshipTypes = {"None", "Friendship", "Flirting", "Relationship"};
  public static final String [] sizeNames = {"Small", "Medium", "Large"};
  /**
   * Font sizes indexed like sizeNames.
   */
  public static final int [] fontSizes = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
  
  public static final String [] colorNames = {"Default", "Red", "Green", "Blue", "Pink", "Maroon", "Yellow", "Purple", "Orange"};
  /**
   * colors[i] is the RGB value for colorNames[i]; this array holds one more entry than there are
   * names.
   */
  public static int [] colors = {0xFFFFFF, 0xFF0000, 0x00B800, 0x0000FF, 0xFF00FF, 0xA50000, 0xB5A200, 0xCA00DC, 0xD78300, 0x999999};
  
  /**
   * The property is read once, at class initialisation. If it is absent, the text ends in "null".
   */
  public static final String [] videoCaptureInfo = {"", "Photo Capture: " + System.getProperty("supports.video.capture")};
  
  /**
   * Tips come in pairs: a blank entry, then the tip text.
   */
  public static final String [] helpTips = {
    "", "Press *0* anywhere for shortcut menu.",
    "", "In the main menu use keys *1* to *9* to view the corresponding screen.",
    "", "Press *1* to highlight your next message.",
    "", "Use *3* and *9* to scroll up and down faster."
  };
  
  public static String [] menuItems = {"My Profile", "Kestrel Rooms", "Active Chats", "Get GoCredits", "Change Presence", "Sound Off"};
  /**
   * smileyCodes[i] is the text form of the smiley named smileyNames[i]; both arrays hold 33
   * entries.
   */
  public static final String [] smileyCodes = {":-)", ":-(", ":-P", ":-D", ";-)", ":-e", "}:>", "8-)", ":-}", ":-|", ":-O", ":-S", "(A)", ":-$", ":-Z", "^_^", ":o(", "<o)", "8-|", ":-/", ":'(", "(C)", "(F)", "(G)", "(H)", "(B)", "(X)", "(W)", "(M)", "(!)", "(i)", "(E)", "(*)"};
  public static final String [] smileyNames = {"Happy", "Sad", "Tongue", "Big Grin", "Wink", "Angry", "Devil", "Cool", "In Love", "Disappointed", "Shocked", "Confused", "Angel", "Blush", "Sleeping", "Cute", "Sick", "Party", "Nerdy", "Eh", "Crying", "Coffee", "Rose", "Gift", "Heart", "Broken Heart", "Kiss", "Wilted Rose", "Mobile", "Exclamation", "Idea", "Message", "Star"};
  
  public static String usernamePrefix = "";
  
  /**
   * Back is a BACK command and the rest are OK commands. Within a type, a lower priority number
   * ranks first.
   */
  public static final Command cancelCommand = new Command("Back", Command.BACK, 1);
  public static final Command sendCommand = new Command("Send", Command.OK, 0);
  public static final Command smileysCommand = new Command("Smileys", Command.OK, 1);
  public static final Command underlineCommand = new Command("Underline Word", Command.OK, 2);
  public static final Command italicsCommand = new Command("Italics Word", Command.OK, 3);
  public static final Command boldCommand = new Command("Bold Word", Command.OK, 4);
  public static final Command rainbowCommand = new Command("Rainbow Word", Command.OK, 5);
  public static final Command okCommand = new Command("Done", Command.OK, 0);
  /**
   * mainMenuItems, mainMenuIcons and mainMenuScreens are read with the same index.
   */
  public static final String [] mainMenuItems = {"Friends", "Add Friends", "Kestrel Rooms", "Active Chats", "My Profile", "Kestrel News", "Get GoCredits", "Settings"};
  public static final int [] mainMenuIcons = {0, 11, 2, 29, 1, 7, 6, 5};
  public static final int [] mainMenuScreens = {24, -1, 31, -1, 30, 32, -1, -1};
  /**
   * protocolNames[i] pairs with domainSuffixes[i].
   */
  public static final String [] protocolNames = {"Zarvo", "MXit", "MSN", "GTalk", "Jabber"};
  public static final String [] loginLabels = {"Username:", "Mobile Number"};
  /**
   * Entry 0 copies usernamePrefix when the class is initialised. Later assignments to
   * usernamePrefix don't change it, and suffix keeps the string read at that time.
   */
  public static String [] domainSuffixes = {ChatSuffix.usernamePrefix, "@mxit.co.za", "@msn.kestrel.example", "@gmail.com", ""};
  /**
   * Appended to a contact id; the same as domainSuffixes[0].
   */
  public static final String suffix = domainSuffixes[0];
  
}
