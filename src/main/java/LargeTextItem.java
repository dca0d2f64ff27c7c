/**
 * A line of text drawn in the large font.
 */
public class LargeTextItem extends SmileyText {
	protected LargeTextItem(String line, Layout context) {
		super(line, 0, context);
	}

	/** Wraps the text and adds its lines to the list. */
	public static void append(String text, BaseForm list) {
		// Uses Layout metrics, so onResize must have run first; each wrapped line becomes its own
		// item.
		String[] lines = TextUtil.wrap(text, FontTable.largeFont, Layout.wrapMargin, Layout.contentWidth);
		for (int i = 0; i < lines.length; i++) list.addItem(new LargeTextItem(lines[i], list));
	}
}
