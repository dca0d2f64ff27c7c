public class ChoiceDialog extends AlertScreen
{
    public String payload;
    private ChoiceHandler listener;

    public ChoiceDialog()
    {
        cancelLabel = "Decline";
    }

    public void showChoice(String JTitle,  String desc, String payload)
    {
        showWithPayload(JTitle, desc, payload, true);
    }

    public void showWithPayload(String JTitle, String desc, String payload, boolean isModal)
    {
        modal = isModal;
        // The payload is kept until the user confirms or declines, and both of those clear it.
        this.payload = payload;

        clear();
        setTitle(JTitle);
        setMessage(desc);
        Twogo.notifyAlert(6, -1);

        attachView(null);
        super.show();
    }

    public void setListener(ChoiceHandler listener)
    {
        this.listener = listener;
        // The previous state is cleared first so commands from an earlier listener do not stay
        // behind.
        clearState();

        addCommand(this.listener.getAcceptLabel());
        cancelLabel = this.listener.getDeclineLabel();
    }

    public void onConfirm()
    {
        payload = null;
        // A listener must be set before the dialog is answered, or this throws.
        listener.accept();
    }

    public void onCancel()
    {
        payload = null;
        listener.decline();
    }
}
