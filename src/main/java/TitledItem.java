import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A <code>TitledItem</code> is a <code>ListItem</code> showing a title, an optional icon and a
 * wrapped body text.
 */
public class TitledItem extends ListItem
{
    private String title;
    private String[] lines;
    private Image icon;

    // Draw a solid line across the very bottom of the item to separate it from the next.
    private boolean showDivider;

    public TitledItem(String title, Image icon, String body, boolean showDivider, Layout layout)
    {
        this.title = title;
        this.icon = icon;
        // Leaves a 2-pixel margin inside the layout's content width.
        int wrappedWidth = Layout.contentWidth - 2;
        // The first wrapped line is fitted beside the title, so it is narrower than the lines
        // after it.
        this.lines = TextUtil.wrap(body, FontTable.bodyFont, title, FontTable.titleFont, 2, wrappedWidth);
        this.showDivider = showDivider;
    }

    /**
     * Returns the height of the item.
     *
     * @return int
     */
    protected int calculateHeight()
    {
        // Example: with a 12px title font, a 10px body font and 3 lines, the height is 2+12+2+10*2
        // = 36.
        int height = 2 + FontTable.titleFont.getHeight();                             // box margin + title allocation
        height += 2;                                                                // block spacing
        height += FontTable.bodyFont.getHeight() * (lines.length - 1);              // 1st line shares
                                                                                    // the title's row

        if (icon != null)
        {
            int iconHeight = 2 + icon.getHeight() + 2;       // height plus box margins
            // The item always grows to fit an icon taller than its text block.
            if (iconHeight > height)
            {
                // body text is shorter than icon
                height = iconHeight;
            }
        }

        return height;
    }

    /**
     * Draws the item on screen.
     *
     * @param g Graphics
     * @param w int
     * @param y int
     */
    public void paint(Graphics g, int w, int y)
    {
        int x = 2;
        int blockY = 2;

        // Draw title.
        if (title != null)
        {
            g.setColor(ChatSuffix.colors[0]);
            g.setFont(FontTable.titleFont);
            // Coordinates here are local to the item; the y argument is used only for the divider.
            g.drawString(title, x, blockY, Graphics.LEFT | Graphics.TOP);

            x += FontTable.titleFont.stringWidth(title) + 2;
        }

        if (icon != null)
        {
            g.drawImage(icon, x, blockY + (FontTable.titleFont.getHeight() >> 1), Graphics.LEFT | Graphics.VCENTER);

            // Advances by the icon's height, not its width, so a wide icon can overlap the text
            // after it.
            x += icon.getHeight() + 2;
        }

        g.setColor(ChatSuffix.colors[0]);
        g.setFont(FontTable.bodyFont);

        // Draw wrapped text; continuation lines start at the left margin, below the title row and
        // the block spacing, as calculateHeight reserves them.
        g.drawString(lines[0], x, blockY, Graphics.LEFT | Graphics.TOP);

        int lineX = 2;
        int lineY = blockY + FontTable.titleFont.getHeight() + 2;
        for (int i = 1; i < lines.length; i++)
        {
            g.drawString(lines[i], lineX, lineY, Graphics.LEFT | Graphics.TOP);
            lineY += g.getFont().getHeight();
        }

        if (showDivider)
        {
            g.setColor(FontTable.dividerColor);
            g.drawLine(0, y, w, y);
        }
    }
}
