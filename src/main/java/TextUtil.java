/*
 * Collects static helpers for splitting and rewriting strings, word wrapping by pixel width, small
 * parsers and presence names. It also draws fields, progress bars, gradients and tiles. wrap
 * relies on split to cut the text into paragraphs before breaking each one at spaces.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * String and drawing helpers.
 */
public final class TextUtil {
	private static final Random random = new Random();

	public static String replace(String s, String from, String to) {
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int i;
		while ((i = s.indexOf(from, start)) != -1) {
			sb.append(s.substring(start, i)).append(to);
			start = i + from.length();
		}
		return sb.append(s.substring(start)).toString();
	}

	public static String[] split(String s, char separator) {
		return split(s, separator, false);
	}

	/** With keepSeparator every part ends with the separator, the last one too. */
	public static String[] split(String s, char separator, boolean keepSeparator) {
		// Without keepSeparator, "a,b," gives a, b and an empty last part; with it, only a, and b,
		// since nothing follows the final comma.
		if (s == null) return null;
		Vector parts = new Vector();
		int start = 0;
		int i;
		while ((i = s.indexOf(separator, start)) != -1) {
			parts.addElement(s.substring(start, keepSeparator ? i + 1 : i));
			start = i + 1;
		}
		if (!keepSeparator) parts.addElement(s.substring(start));
		else if (start < s.length()) parts.addElement(s.substring(start) + separator);
		return toArray(parts);
	}

	public static String[] tokenize(String s, String delimiter) {
		Vector parts = new Vector();
		int start = 0;
		int i;
		// The delimiter may be several characters long; as with split, a trailing delimiter leaves
		// an empty last part.
		while ((i = s.indexOf(delimiter, start)) != -1) {
			parts.addElement(s.substring(start, i));
			start = i + delimiter.length();
		}
		parts.addElement(s.substring(start));
		return toArray(parts);
	}

	private static String[] toArray(Vector v) {
		String[] a = new String[v.size()];
		v.copyInto(a);
		return a;
	}

	/** Lines of the text that fit between x and w; a new line starts at each '\n'. Never empty lines. */
	public static String[] wrap(String text, Font font, int x, int w) {
		return wrapLines(text, font, w - x, w - x);
	}

	/** The first line sits beside the title, so it is narrower than the lines after it. */
	public static String[] wrap(String body, Font font, String title, Font titleFont, int x, int w) {
		int first = w - x - (title == null ? 0 : titleFont.stringWidth(title) + 2);
		return wrapLines(body == null ? "" : body, font, first, w - x);
	}

	private static String[] wrapLines(String text, Font font, int firstWidth, int width) {
		Vector lines = new Vector();
		String[] paragraphs = split(text, '\n');
		for (int p = 0; p < paragraphs.length; p++) {
			String rest = paragraphs[p];
			do {
				int max = lines.size() == 0 ? firstWidth : width;
				int end = rest.length();
				// end stays above 1, so a single character is always kept even when it is wider
				// than the line.
				while (end > 1 && font.substringWidth(rest, 0, end) > max) {
					int space = rest.lastIndexOf(' ', end - 1);
					// Breaks at the last space before end. With no space, a narrower first line is
					// left blank so the word starts on a full-width line; otherwise the word is
					// cut one character at a time. For "hello world" where only hello fits, end
					// becomes 5.
					end = space > 0 ? space : max < width ? 0 : end - 1;
				}
				String line = rest.substring(0, end);
				lines.addElement(line.length() == 0 ? " " : line);
				rest = rest.substring(end);
				// Drops the space at the break so the next line does not start with it.
				if (rest.startsWith(" ")) rest = rest.substring(1);
			} while (rest.length() > 0);
		}
		return toArray(lines);
	}

	/**
	 * The text must contain an x; "176x208" gives 176 and 208.
	 */
	public static int[] parseSize(String size) {
		int x = size.indexOf('x');
		return new int[] { Integer.parseInt(size.substring(0, x)), Integer.parseInt(size.substring(x + 1)) };
	}

	public static int random(int n) {
		// Clearing the sign bit keeps the result within 0 to n - 1 for positive n.
		return (random.nextInt() & 0x7FFFFFFF) % n;
	}

	public static long parseValue(String s) {
		try {
			// Null, blank or non-numeric input, or a value outside the long range, returns 0.
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0L;
		}
	}

	/** The value is a hidden string that this build does not decode. */
	public static String decode(String s) {
		throw new IllegalArgumentException("undecodable");
	}

	public static String normalize(String s) {
		return s.trim();
	}

	public static String mask(String s, char c) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; s != null && i < s.length(); i++) sb.append(c);
		return sb.toString();
	}

	/** Capitalises the first letter of each word. */
	public static String applyCase(String s) {
		return recase(s, " ");
	}

	/** Capitalises the first letter of each sentence. */
	public static String applyAlternateCase(String s) {
		return recase(s, ".!?");
	}

	private static String recase(String s, String breaks) {
		StringBuffer sb = new StringBuffer(s);
		boolean upper = true;
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			if (upper && c != ' ') {
				sb.setCharAt(i, Character.toUpperCase(c));
				upper = false;
			}
			// A break character makes the next non-space character upper case, so
			// applyAlternateCase turns "hi. there" into "Hi. There".
			if (breaks.indexOf(c) != -1) upper = true;
		}
		return sb.toString();
	}

	public static String charText(char code) {
		// X is named like U, and a code with no presence entry reads Unknown.
		if (code == 'X') code = 'U';
		for (int i = 0; i < ChatSuffix.presenceCodes.length; i++) {
			if (ChatSuffix.presenceCodes[i] == code) return ChatSuffix.presenceNames[i];
		}
		return "Unknown";
	}

	public static String presenceText(Character code) {
		return charText(code.charValue());
	}

	/** A filled box with a border, and the text inside it when there is one. */
	public static void drawField(Graphics g, boolean selected, boolean enabled, int color, int x, int y, int w, int h,
			Font font, String text) {
		g.setColor(enabled ? color : FontTable.menuColor);
		g.fillRect(x, y, w, h);
		g.setColor(selected ? FontTable.selectedColor : FontTable.borderColor);
		g.drawRect(x, y, w - 1, h - 1);
		if (text != null) {
			g.setFont(font);
			g.setColor(FontTable.textColor);
			g.drawString(text, x + 4, y + ((h - font.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
		}
	}

	public static void drawProgress(Graphics g, int x, int y, int w, int h, Font font, int value, int max,
			boolean showText, boolean vertical) {
		g.setColor(FontTable.borderColor);
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(FontTable.highlightColor);
		// The bar is clamped at max and skipped when max is 0. With w 102, value 30 and max 60 it
		// fills 100 * 30 / 60 = 50 pixels.
		if (max > 0) g.fillRect(x + 1, y + 1, (w - 2) * (value > max ? max : value) / max, h - 2);
		if (showText) {
			g.setFont(font);
			g.setColor(FontTable.textColor);
			g.drawString(value + "/" + max, x + (w >> 1), y, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public static void fillGradient(Graphics g, int x, int y, int w, int h, int top, int bottom) {
		for (int i = 0; i < h; i++) {
			// Each row blends the red, green and blue bytes separately. Row i goes i/h of the way,
			// so the last row stops one step short of bottom.
			int r = mix(top >> 16, bottom >> 16, i, h);
			int gr = mix(top >> 8, bottom >> 8, i, h);
			int b = mix(top, bottom, i, h);
			g.setColor(r, gr, b);
			g.drawLine(x, y + i, x + w - 1, y + i);
		}
	}

	private static int mix(int a, int b, int i, int n) {
		a &= 0xFF;
		b &= 0xFF;
		return a + (b - a) * i / n;
	}

	/** Repeats the image from x to x2, h pixels high. */
	public static void tileImage(Graphics g, Image image, int x, int y, int x2, int h) {
		if (image == null) return;
		// The last column or row may run past x2 or y + h.
		for (int i = x; i < x2; i += image.getWidth()) {
			for (int j = y; j < y + h; j += image.getHeight()) g.drawImage(image, i, j, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static void drawArrow(Graphics g, int x1, int x2, int y, int size) {
		// The tip sits midway between x1 and x2, size pixels below y.
		g.fillTriangle(x1, y, x2, y, (x1 + x2) >> 1, y + size);
	}
}
