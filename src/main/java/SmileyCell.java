/**
 * Holds one smiley picker cell's grid row and column, its index into the smiley code list and its
 * top-left pixel position, set and read by SmileyPicker through static accessors; hitTest maps a
 * pointer press to the cell.
 */
class SmileyCell {
	private final SmileyPicker picker;

	private int x;
	private int y;
	private int index;

	private SmileyCell(SmileyPicker picker) {
		this.picker = picker;
	}

	/**
	 * Bounds are inclusive on both edges, so a hit square is smileySize plus 1 pixels on each side.
	 */
	private boolean containsPoint(int x, int y) {
		return x >= this.x && y >= this.y
				&& x <= (this.x + GameScreen.smileySize)
				&& y <= (this.y + GameScreen.smileySize);
	}

	SmileyCell(SmileyPicker picker, CellListener listener) {
		this(picker);
	}

	/**
	 * Each setter returns the value it stored, so a call can sit inside a larger expression.
	 */
	static int setRow(SmileyCell cell, int value) {
		cell.row = value;
		return value;
	}

	static int setColumn(SmileyCell cell, int value) {
		cell.column = value;
		return value;
	}

	static int setIndex(SmileyCell cell, int value) {
		cell.index = value;
		return value;
	}

	static int setX(SmileyCell cell, int value) {
		cell.x = value;
		return value;
	}

	static int setY(SmileyCell cell, int value) {
		cell.y = value;
		return value;
	}

	static int getIndex(SmileyCell cell) {
		return cell.index;
	}

	static int getRow(SmileyCell cell) {
		return cell.row;
	}

	static int getColumn(SmileyCell cell) {
		return cell.column;
	}

	static int getX(SmileyCell cell) {
		return cell.x;
	}

	static int getY(SmileyCell cell) {
		return cell.y;
	}

	/**
	 * With smileySize 16 and a cell at x 4, pointer x values from 4 to 20 inclusive hit it.
	 */
	static boolean hitTest(SmileyCell cell, int pointX, int pointY) {
		return cell.containsPoint(pointX, pointY);
	}

	private int row;
	private int column;
}
