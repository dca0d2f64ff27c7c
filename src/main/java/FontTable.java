/*
 * Holds the shared fonts and colours that screens read from static fields. The fixed fonts are
 * final and built once. The size-dependent fonts are rebuilt by load, which the static initialiser
 * calls with size 1, so they are set as soon as the class is loaded. load never touches the final
 * fonts, so copies of those held elsewhere stay current. Colours are plain mutable ints, so a
 * change reaches any code that reads them afterwards.
 */
import javax.microedition.lcdui.Font;

/**
 * Fonts and colours. The fonts exist from class load, since several classes copy them into their own
 * static fields; load sets the size of the text fonts (an index into ChatSuffix.fontSizes).
 */
public final class FontTable {
	public static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	public static final Font largeBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
	public static final Font largeItalicFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_LARGE);
	public static final Font largeUnderlineFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_LARGE);
	/**
	 * Aliases rather than new fonts: defaultFont is the medium font, and the soft-key bar shares
	 * the bold title-bar font.
	 */
	public static final Font defaultFont = mediumFont;
	public static final Font nameFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static final Font typingFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL);
	public static final Font titleBar = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static final Font softkeyBar = titleBar;

	/**
	 * Set only by load; each role font below aliases one of these four.
	 */
	public static Font normalFont;
	public static Font boldFont;
	public static Font italicFont;
	public static Font underlineFont;
	public static Font bodyFont;
	public static Font titleFont;
	public static Font itemFont;
	public static Font focusedItemFont;
	public static Font rowFont;
	public static Font listFont;
	public static Font headerFont;

	public static int backgroundColor = 0x000000;
	public static int textColor = 0xFFFFFF;
	public static int defaultColor = 0xFFFFFF;
	public static int normalColor = 0xFFFFFF;
	public static int labelColor = 0xC0C0C0;
	public static int selectedColor = 0xFFFF00;
	public static int barColor = 0x1F3F7F;
	public static int barTextColor = 0xFFFFFF;
	public static int headerBackground = 0x1F3F7F;
	public static int headerTextColor = 0xFFFFFF;
	public static int menuColor = 0x202020;
	public static int borderColor = 0x808080;
	public static int innerBorderColor = 0xC0C0C0;
	public static int boxColor = 0xFFFFFF;
	public static int buttonColor = 0x333333;
	public static int dividerColor = 0x404040;
	public static int highlightColor = 0x3060C0;
	public static int focusColorTop = 0x4070D0;
	public static int focusColorBottom = 0x203870;
	public static int focusedTextColor = 0xFFFFFF;
	public static int selectionOuterColor = 0xFFFFFF;
	public static int selectionInnerColor = 0x3060C0;
	public static int onlineColor = 0x00C000;
	public static int awayColor = 0xE0C000;
	public static int offlineColor = 0x999999;
	public static int errorColor = 0xE00000;

	static {
		// Runs after the field initialisers above, since static initialisers run in textual order.
		load(1);
	}

	public static void load(int size) {
		// Out-of-range sizes fall back to index 1, so load(5) and load(-1) both use fontSizes[1].
		int s = ChatSuffix.fontSizes[size < 0 || size > 2 ? 1 : size];
		normalFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, s);
		boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, s);
		italicFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, s);
		underlineFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, s);
		// Body text and rows use the plain font, while titles, focused rows and headers use the
		// bold one. Each call to load therefore switches all of them together.
		bodyFont = normalFont;
		itemFont = normalFont;
		rowFont = normalFont;
		listFont = normalFont;
		titleFont = boldFont;
		focusedItemFont = boldFont;
		headerFont = boldFont;
	}

	/** 2 tiles Images.focusImage behind a focused row; any other style draws a gradient. */
	public static int getFocusStyle() {
		return Images.focusImage == null ? 1 : 2;
	}
}
