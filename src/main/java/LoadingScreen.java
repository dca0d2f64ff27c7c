import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A <code>LoadingScreen</code> requests an image and shows a progress bar while it is loading.
 *
 */
public class LoadingScreen extends BaseForm implements DataListener
{
    private long requestId;
    private int pageCount;
    private int pagesDone;

    /**
     * Creates an instance of {@code LoadingScreen}.
     *
     */
    public LoadingScreen()
    {
        super("2go");
    }

    /**
     * Clears the screen and requests the image.
     *
     */
    protected void onOpen()
    {
        super.onOpen();

        clear();
        setPreviousView(GameScreen.getView());

        // Placeholder progress values that are shown until the first progress update arrives.
        pageCount = 10;
        pagesDone = 0;
		// Set before the request, so a reply that comes at once is not followed by loading = true.
		loading = true;
        DataRequester.requestData(requestId, 'M', this);
    }

    /**
     * Sets the image request id and shows the screen.
     *
     * @param id long
     */
    public void setRequestId(long id)
    {
        requestId = id;

        show();
    }

    /**
     * Draws the progress bar while loading, otherwise the main layout.
     *
     * @param g Graphics
     */
    protected void paintContent(Graphics g) {
        if (!loading)
        {
            super.paintContent(g);
        }
        else
        {
            // Vertically centres one line of body text on the screen.
            int downshift = GameScreen.halfHeight - (FontTable.bodyFont.getHeight() >> 1);

            g.setColor(FontTable.defaultColor);
            g.setFont(FontTable.bodyFont);
            g.drawString("tavenor...", Layout.textX, downshift, Graphics.TOP | Graphics.LEFT);

            int progressDownshift = downshift + FontTable.bodyFont.getHeight();
            TextUtil.drawProgress(g, 2, progressDownshift, GameScreen.screenWidth-2, FontTable.bodyFont.getHeight(), FontTable.bodyFont,
                    pagesDone, pageCount, true, false);
        }
    }

    /**
     * Add an <code>ImageItem</code> to our main view with the received data.
     *
     * @param id    long
     * @param image Image
     * @param tab   char
     */
    public void onImageLoaded(long id, Image image, char tab)
    {
        // Ignores replies for older requests and for any tab other than 'M', which this screen
        // requested.
        if (id != requestId)
        {
            return;
        }
        else if (tab != 'M')
        {
            return;
        }

        addItem(new ImageItem(image));

        setLoading(false);
    }

    /**
     * Updates the progress shown while loading.
     *
     * @param id     long
     * @param tab    char
     * @param index  short
     * @param length short
     */
    public void onProgress(long id, char tab, short index, short length)
    {
        // The index is zero-based; adding one shows the count of items done, for example index 4
        // of 10 shows 5/10.
        pageCount = length;
        // Progress updates are not filtered by id or tab, unlike loaded images.
        pagesDone = index + 1;
        repaint();
    }

    /**
     * Returns whether the <code>LoadingScreen</code> is hidden.
     *
     * @return boolean
     */
    public boolean isHidden()
    {
        return !(isShown());
    }

    /**
     * Clears all images.
     *
     */
    public void resetScreen()
    {
        clear();
    }
}
