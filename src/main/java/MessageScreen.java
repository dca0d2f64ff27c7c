import javax.microedition.lcdui.Graphics;

/**
 * A <code>MessageScreen</code> is a screen that displays a message to the user and nothing else.
 */
public class MessageScreen extends BaseForm implements CommandHandler
{
    private String message;
    private BaseForm parent;

    /**
     * Creates an instance of {@code MessageScreen}.
     *
     * @param message String
     * @param parent BaseForm
     */
    public MessageScreen(String message, BaseForm parent)
    {
        super("2go");
        // Fixed, non-scrolling form whose only command is Continue.
        this.sticky = true;
        this.scrollable = false;

        addCommand("Continue");

        this.setCommandTarget(this);
        this.parent = parent;
        this.message = message;
    }

    /**
     * Draws the message text, which is our entire form.
     *
     * @param g Graphics
     */
    protected void paintContent(Graphics g) {
        super.paintContent(g);
        // Nothing is drawn over the content while the form is loading.
        if (loading) return;

        drawText(g, message);
    }

    public void handleCommand(String label)
    {
        // Every command, whatever its label, goes back to the parent.
        returnToParent();
    }

    /**
     * Returns to the parent screen once the message has been read.
     *
     */
    public void returnToParent()
    {
        parent.show();
    }
}
