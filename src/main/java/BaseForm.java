/*
 * Positions come from summing item heights, with the focused item using its row height, so focus,
 * scroll offset and layout are kept consistent as items are inserted, removed or moved. Keys and
 * taps go first to an open menu, then to the focused item, and only then to soft-key, fire and
 * arrow handling. Painting draws the background, the clipped items, the header, the menu and
 * finally the soft keys.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen with a title bar, a scrolling column of items of which one has the focus, and soft keys.
 * The left soft key runs the only command there is, or opens the Options menu of the focused item's
 * commands and the form's own; the right soft key goes back to the previous view. Commands go to
 * the command target, or to the form itself when it is a CommandHandler.
 */
public class BaseForm extends Layout {
	/** Set while the focused item of the screen shown is an inline text field. */
	public static boolean editing;

	protected String title;
	protected boolean titleShown = true;
	protected final Vector items = new Vector();
	protected final Vector commands = new Vector();
	/**
	 * -1 means no item has the focus.
	 */
	protected int focus = -1;
	/**
	 * Pixels scrolled down from the content top, kept by scrollTo between 0 and the total item
	 * height minus the view height.
	 */
	protected int scrollY;
	/**
	 * Where goBack and the right soft key return; while it is null no Back label is shown.
	 */
	protected Layout previousView;
	protected String actionLabel;
	protected CommandHandler actionListener;
	protected CommandHandler commandTarget;
	protected boolean loading;
	protected boolean busy;
	/**
	 * While set, the right soft key neither shows Back nor goes back.
	 */
	protected boolean sticky;
	protected boolean scrollable = true;
	/**
	 * When false, the left key runs the first entry directly instead of opening Options, and key 0
	 * does not open the shortcut menu.
	 */
	protected boolean menuEnabled = true;
	boolean animated;
	/**
	 * Non-null while a menu is open; keys and taps then go to the menu instead of the items.
	 */
	private Vector menu;
	private CommandHandler menuHandler;
	private int menuIndex;

	public BaseForm() {
		this(null);
	}

	public BaseForm(String title) {
		this.title = title;
	}

	public static void drawHeader(Graphics g, String title, Image icon) {
		g.setColor(FontTable.barColor);
		// The bar spans the full width and is clipTop pixels tall, the same height contentTop
		// reserves when the title is shown.
		g.fillRect(0, 0, GameScreen.screenWidth, clipTop);
		int x = 3;
		if (icon != null) {
			g.drawImage(icon, x, clipTop >> 1, Graphics.LEFT | Graphics.VCENTER);
			x += icon.getWidth() + 2;
		}
		if (title != null) {
			g.setFont(FontTable.titleBar);
			g.setColor(FontTable.barTextColor);
			g.drawString(title, x, 2, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** The open hook runs before the view changes, so it still sees the previous view. */
	public void show() {
		onOpen();
		GameScreen.setView(this);
	}

	protected void onOpen() {
	}

	public boolean isShown() {
		return GameScreen.isView(this);
	}

	public void repaint() {
		// Updates to a form that is not the current view do not refresh the display.
		if (isShown()) GameScreen.refresh();
	}

	public void setTitle(String title) {
		this.title = title;
		repaint();
	}

	public void setTitleShown(boolean shown) {
		titleShown = shown;
	}

	public void setPreviousView(Layout view) {
		previousView = view;
	}

	protected void goBack() {
		if (previousView != null) GameScreen.setView(previousView);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		repaint();
	}

	public void clear() {
		items.removeAllElements();
		// Focus and scroll are reset, so no stale index points past the new items.
		focus = -1;
		scrollY = 0;
		repaint();
	}

	public void addItem(BaseItem item) {
		insertItem(item, items.size());
	}

	public void insertItem(BaseItem item, int index) {
		items.insertElementAt(item, index);
		item.attachTo(this);
		// Inserting at or above the focused index pushes the focused item down, so focus follows
		// it: with focus 2 and an insert at 1, focus becomes 3. With no focus, the first
		// selectable item inserted takes it.
		if (focus >= index) focus++;
		else if (focus < 0 && item.isSelectable()) setFocus(index);
		repaint();
	}

	public void removeItem(BaseItem item) {
		int i = indexOf(item);
		if (i < 0) return;
		items.removeElementAt(i);
		// Removing above the focus shifts it up by one; removing the focused item leaves no focus
		// rather than moving it to a neighbour.
		if (focus > i) focus--;
		else if (focus == i) focus = -1;
		repaint();
	}

	public BaseItem itemAt(int i) {
		return i >= 0 && i < items.size() ? (BaseItem) items.elementAt(i) : null;
	}

	public int indexOf(BaseItem item) {
		return items.indexOf(item);
	}

	public int size() {
		return items.size();
	}

	/** The focused item; an item shown on several lists belongs to the one it is used on. */
	public BaseItem getFocused() {
		BaseItem item = itemAt(focus);
		if (item != null) item.parent = this;
		return item;
	}

	public void focusItem(BaseItem item) {
		setFocus(indexOf(item));
	}

	public void setFocusedItem(BaseItem item) {
		// Unlike focusItem, this only sets the index: no traverseOut, no notifyFocus and no
		// scrolling.
		focus = indexOf(item);
	}

	void setFocus(int i) {
		// Refocusing the same index returns early, so notifyFocus is not repeated.
		if (i == focus) return;
		BaseItem old = itemAt(focus);
		// The focus is changed before the old item is told, so any layout measured during its
		// traverseOut already treats it as unfocused.
		focus = i;
		if (old != null) old.traverseOut();
		BaseItem item = itemAt(i);
		if (item != null) {
			item.notifyFocus();
			showFocused();
		}
		repaint();
	}

	public void resizeItem(BaseItem item, int oldHeight, int newHeight) {
		// A focused item that changes height is scrolled back into view.
		if (item == getFocused()) showFocused();
		repaint();
	}

	/** Lines of text for the top of the form; a dialog uses the large font. */
	public void setMessage(String text) {
		Font font = this instanceof AlertScreen ? FontTable.largeFont : FontTable.normalFont;
		// The lines are wrapped to contentWidth and appended after the current items.
		SmileyText[] lines = SmileyText.createLines(text, this, font, 0, contentWidth);
		for (int i = 0; i < lines.length; i++) addItem(lines[i]);
	}

	/** Draws wrapped text below the items. */
	public void drawText(Graphics g, String text) {
		// The text starts 4 pixels below the last item, in scrolled screen coordinates; the
		// translation is undone afterwards.
		int y = contentTop() + itemTop(items.size()) - scrollY + 4;
		g.translate(contentLeft, y);
		new TextBlock(text).paintItem(g, contentWidth, 0, false);
		g.translate(-contentLeft, -y);
	}

	public int contentTop() {
		return titleShown ? clipTop : 0;
	}

	public void addCommand(String command) {
		// A command that is already present is not added again.
		if (!commands.contains(command)) commands.addElement(command);
	}

	public void addMenuCommand(String command) {
		addCommand(command);
	}

	public void setCommandTarget(CommandHandler target) {
		commandTarget = target;
	}

	public void setActionLabel(String label) {
		actionLabel = label;
	}

	public void setActionListener(CommandHandler listener) {
		actionListener = listener;
	}

	public void startAnimation() {
		animated = true;
	}

	private int heightOf(int i) {
		BaseItem item = itemAt(i);
		// Because the focused item uses its row height, every position below it depends on which
		// item is focused.
		return i == focus ? item.getRowHeight() : item.getHeight();
	}

	/**
	 * This is the top of item n within the content, the sum of the heights before it;
	 * itemTop(size()) is the total content height.
	 */
	private int itemTop(int n) {
		int y = 0;
		for (int i = 0; i < n; i++) y += heightOf(i);
		return y;
	}

	private int viewHeight() {
		// This is the height between the title bar, when shown, and the soft keys.
		return softKeyTop - contentTop();
	}

	void scrollTo(int y) {
		// When the content is shorter than the view, max is negative and scrollY clamps to 0: with
		// content 100 and view 200, max is -100 and scrollY becomes 0. scrollTo(Integer.MAX_VALUE)
		// scrolls to the bottom.
		int max = itemTop(items.size()) - viewHeight();
		scrollY = y > max ? max : y;
		if (scrollY < 0) scrollY = 0;
	}

	private void showFocused() {
		// The scroll is minimal: an item above the view aligns its top with the view top, and one
		// below aligns its bottom with the view bottom. With view 200 and scrollY 0, an item at
		// 190 that is 20 high scrolls to 10.
		int top = itemTop(focus);
		if (top < scrollY) scrollTo(top);
		else if (top + heightOf(focus) > scrollY + viewHeight()) scrollTo(top + heightOf(focus) - viewHeight());
	}

	/** Moves the focus to the next selectable item in that direction, or scrolls when it is far. */
	private void move(int dir) {
		// The step is a third of the view height and is used both as the reach for focus moves and
		// as the scroll amount.
		int step = viewHeight() / 3;
		int n = focus;
		do {
			// Non-selectable items such as text lines are skipped; starting from -1 going down
			// begins at item 0.
			n += dir;
		} while (n >= 0 && n < items.size() && !itemAt(n).isSelectable());
		if (n >= 0 && n < items.size()) {
			int top = itemTop(n);
			// The next item is focused only if it lies within one step beyond the visible edge;
			// otherwise the form scrolls by a step, so long text between items is read rather than
			// jumped. With view 240, step 80 and scrollY 0, a next item whose top is under 320
			// gets the focus.
			if (dir > 0 ? top < scrollY + viewHeight() + step : top + heightOf(n) > scrollY - step) {
				setFocus(n);
				return;
			}
		}
		if (scrollable) scrollTo(scrollY + dir * step);
	}

	Vector menuEntries() {
		// The entries are the focused CommandItem's commands, with the focused item's primary
		// label put first, then the form's commands, with duplicates dropped.
		Vector v = new Vector();
		BaseItem item = getFocused();
		if (item instanceof CommandItem) {
			Vector c = ((CommandItem) item).commands;
			for (int i = 0; i < c.size(); i++) v.addElement(c.elementAt(i));
		}
		if (item != null && item.getPrimaryLabel() != null && !v.contains(item.getPrimaryLabel())) {
			v.insertElementAt(item.getPrimaryLabel(), 0);
		}
		for (int i = 0; i < commands.size(); i++) {
			if (!v.contains(commands.elementAt(i))) v.addElement(commands.elementAt(i));
		}
		return v;
	}

	String leftLabel() {
		if (actionLabel != null) return actionLabel;
		Vector v = menuEntries();
		if (v.size() == 0) return null;
		// Options is shown only when there are several entries, the menu is enabled and no inline
		// field is being typed in; otherwise the first entry names the key.
		return v.size() == 1 || !menuEnabled || typingInline() ? (String) v.elementAt(0) : "Options";
	}

	/** The focused item is a text field that takes keys on the screen. */
	private boolean typingInline() {
		return getFocused() instanceof TextInputItem && Prefs.isInlineEditing();
	}

	String rightLabel() {
		BaseItem item = getFocused();
		if (item != null && item.getSecondaryLabel() != null) return item.getSecondaryLabel();
		return sticky || previousView == null ? null : "Back";
	}

	private void leftKey() {
		// An action label replaces the menu entirely; without an action listener the key then does
		// nothing.
		if (actionLabel != null) {
			if (actionListener != null) actionListener.handleCommand(actionLabel);
			return;
		}
		Vector v = menuEntries();
		// With no entries the key does nothing.
		if (v.size() == 1 || v.size() > 1 && !menuEnabled) runCommand((String) v.elementAt(0));
		else if (v.size() > 1) openMenu(v, null);
	}

	/** The focused item's own label activates it; any other command goes to the target. */
	public void runCommand(String command) {
		BaseItem item = getFocused();
		// A CommandItem is excluded, so its commands reach the target instead of activating it.
		if (item != null && !(item instanceof CommandItem) && command.equals(item.getPrimaryLabel())) {
			item.activate();
			return;
		}
		CommandHandler target = commandTarget;
		// This falls back to the form itself, and a form that is neither a target nor a handler
		// drops the command.
		if (target == null && this instanceof CommandHandler) target = (CommandHandler) this;
		if (target != null) target.handleCommand(command);
	}

	/** A menu over the form; a null handler runs the chosen entry as a command of the form. */
	public void openMenu(Vector entries, CommandHandler handler) {
		menu = entries;
		menuHandler = handler;
		menuIndex = 0;
		repaint();
	}

	private void menuKey(int key, int gameAction) {
		if (gameAction == Canvas.UP) {
			// Adding size minus 1 before the modulo avoids a negative result, so Up from entry 0
			// wraps to the last entry.
			menuIndex = (menuIndex + menu.size() - 1) % menu.size();
		} else if (gameAction == Canvas.DOWN) {
			menuIndex = (menuIndex + 1) % menu.size();
		} else if (key == GameScreen.leftSoftKey || gameAction == Canvas.FIRE) {
			String command = (String) menu.elementAt(menuIndex);
			CommandHandler handler = menuHandler;
			// The menu is closed before the handler runs, so a handler that opens another menu
			// keeps it open.
			menu = null;
			if (handler != null) handler.handleCommand(command);
			else runCommand(command);
		} else if (GameScreen.isRightSoftKey(key, gameAction)) {
			menu = null;
		}
		repaint();
	}

	public void keyPressed(int key, int gameAction) {
		// The inline-editing flag is refreshed before every key is dispatched.
		editing = typingInline();
		if (menu != null) menuKey(key, gameAction);
		else handleKey(key, gameAction);
	}

	public void keyRepeated(int key, int gameAction) {
		// Only Up and Down repeat while held.
		if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) keyPressed(key, gameAction);
	}

	/** Key 0 opens the shortcut menu on any screen once logged in. */
	public void handleKey(int key, int gameAction) {
		BaseItem item = getFocused();
		// The focused item gets the key first and can consume it.
		if (item != null && item.handleKeyPressed(key, gameAction)) return;
		if (key == GameScreen.leftSoftKey) {
			leftKey();
		} else if (GameScreen.isRightSoftKey(key, gameAction)) {
			if (!sticky) goBack();
		} else if (key == '0' && menuEnabled && Prefs.loggedIn && Twogo.mainMenu != null) {
			openMenu(Twogo.mainMenu.getShortcuts(), Twogo.mainMenu);
		} else if (gameAction == Canvas.FIRE) {
			// FIRE activates the focused item, or, when there is none, runs the first form
			// command.
			if (item != null) item.activate();
			else if (commands.size() > 0) runCommand((String) commands.elementAt(0));
		} else if (gameAction == Canvas.UP) {
			move(-1);
		} else if (gameAction == Canvas.DOWN) {
			move(1);
		}
		repaint();
	}

	public void pointerReleased(int pressX, int pressY, int x, int y) {
		// A release more than 6 pixels from the press on either axis counts as a drag, not a tap.
		if (Math.abs(x - pressX) > 6 || Math.abs(y - pressY) > 6) return;
		if (menu != null) {
			// The row index is measured from the menu top; a tap above the menu or below its
			// entries closes it.
			int i = (y - menuTop()) / menuLineHeight();
			if (y < menuTop() || i >= menu.size()) {
				menu = null;
			} else {
				menuIndex = i;
				menuKey(0, Canvas.FIRE);
			}
		} else if (y >= softKeyTop) {
			// The soft-key strip is split at half the width into the left and right keys, passed
			// with game action 0.
			keyPressed(x < GameScreen.halfWidth ? GameScreen.leftSoftKey : GameScreen.rightSoftKey, 0);
		} else {
			handlePointerPressed(x, y);
		}
	}

	/** A tap focuses an item, and a tap on the focused item activates it. */
	protected void handlePointerPressed(int x, int y) {
		// This walks the item tops in screen coordinates, in the same order the items are painted.
		int top = contentTop() - scrollY;
		for (int i = 0; i < items.size(); i++) {
			int h = heightOf(i);
			if (y >= top && y < top + h) {
				// A second tap on the focused item activates it.
				if (i == focus) getFocused().activate();
				else if (itemAt(i).isSelectable()) setFocus(i);
				return;
			}
			top += h;
		}
	}

	public void pointerDragged(int pressX, int pressY, int lastX, int lastY, int x, int y) {
		// Content follows the finger: dragging up 10 pixels since the last event scrolls down 10.
		scrollTo(scrollY - (y - lastY));
	}

	public void paint(Graphics g) {
		int top = contentTop();
		g.setColor(FontTable.backgroundColor);
		g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		// Items are clipped to the band between the header and the soft keys.
		g.setClip(0, top, GameScreen.screenWidth, softKeyTop - top);
		paintContent(g);
		// The translation goes back to the absolute origin, whatever paintContent left behind.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		if (titleShown) drawHeader(g, title, null);
		if (menu != null) paintMenu(g);
		// The soft keys are drawn with softKeyTop as their origin.
		g.translate(0, softKeyTop);
		drawSoftKeys(g, leftLabel(), rightLabel(), null, loading);
		g.translate(0, -softKeyTop);
	}

	/** Draws the items in screen coordinates, clipped to the content area. */
	protected void paintContent(Graphics g) {
		int top = contentTop();
		if (loading) {
			g.setColor(FontTable.textColor);
			g.setFont(FontTable.bodyFont);
			g.drawString("Loading...", GameScreen.halfWidth, (top + softKeyTop) >> 1, Graphics.BASELINE | Graphics.HCENTER);
			return;
		}
		int y = top - scrollY;
		for (int i = 0; i < items.size(); i++) {
			int h = heightOf(i);
			// Only items that overlap the visible band are painted.
			if (y + h > top && y < softKeyTop) {
				g.translate(contentLeft, y);
				// clipRect intersects with the band clip, so an item cannot draw outside its own
				// row.
				g.clipRect(0, 0, contentWidth, h);
				itemAt(i).paintItem(g, contentWidth, h, i == focus);
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				// The translation and band clip are restored for the next item.
				g.setClip(0, top, GameScreen.screenWidth, softKeyTop - top);
			}
			y += h;
		}
	}

	private int menuLineHeight() {
		return FontTable.itemFont.getHeight() + 4;
	}

	private int menuTop() {
		// The menu sits just above the soft keys: with 3 entries and a 16-pixel font it starts 3 ×
		// 20 + 4 = 64 pixels above softKeyTop.
		return softKeyTop - menuLineHeight() * menu.size() - 4;
	}

	private void paintMenu(Graphics g) {
		// The menu covers three quarters of the screen width from the left edge.
		int w = GameScreen.screenWidth * 3 / 4;
		int y = menuTop();
		int lineHeight = menuLineHeight();
		g.setColor(FontTable.menuColor);
		g.fillRect(0, y, w, softKeyTop - y);
		g.setColor(FontTable.borderColor);
		g.drawRect(0, y, w - 1, softKeyTop - y - 1);
		g.setFont(FontTable.itemFont);
		for (int i = 0; i < menu.size(); i++) {
			if (i == menuIndex) {
				g.setColor(FontTable.highlightColor);
				g.fillRect(2, y + 2, w - 4, lineHeight);
			}
			g.setColor(FontTable.textColor);
			g.drawString((String) menu.elementAt(i), 6, y + 4, Graphics.TOP | Graphics.LEFT);
			y += lineHeight;
		}
	}
}
