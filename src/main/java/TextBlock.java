import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A <code>TextBlock</code> is a <code>BaseItem</code>
 * that is merely a non-focusable, readable block of
 * text.
 *
 */
public final class TextBlock extends BaseItem
{
    private static final Font defaultFont = FontTable.bodyFont;
    private static final int defaultColor = FontTable.defaultColor;

    private Font font;
    private int color;
    private int itemHeight = -1;
    private int contentHeight = -1;
    private String[] lines;

    /**
     * Creates an instance of {@code TextBlock}.
     *
     * @param text String
     */
    public TextBlock(String text)
    {
        this(defaultFont, text);
    }

    /**
     * Creates an instance of {@code TextBlock}.
     *
     * @param font   Font
     * @param text   String
     */
    public TextBlock(Font font, String text)
    {
        // Text is required; a null font falls back to the default body font.
        if (text == null) throw new IllegalArgumentException();

        if (font == null) {
            this.font = defaultFont;
        }
        else {
            this.font = font;
        }

        color = defaultColor;
        // Wrapped once against the screen width at construction; later width changes are not
        // reflected.
        lines = TextUtil.wrap(text, this.font, 2, GameScreen.screenWidth-2);
    }

    /**
     * Returns the height of all lines including element padding.
     *
     * @return int
     */
    public int getHeight()
    {
        // A value of -1 means not yet computed; both heights are filled in together on first use.
        if (itemHeight == -1) computeHeight();

        return itemHeight;
    }

    /**
     * Returns the content height, which equals the item height.
     *
     * @return int
     */
    public int getContentHeight()
    {
        if (contentHeight == -1) computeHeight();

        return contentHeight;
    }

    /**
     * Returns the optimal width. The block always takes the full width, so the
     * return value is always -1.
     *
     * @return int
     */
    public int getWidth()
    {
        return -1;
    }

    /**
     * Computes the height of this <code>TextBlock</code>.
     *
     */
    protected void computeHeight()
    {
        int padding = 2;
        // Example: 3 lines in a 10px font give 2 + 30 + 2*2 gaps + 2 = 38.
        itemHeight = padding + font.getHeight()*lines.length + 2*(lines.length - 1);
        itemHeight += padding;

        contentHeight = itemHeight;
    }

    /**
     * Displays the text in the graphics object.
     *
     * @param g        Graphics
     * @param width    int
     * @param height   int
     * @param selected boolean
     */
    public void paintItem(Graphics g, int width, int height, boolean selected)
    {
        g.setColor(color);
        g.setFont(font);

        // Drawing starts at a fixed local offset; the width and height arguments are ignored.
        int drawY = 2;
        for (int i=0; i < lines.length; i++)
        {
            g.drawString(lines[i], 2, drawY, Graphics.TOP | Graphics.LEFT);

            drawY += font.getHeight() + 2;
        }
    }

    /**
     * Our <code>TextBlock</code> is never focusable.
     *
     * @return boolean
     */
    public boolean isSelectable()
    {
        return false;
    }
}
