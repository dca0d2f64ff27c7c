/*
 * Keeps the text typed into one inline field and turns keypad presses into characters. Repeated
 * taps on a digit key within a second replace the last character with that key's next letter, and
 * the case of each letter follows the input mode and the text before it. Each key edit rewraps the
 * text to the set width, tells the host when the line count changes and passes the new value to
 * the listener. The soft keys hand the value over or delete, and keys are taken only while the
 * editor is active.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Inline text entry on the keypad: multi-tap letters on 1-9, space on 0, the text mode key cycles the
 * input mode (abc, ABC, Abc, 123). Letters typed on a full keyboard go in as they are, or as the
 * keypad digit they stand on in 123 mode. The left soft key sets the value,
 * the right soft key deletes, or cancels when there is nothing to delete.
 */
public class TextEditor {
	/**
	 * Indexed by the digit pressed; the last character of each entry is the digit itself, reached
	 * after cycling through the letters.
	 */
	private static final String[] keyChars = { " 0", ".,?!'\"-@:;/()1", "abc2", "def3", "ghi4", "jkl5", "mno6",
			"pqrs7", "tuv8", "wxyz9" };
	/**
	 * Indexed by modeIndex, so inputMode 3 and 4 both show Abc.
	 */
	private static final String[] modeNames = { "abc", "123", "ABC", "Abc", "Abc" };

	private final Font font;
	private final EditorHost host;
	private EditorCallback listener;
	private Layout screen;
	private StringBuffer text = new StringBuffer();
	private int maxLength = GameScreen.getDefaultLimit();
	private int width = 100;
	private byte inputMode;
	private byte characterMode;
	private boolean alternate;
	private boolean active;
	private boolean typing;
	private int lastKey = -1;
	private int tapIndex;
	private long lastTime;
	private int lineCount = 1;

	public TextEditor(Font font, int mode, EditorHost host) {
		this.font = font;
		this.host = host;
		this.inputMode = (byte) mode;
	}

	public void setMaxLength(short maxLength) {
		this.maxLength = maxLength;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/** 0 characters as typed (characterMode 1 is upper case), 1 digits, 3 sentence case, 4 word case. */
	public void setInputMode(byte mode) {
		inputMode = mode;
	}

	public void setCharacterMode(byte mode) {
		characterMode = mode;
	}

	public void setScreen(Layout screen) {
		this.screen = screen;
	}

	public void setString(String s) {
		text = new StringBuffer(s == null ? "" : s);
		lastKey = -1;
		resized();
	}

	public String getString() {
		return text.toString();
	}

	public void reset() {
		setString("");
		typing = false;
	}

	public void setAlternate(boolean alternate) {
		this.alternate = alternate;
	}

	public void setListener(EditorCallback listener) {
		this.listener = listener;
	}

	public void setActive(boolean active) {
		if (active == this.active) return;
		this.active = active;
		typing = false;
		lastKey = -1;
	}

	public int getHeight() {
		return lineCount * font.getHeight();
	}

	public String getSoftKeyLabel() {
		return text.length() > 0 ? "Clear" : "Back";
	}

	/**
	 * Maps the mode pair to a name index: inputMode 0 gives 0, or 2 in upper case, and the other
	 * modes give their own number.
	 */
	private int modeIndex() {
		return inputMode == 0 ? (characterMode == 1 ? 2 : 0) : inputMode == 1 ? 1 : inputMode;
	}

	public void paintModeIndicator(Graphics g, int x, int y) {
		g.setFont(FontTable.smallFont);
		g.setColor(FontTable.labelColor);
		g.drawString(modeNames[modeIndex()], x, y, Graphics.TOP | Graphics.RIGHT);
	}

	public void paintText(Graphics g, int[] xy, int color) {
		String[] lines = TextUtil.wrap(text.toString(), font, 0, width);
		g.setFont(font);
		g.setColor(color);
		int y = xy[1];
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], xy[0], y, Graphics.TOP | Graphics.LEFT);
			y += font.getHeight();
		}
		if (active) {
			// wrap yields at least one line, so the last line always exists for the cursor.
			int x = xy[0] + font.stringWidth(lines[lines.length - 1]);
			g.drawLine(x + 1, y - font.getHeight(), x + 1, y - 2);
		}
	}

	private boolean upperCase() {
		if (inputMode == 0) return characterMode == 1;
		if (text.length() == 0) return true;
		char last = text.charAt(text.length() - 1);
		// Word case, or the alternate flag, capitalises after a space. Sentence case capitalises
		// after . ! or ?, or after a space that follows one, so "Hi. " makes the next letter upper
		// case.
		if (inputMode == 4 || alternate) return last == ' ';
		return inputMode == 3 && (last == '.' || last == '!' || last == '?'
				|| last == ' ' && text.length() > 1 && ".!?".indexOf(text.charAt(text.length() - 2)) != -1);
	}

	public boolean keyPressed(int key, int gameAction) {
		if (!active) return false;
		if (key == GameScreen.leftSoftKey) {
			if (listener != null) listener.onValueSet(this, getString());
			return true;
		}
		if (GameScreen.isRightSoftKey(key, gameAction) || key == GameScreen.clearKey) {
			if (text.length() == 0) {
				if (listener != null) listener.onCancel(this);
				return true;
			}
			text.setLength(text.length() - 1);
			lastKey = -1;
			changed();
			return true;
		}
		if (GameScreen.isTextModeKey(key, gameAction)) {
			int mode = modeIndex();
			// Cycles abc, ABC, Abc, 123 and back; for example, from ABC (index 2) it sets sentence
			// case with characterMode 0.
			inputMode = mode == 0 || mode == 1 ? 0 : mode == 2 ? (byte) 3 : (byte) 1;
			characterMode = mode == 0 ? (byte) 1 : (byte) 0;
			lastKey = -1;
			GameScreen.refresh();
			return true;
		}
		if (!GameScreen.isPrintable(key)) return false;
		if (!typing) {
			typing = true;
			if (listener != null) listener.onGainFocus(this);
		}
		long now = System.currentTimeMillis();
		char c;
		if (GameScreen.isDigit(key) && inputMode != 1) {
			String chars = keyChars[key - '0'];
			// Pressing 2 three times within a second in lower case: the first tap appends a, the
			// second drops it and appends b, the third c, and a fourth gives 2.
			if (key == lastKey && now - lastTime < 1000 && text.length() > 0) {
				tapIndex = (tapIndex + 1) % chars.length();
				text.setLength(text.length() - 1);
			} else {
				tapIndex = 0;
			}
			c = chars.charAt(tapIndex);
			if (upperCase()) c = Character.toUpperCase(c);
			lastKey = key;
		} else {
			c = inputMode == 1 ? GameScreen.toKeypadChar(key) : (char) key;
			lastKey = -1;
		}
		lastTime = now;
		// Past maxLength the character is dropped, though listeners are still told.
		if (text.length() < maxLength) text.append(c);
		changed();
		return true;
	}

	public boolean keyReleased(int key, int gameAction) {
		return false;
	}

	private void changed() {
		resized();
		if (listener != null) listener.notifyChanged(this, getString());
	}

	private void resized() {
		int lines = TextUtil.wrap(text.toString(), font, 0, width).length;
		// Only a change in the line count reaches the host.
		if (lines != lineCount) {
			lineCount = lines;
			if (host != null) host.onContentResized(0, lines, lines);
		}
	}
}
