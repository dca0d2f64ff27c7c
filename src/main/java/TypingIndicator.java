/*
 * List row that reads "[user] Name is typing...": the bracketed prefix is drawn in the typing font
 * and colour 9, then the contact's name in the name font. The prefix is static, so all indicators
 * share it; it is rebuilt from Prefs.userName on each construction or buildPrefix call.
 */
import javax.microedition.lcdui.Graphics;

public class TypingIndicator extends ListItem
{
    private static String typingPrefix;
    private ChatContact owner;

    public TypingIndicator(ChatContact contact)
    {
        owner = contact;
        buildPrefix();
    }

    public static void buildPrefix()
    {
        typingPrefix = "[" + Prefs.userName + "] ";
    }

    protected int calculateHeight()
    {
        return FontTable.typingFont.getHeight();
    }

    public void paint(Graphics g, int width, int downshift)
    {
        int rightShift = 0;
        g.setFont(FontTable.typingFont);
        g.setColor(ChatSuffix.colors[9]);
        g.drawString(typingPrefix, rightShift, 0, Graphics.LEFT | Graphics.TOP);
        rightShift += g.getFont().stringWidth(typingPrefix);

        g.setFont(FontTable.nameFont);
        g.setColor(ChatSuffix.colors[0]);
        g.drawString(owner.getDisplayName() + " is typing...", rightShift, 0, Graphics.LEFT | Graphics.TOP);
    }
}
