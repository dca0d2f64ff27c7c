import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SmileyText extends LineItem {
	protected int midY;
	protected int baseY;

	public static final Character SMILEY_TAG = new Character('\u0001');
	public static final Character LINE_BREAK_TAG = new Character('\u0002');
	public static final Character BOLD_TAG = new Character('*');
	public static final Character ITALIC_TAG = new Character('/');
	public static final Character UNDERLINE_TAG = new Character('_');
	public static final Character STRIKE_TAG = new Character('~');
	public static final char[] MARKER_CHARS = { '*', '/', '_', '~' };

	private final int defaultColor;

	private Vector tokens = new Vector();

	public static SmileyText[] createLines(String text, Layout context,
			Font font, int defaultColorIndex, int lineWidth) {
		// Fix smiley synonyms
		text = TextUtil.replace(text, ":)", ":-)");
		text = TextUtil.replace(text, ":(", ":-(");
		text = TextUtil.replace(text, ";)", ";-)");
		text = TextUtil.replace(text, ":D", ":-D");
		text = TextUtil.replace(text, ":P", ":-P");
		String[] lines = TextUtil.wrap(text, font, Layout.wrapMargin,
				lineWidth);
		SmileyText[] smTexts = new SmileyText[lines.length];
		for (int i = 0; i < lines.length; i++)
			smTexts[i] = new SmileyText(lines[i], defaultColorIndex, context);

		return smTexts;
	}

	protected SmileyText(String line, int defaultColorIndex, Layout context) {
		StringBuffer latestSegment = new StringBuffer();
		char[] buf = new char[3];

		// Split the line into words; smileys and style markers found inside a
		// word become separate tokens.
		String[] segments = TextUtil.split(line, ' ', true);
		segmentLoop: for (int i = 0; i < segments.length; i++) {
			if (i == 0 && line.charAt(0) == LINE_BREAK_TAG.charValue())
				appendToken(LINE_BREAK_TAG);
			else if (segments[i].length() >= 3) {
				buf[1] = segments[i].charAt(0);
				buf[2] = segments[i].charAt(1);

				int segLength = segments[i].length();
				for (int j = 2; j < segLength; j++) {
					buf[0] = buf[1];
					buf[1] = buf[2];
					buf[2] = segments[i].charAt(j);

					if (BootLoader.getImage(String.valueOf(buf)) != null) {
						if (Ticker.isAnimated(String.valueOf(buf)))
							((BaseForm) context).startAnimation();

						appendToken(latestSegment.toString());
						appendToken(SMILEY_TAG);
						latestSegment = new StringBuffer();
						appendToken(String.valueOf(buf));

						// Process the rest of the word again
						segments[i] = segments[i].substring(j + 1, segments[i]
								.length());
						--i;
						continue segmentLoop;
					}

					latestSegment.append(buf[0]);
				}

				latestSegment.append(buf[1]);
				latestSegment.append(buf[2]);

				appendSegment(latestSegment);
				latestSegment = new StringBuffer();
			} else
				appendToken(segments[i]);
		}

		if (defaultColorIndex == 0)
			defaultColor = -1;
		else
			defaultColor = ChatSuffix.colors[defaultColorIndex];
	}

	protected int calculateHeight() {
		int lineHeight = 0;
		if (hasSmiley()) {
			if (FontTable.normalFont.getHeight() > GameScreen.smileySize)
				lineHeight = FontTable.normalFont.getHeight();
			else
				lineHeight = GameScreen.smileySize + 2;
		} else
			lineHeight = FontTable.normalFont.getHeight();

		midY = lineHeight >> 1;
		baseY = (lineHeight >> 1) - (FontTable.normalFont.getHeight() >> 1);

		return lineHeight;
	}

	private void appendToken(Object token) {
		if (tokens.size() > 0 && token instanceof String
				&& tokens.lastElement() instanceof String)
			// If the last two tokens are strings, join the new string onto
			// the last one
			if (tokens.size() > 1
					&& tokens.elementAt(tokens.size() - 2) instanceof String) {
				String str = (String) tokens.lastElement();
				tokens.removeElementAt(tokens.size() - 1);
				tokens.addElement(str + (String) token);
			} else
				// Else, add it to the list. So you cant have
				// String,String,String
				tokens.addElement(token);
		else
			tokens.addElement(token);
	}

	protected boolean hasSmiley() {
		for (int i = 0; i < tokens.size(); i++)
			if ((tokens.elementAt(i) instanceof Character)
					&& tokens.elementAt(i) == SMILEY_TAG)
				return true;

		return false;
	}

	private static Character charToMarker(char markerChar) {
		switch (markerChar) {
		case '*':
			return BOLD_TAG;
		case '/':
			return ITALIC_TAG;
		case '_':
			return UNDERLINE_TAG;
		case '~':
			return STRIKE_TAG;
		}

		return null;
	}

	private void appendSegment(StringBuffer sb) {
		for (int i = 0; i < MARKER_CHARS.length; i++) {
			if (sb.charAt(0) == MARKER_CHARS[i]
					&& sb.charAt(sb.length() - 2) == MARKER_CHARS[i]) {
				sb.deleteCharAt(0);
				sb.deleteCharAt(sb.length() - 2);
				appendToken(charToMarker(MARKER_CHARS[i]));
				appendToken(sb.toString());
				return;
			}
		}
		appendToken(sb.toString());
	}

	private int drawColoredText(String text, Graphics g, int offset) {
		int colorIndex = 0;
		for (int i = 0; i < text.length(); i++) {
			colorIndex = (colorIndex + 1) % ChatSuffix.colors.length;
			g.setColor(ChatSuffix.colors[colorIndex]);
			g.drawChar(text.charAt(i), offset, baseY, 0);
			offset += g.getFont().charWidth(text.charAt(i));
		}

		applyTextColor(g);

		return offset;
	}

	private void applyTextColor(Graphics g) {
		if (defaultColor == -1)
			g.setColor(ChatSuffix.colors[0]);
		else
			g.setColor(defaultColor);
	}

	public void paint(Graphics g, int destWidth, int destHeight) {
		int offset = 0;

		applyTextColor(g);
		if (this instanceof LargeTextItem || parent instanceof AlertScreen)
			g.setFont(FontTable.largeFont);
		else
			g.setFont(FontTable.normalFont);

		for (int i = 0; i < tokens.size(); i++) {
			Object token = tokens.elementAt(i);
			if (token instanceof String) {
				g.drawString((String) token, offset, baseY, 0);
				offset += g.getFont().stringWidth((String) token);

				if (this instanceof LargeTextItem || parent instanceof AlertScreen)
					g.setFont(FontTable.largeFont);
				else
					g.setFont(FontTable.normalFont);

				applyTextColor(g);
			} else if (token instanceof Character) { // smiley or new color
				if (token == SMILEY_TAG) {
					Object smileyCode = tokens.elementAt(++i);

					offset++; // 1 pixel padding for smiley
					g.drawImage(BootLoader.getImage((String) smileyCode), offset, midY,
							Graphics.LEFT | Graphics.VCENTER);
					offset += GameScreen.smileySize + 1;
				} else if (token == LINE_BREAK_TAG) {
					g.setColor(ChatSuffix.colors[9]);
				} else if (token == BOLD_TAG) {
					if (this instanceof LargeTextItem
							|| parent instanceof AlertScreen)
						g.setFont(FontTable.largeBoldFont);
					else
						g.setFont(FontTable.boldFont);
				} else if (token == ITALIC_TAG) {
					if (this instanceof LargeTextItem
							|| parent instanceof AlertScreen)
						g.setFont(FontTable.largeItalicFont);
					else
						g.setFont(FontTable.italicFont);
				} else if (token == UNDERLINE_TAG) {
					if (this instanceof LargeTextItem
							|| parent instanceof AlertScreen)
						g.setFont(FontTable.largeUnderlineFont);
					else
						g.setFont(FontTable.underlineFont);
				} else if (token == STRIKE_TAG) {
					offset = drawColoredText((String) tokens.elementAt(++i), g,
							offset);
				}
			}
		}
	}
}
