/*
 * Drives the emulated canvas with taps and inline typing, then checks text editing, markup
 * parsing, wrapping and painting directly on the UI classes. Inline editing is switched on at
 * start, so keypad presses go straight into focused text items. Tests a through c walk one sign-up
 * path in name order: a opens the region search, b picks Kenya, and c types into the mobile number
 * field.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UiTest extends Harness {
	@BeforeClass
	public static void startApp() throws Exception {
		start();
		Prefs.setInlineEditing(true);
	}

	/**
	 * A tap is a press and a release at the same point.
	 */
	static void tap(int x, int y) {
		Twogo.canvas.pointerPressed(x, y);
		Twogo.canvas.pointerReleased(x, y);
	}

	@Test
	public void a_tapsPressSoftKeysFocusAndActivate() {
		tap(5, Layout.softKeyTop + 3);
		waitFor(() -> form() instanceof SearchScreen && !form().loading && form().size() > 3);
		// Adding the heights of the first two items to clipTop, plus 3, puts y just inside the
		// third item.
		int y = Layout.clipTop + form().itemAt(0).getHeight() + form().itemAt(1).getHeight() + 3;
		tap(20, y);
		assertSame(form().itemAt(2), form().getFocused());
		// A tap only moves focus; the screen does not change.
		assertTrue(form() instanceof SearchScreen);
	}

	@Test
	public void b_inlineTypingFiltersAndDoneOnTheFieldPicksTheLoneMatch() {
		// Multi-tap: two presses of 5 give k and one press of 3 gives d.
		key('5', '5', '3');
		assertEquals("kd", ((TextInputItem) item("Type to search")).getText());
		// RIGHT erases the d, and 3 pressed twice gives e, so "ke" leaves only Kenya; LEFT on the
		// field then picks that lone match.
		key(RIGHT);
		key('3', '3');
		waitFor(() -> form().size() == 3);
		assertEquals("Kenya", form().itemAt(2).text);
		key(LEFT);
		waitFor(() -> form() instanceof MobileNumberScreen);
		assertEquals("KE", Prefs.getCountry());
	}

	@Test
	public void c_inlineNumberIsCheckedWhenDone() {
		// Eleven digits; the extra 9 puts the field in state -2 until clearKey removes it and LEFT
		// submits the ten-digit number for the server's check.
		key('0', '8', '2', '5', '5', '5', '1', '2', '3', '4', '9');
		ValidatedField field = (ValidatedField) item("mobileNumber");
		assertEquals(-2, field.getValidationState());
		key(GameScreen.clearKey, LEFT);
		assertEquals("0825551234", field.getText());
		waitFor(() -> field.getValidationState() == 1);
	}

	@Test
	public void d_textModeKeyCyclesTheInputModes() {
		TextEditor editor = new TextEditor(FontTable.normalFont, 0, null);
		editor.setActive(true);
		// '4' gives g; after '#', two presses of '4' give H; two more '#' presses reach digit
		// mode, and the right soft key deletes the last character.
		editor.keyPressed('4', 0);
		editor.keyPressed('#', 0);
		editor.keyPressed('4', 0);
		editor.keyPressed('4', 0);
		assertEquals("gH", editor.getString());
		editor.keyPressed('#', 0);
		editor.keyPressed('#', 0);
		editor.keyPressed('4', 0);
		assertEquals("gH4", editor.getString());
		editor.keyPressed(GameScreen.rightSoftKey, 0);
		assertEquals("gH", editor.getString());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void e_smileyTextReadsMarkupSmileysAndColour() throws Exception {
		// Colour index 3 is passed as the default colour, and the width of 1000 keeps everything
		// on one line.
		SmileyText[] lines = SmileyText.createLines("Hi *Ann* :) _u_ ~wow~ /it/", form(), FontTable.normalFont, 3, 1000);
		assertEquals(1, lines.length);
		Vector<Object> tokens = (Vector<Object>) field(lines[0], "tokens");
		int smiley = tokens.indexOf(SmileyText.SMILEY_TAG);
		// ":)" is stored in its ":-)" form right after the smiley tag.
		assertEquals(":-)", tokens.get(smiley + 1));
		assertSame(SmileyText.BOLD_TAG, tokens.get(1));
		assertEquals("Ann ", tokens.get(2));
		assertSame(SmileyText.STRIKE_TAG, tokens.get(tokens.indexOf("wow ") - 1));
		assertEquals("it ", tokens.lastElement());
		assertEquals(ChatSuffix.colors[3], field(lines[0], "defaultColor"));
		// getImage returns null for plain text and an image for a smiley code such as "(*)".
		assertNull(BootLoader.getImage("Hi "));
		assertNotNull(BootLoader.getImage("(*)"));
	}

	@Test
	public void f_wrapKeepsLinesInsideTheWidthAndBreaksAtNewLines() {
		Font font = FontTable.normalFont;
		// With margin 4 and width 60, each line must fit in 56 pixels unless it is a single word
		// too long to break.
		String[] lines = TextUtil.wrap("one two three four five six seven\n\nend", font, 4, 60);
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], font.stringWidth(lines[i]) <= 56 || lines[i].indexOf(' ') < 0);
			assertTrue(lines[i].length() > 0);
		}
		assertEquals("end", lines[lines.length - 1]);
		// The empty line between the two newlines comes out as " ", so no line is empty.
		assertEquals(" ", lines[lines.length - 2]);
		assertEquals(3, TextUtil.split("a b c", ' ', true).length);
		// With true, each piece keeps a trailing space, so the last piece is "c " even though the
		// input ends in "c".
		assertEquals("c ", TextUtil.split("a b c", ' ', true)[2]);
		assertNull(TextUtil.split(null, ' '));
		assertEquals("*Ann* *Lee:*", "*" + TextUtil.replace("Ann Lee", " ", "* *") + ":*");
	}

	@Test
	public void g_aFirstWordTooWideForTheRoomBesideTheTitleStartsTheNextLine() {
		Font font = FontTable.bodyFont;
		// The width leaves room beside the title for only "Cha", so "Chat" cannot share the
		// title's line.
		int w = 2 + FontTable.titleFont.stringWidth("News") + 2 + font.stringWidth("Cha");
		String[] lines = TextUtil.wrap("Chat now", font, "News", FontTable.titleFont, 2, w);
		assertEquals(" ", lines[0]);
		assertTrue(lines[1].startsWith("Chat"));
	}

	@Test
	public void h_continuationLinesOfANewsItemStayInsideItsHeight() {
		Vector<Integer> ys = new Vector<>();
		// A Graphics that draws nothing and records the y of each drawString call.
		Graphics g = new Graphics() {
			Font font;

			public void setColor(int color) {}

			public void setFont(Font f) {
				font = f;
			}

			public Font getFont() {
				return font;
			}

			public void drawString(String s, int x, int y, int anchor) {
				ys.add(y);
			}
		};
		TitledItem item = new TitledItem("News", null, "Chat with your friends, join rooms and make groups, all from your phone.", false, null);
		item.paint(g, GameScreen.screenWidth, 0);
		assertTrue(ys.size() > 3);
		// The third string drawn is the first body line below the title, at 2 + title height + 2
		// from the top.
		assertEquals(2 + FontTable.titleFont.getHeight() + 2, (int) ys.get(2));
		// The last line's bottom must equal the item's computed height, so continuation lines stay
		// inside it.
		assertEquals(item.calculateHeight(), ys.lastElement() + FontTable.bodyFont.getHeight());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void i_aNarrowerScreenGetsASmileyCellForEverySmiley() throws Exception {
		int width = GameScreen.screenWidth;
		// A width of 112 leaves a content width of 108; the original size is restored at the end
		// so the change does not outlast the test.
		GameScreen.applyResolution("112x" + GameScreen.screenHeight, false, false);
		assertEquals(112, GameScreen.screenWidth);
		assertEquals(108, Layout.contentWidth);
		SmileyPicker picker = new SmileyPicker();
		picker.showPicker(null);
		assertEquals(ChatSuffix.smileyCodes.length, ((Vector<Object>) field(picker, "cells")).size());
		GameScreen.setScreenSize(width, GameScreen.screenHeight, true, false);
	}
}
