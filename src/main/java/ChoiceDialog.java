/**
 * Dialog that holds a payload string while shown and passes the user's answer to a ChoiceHandler.
 * setHandler must come before onConfirm or onCancel, which both call the listener after clearing
 * payload. Showing raises alert 6 and sets no previous view.
 */
public class ChoiceDialog extends AlertScreen
{
    public String payload;
    private ChoiceHandler listener;

    public ChoiceDialog()
    {
        cancelLabel = "Decline";
    }

    public void show(String title,  String desc, String payload)
    {
        showWithPayload(title, desc, payload, true);
    }

    public void showWithPayload(String title, String desc, String payload, boolean isModal)
    {
        modal = isModal;
        this.payload = payload;

        clear();
        setTitle(title);
        setMessage(desc);
        Twogo.notifyAlert(6, -1);

        setPreviousView(null);
        super.show();
    }

    public void setHandler(ChoiceHandler listener)
    {
        this.listener = listener;
        clearState();

        addCommand(this.listener.getConfirmLabel());
        cancelLabel = this.listener.getCancelLabel();
    }

    public void onConfirm()
    {
        payload = null;
        listener.onConfirm();
    }

    public void onCancel()
    {
        payload = null;
        listener.onCancel();
    }
}
