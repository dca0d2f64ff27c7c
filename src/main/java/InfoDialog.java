/**
 * A <code>InfoDialog</code> shows a message that the user
 * simply needs to hit continue to leave.
 *
 */
public class InfoDialog extends AlertScreen
{
    /**
     * Creates an instance of {@code InfoDialog}.
     *
     */
    public InfoDialog()
    {
        // The empty label is replaced by null in showMessage before each display.
        cancelLabel = "";
        addCommand("Continue");
    }

    /**
     * Displays the dialog with the given title, message and view.
     *
     * @param title String
     * @param desc  String
     * @param view  Layout
     */
    public void showMessage(String title, String desc, Layout view)
    {
        // Any failure while building or showing the dialog is only printed, so the caller never
        // sees it.
        try
        {
            clear();
            setTitle(title);
            setMessage(desc);
            setPreviousView(view);
            cancelLabel = null;
            super.show();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog.
     *
     */
    public void onConfirm()
    {
        close();
    }

    /**
     * Cancels the dialog.
     *
     */
    public void onCancel()
    {
        // Cancelling behaves exactly like pressing Continue.
        onConfirm();
    }
}
