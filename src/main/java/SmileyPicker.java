/*
 * Shows a grid of smiley images from which the user picks one code for a KeyHandler. showPicker
 * computes the grid once into static row and column counts and fills the cells vector, then shows
 * the form; paintContent draws a header with the selected smiley's name and code, then the grid
 * with the selected cell framed. Selection is a row and column pair turned into a code index by
 * getSelectedIndex; keys move it with wrap-around, a pointer press selects a cell and a second
 * press on it commits, and the Add action commits too. Committing reports the code through
 * onTextChanged, going back reports through onEvent, and a clock task advances Ticker frames and
 * repaints while shown.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SmileyPicker extends BaseForm implements
		CommandHandler, Runnable {
	private static final Font font = FontTable.headerFont;
	private KeyHandler listener;
	private Vector cells;
	private static int rowCount = -1;
	private static int columnCount = -1;
	private int headerHeight;
	private int selectedRow;
	private int selectedColumn;

	public SmileyPicker() {
		super("Smileys");
		menuEnabled = false;
		setActionLabel("Add");
		setActionListener(this);
		ClockTask.addTask(this);
	}

	public void showPicker(KeyHandler listener) {
		this.listener = listener;

		// Font height plus 8 pixels of padding; the header text is drawn 4 pixels below the
		// header's top.
		headerHeight = 4 + font.getHeight() + 2 + 2;
		selectedRow = 0;
		selectedColumn = 0;
		setPreviousView(Twogo.mainMenu);

		// Calculate smiley positions
		if (rowCount == -1 || columnCount == -1) {
			// Each cell takes smileySize plus 4 pixels, so with contentWidth 176 and smileySize 16
			// this is 176 / 20 = 8 columns.
			columnCount = Layout.contentWidth / (GameScreen.smileySize + 4);
			// Starts at one row and adds a row each time the running x has passed columnCount cells.
			rowCount = 1;

			int rowX = Layout.contentLeft;
			for (int i = 0; i < ChatSuffix.smileyCodes.length; i++) {
				rowX += GameScreen.smileySize + 4;
				// rowCount ends as codes / columnCount + 1 by integer division, e.g. 20 codes in 8
				// columns give 3.
				if (rowX >= Layout.contentLeft + columnCount * (GameScreen.smileySize + 4)) {
					rowCount++;
					rowX = Layout.contentLeft;
				}
			}

			cells = new Vector();

			for (int currY = 0; currY < rowCount; currY++)
				for (int currX = 0; currX < columnCount; currX++) {
					int index = (currY * columnCount) + currX;

					// Slots past the end of the code list get no cell, so the last row may be
					// partly filled.
					if (index < ChatSuffix.smileyCodes.length) {
						SmileyCell cell = new SmileyCell(this, null);
						SmileyCell.setRow(cell, currY);
						SmileyCell.setColumn(cell, currX);
						SmileyCell.setIndex(cell, index);
						// x is laid out from 4 rather than contentLeft, and y starts 4 pixels
						// below the header.
						SmileyCell.setX(cell, 4 + currX
								* (GameScreen.smileySize + 4));
						SmileyCell.setY(cell, contentTop() + headerHeight + 4
								+ currY * (GameScreen.smileySize + 4));

						cells.addElement(cell);
					}
				}

		}

		GameScreen.setView(this);
	}

	/**
	 * Back only notifies the listener through onEvent; the base goBack is not called, so the
	 * listener decides what to show next.
	 */
	protected void goBack() {
		listener.onEvent(this);
	}

	public void run() {
		if (!isShown()) return;

		Ticker.nextFrame();
		repaint();
	}

	protected void paintContent(Graphics g) {
		int dest[] = new int[2];
		dest[0] = 0;
		dest[1] = contentTop();

		TextUtil.drawField(g, false, true, FontTable.headerBackground, dest[0], dest[1],
				GameScreen.screenWidth, headerHeight, font, null);

		dest[1] += 4;
		g.setFont(font);
		g.setColor(FontTable.headerTextColor);
		g.drawString(ChatSuffix.smileyNames[getSelectedIndex()] + " "
				+ ChatSuffix.smileyCodes[getSelectedIndex()], GameScreen.halfWidth,
				dest[1], Graphics.TOP | Graphics.HCENTER);

		dest[0] = 4;
		dest[1] = contentTop() + headerHeight + 4;

		for (int i = 0; i < cells.size(); i++) {
			SmileyCell cell = (SmileyCell) cells.elementAt(i);

			if (SmileyCell.getRow(cell) == selectedRow
					&& SmileyCell.getColumn(cell) == selectedColumn) {
				g.setColor(FontTable.selectionOuterColor);
				g.drawRect(SmileyCell.getX(cell), SmileyCell.getY(cell),
						GameScreen.smileySize + 1, GameScreen.smileySize + 1);
				g.setColor(FontTable.selectionInnerColor);
				g.drawRect(SmileyCell.getX(cell) + 1, SmileyCell.getY(cell) + 1,
						GameScreen.smileySize - 1, GameScreen.smileySize - 1);
			}

			g.drawImage(BootLoader.getImage(ChatSuffix.smileyCodes[SmileyCell
					.getIndex(cell)]), SmileyCell.getX(cell) + 1, SmileyCell.getY(cell) + 1,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Row-major index: row 2, column 3 with 8 columns gives 19.
	 */
	private int getSelectedIndex() {
		return (selectedRow * columnCount) + selectedColumn;
	}

	protected void handlePointerPressed(int x, int y) {
		for (int i = 0; i < cells.size(); i++) {
			SmileyCell cell = (SmileyCell) cells.elementAt(i);

			if (SmileyCell.hitTest(cell, x, y)) {
				// A press on the cell already selected commits it; a press on another cell only
				// moves the selection there.
				if (SmileyCell.getRow(cell) == selectedRow
						&& SmileyCell.getColumn(cell) == selectedColumn)
					commitSelection();
				else {
					selectedRow = SmileyCell.getRow(cell);
					selectedColumn = SmileyCell.getColumn(cell);
					repaint();
					return;
				}
			}
		}
	}

	public void handleKey(int keyCode, int gameAction) {
		switch (gameAction) {
		case Canvas.UP:
			selectedRow--;
			// Wraps to the last row, then steps up while the index is past the code list, so a
			// column beyond a short last row lands one row higher.
			if (selectedRow < 0) selectedRow = rowCount - 1;
			while (getSelectedIndex() > ChatSuffix.smileyCodes.length - 1)
				selectedRow--;
			repaint();
			return;
		case Canvas.RIGHT:
			selectedColumn++;
			// Past the last column, or past the last smiley on a short row, the selection wraps to
			// column 0 of the same row.
			if (selectedColumn > (columnCount - 1)
					|| getSelectedIndex() > ChatSuffix.smileyCodes.length - 1)
				selectedColumn = 0;
			repaint();
			return;
		case Canvas.DOWN:
			selectedRow++;
			// Moving down onto a slot with no smiley wraps back to row 0.
			if (selectedRow > rowCount || getSelectedIndex() > ChatSuffix.smileyCodes.length - 1)
				selectedRow = 0;
			repaint();
			return;
		case Canvas.LEFT:
			selectedColumn--;
			// Wraps to the last column, then steps left until the index names an existing smiley.
			if (selectedColumn < 0) selectedColumn = columnCount - 1;
			while (getSelectedIndex() > ChatSuffix.smileyCodes.length - 1)
				selectedColumn--;
			repaint();
			return;
		}

		// Keys with no arrow game action fall through to the base form's handling.
		super.handleKey(keyCode, gameAction);
	}

	public void handleCommand(String label) {
		commitSelection();
	}

	public void commitSelection() {
		// Reports the selected code string, not its name or image.
		listener.onTextChanged(this, ChatSuffix.smileyCodes[getSelectedIndex()]);
	}
}
