/*
 * Full-screen canvas that holds the single active Layout and passes painting, keys, soft-key
 * commands and pointer events to it. Nearly all of its state is static, so the constructor must
 * run before the helpers that use display, settings or currentScreen. setView swaps the layout and
 * forces a repaint that finishes before it returns, and the first paint after that calls the
 * layout's showNotify. It also classifies keys, maps letter keys to keypad characters, and saves
 * and loads key codes and the screen size. It detects the platform once and caches the result.
 */
import Mamun7.KeyCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends KeyCanvas implements CommandListener {
	/**
	 * The instance built by the constructor; the static repaint and screen checks go through it.
	 */
	private static GameScreen currentScreen;
	/**
	 * Receives paint and input. showScreen sets it to null, which makes paint return early and
	 * refresh do nothing.
	 */
	private static Layout currentView;
	private static Display display;
	/**
	 * Set by setView and cleared by the next paint, so showNotify runs once per view change, from
	 * inside paint.
	 */
	private static boolean needsShowNotify;

	/**
	 * commandAction maps any OK command to the left soft key and any BACK command to the right
	 * one, so the label text is never used.
	 */
	private static Command okCommand = new Command("", Command.OK, 0);
	private static Command backCommand = new Command("", Command.BACK, 0);

	private static RecordStorage settings;
	/**
	 * Where the current pointer gesture started; kept until the next press.
	 */
	private static int pressX;
	private static int pressY;
	/**
	 * The last drag point, so pointerDragged can pass both the previous and the new position.
	 */
	private static int dragX;
	private static int dragY;

	/**
	 * MIN_VALUE means the key code is not set yet. loadSettings fills in defaults only while
	 * leftSoftKey still holds it.
	 */
	public static int leftSoftKey = Integer.MIN_VALUE;
	public static int rightSoftKey = Integer.MIN_VALUE;
	public static int backKey = Integer.MIN_VALUE;
	public static int clearKey = Integer.MIN_VALUE;
	public static int spaceKey = Integer.MIN_VALUE;
	private static int textModeKey = Integer.MIN_VALUE;
	public static int starKey = Integer.MIN_VALUE;

	/**
	 * screenMode values; isActive treats both 1 and 0 as active. unsetValue marks platformId as
	 * not yet detected.
	 */
	private static byte modeActive = 1;
	private static byte unsetValue = -1;
	private static byte modeIdle = 0;

	public static boolean fullScreen = false;
	public static boolean hasFocus = false;

	/**
	 * The logical screen size, which may come from the saved "res" setting instead of the canvas;
	 * canvasWidth and canvasHeight keep the real canvas size.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int halfWidth;
	public static int halfHeight;
	public static int canvasHeight;
	public static int canvasWidth;

	public static int smileySize;
	public static int checkboxSize;

	private static byte screenMode = modeIdle;
	private static byte platformId = unsetValue;

	public static String deviceModel;

	public static int getNumColors() {
		return display.numColors();
	}

	public static int numAlphaLevels() {
		return display.numAlphaLevels();
	}

	/**
	 * getHeight and getWidth are read after switching to full screen so they give the full-screen
	 * area. settings must be set before loadSettings, which reads it.
	 */
	public GameScreen(Display display, RecordStorage store) {
		settings = store;
		setFullScreenMode(true);
		canvasHeight = getHeight();
		canvasWidth = getWidth();
		loadSettings(canvasWidth, canvasHeight);
		GameScreen.display = display;
		display.setCurrent(this);
		setCommandListener(this);
		currentScreen = this;
	}

	/**
	 * Drops the current view as well, so input events have no layout until setView is called
	 * again.
	 */
	public static void showScreen(Displayable screen) {
		display.setCurrent(screen);
		currentView = null;
	}

	public static boolean isOtherScreenShown() {
		return display.getCurrent() != currentScreen;
	}

	public static boolean supportsPointer() {
		if (currentScreen == null) return false;
		return currentScreen.hasPointerEvents();
	}

	public static void onUpdate(UpdateEvent update) {}

	public static void onIdle() {}

	public static void onSizeHint(int width, int height) {}

	/**
	 * Returns silently if the constructor has not run. It brings the canvas back if another screen
	 * is showing, and serviceRepaints waits for the queued paint, so when this returns the new
	 * view has been notified and drawn.
	 */
	public static void setView(Layout view) {
		if (display == null) return;
		if (isOtherScreenShown()) display.setCurrent(currentScreen);
		currentView = view;
		needsShowNotify = true;
		currentScreen.repaintScreen();
		currentScreen.serviceRepaints();
	}

	public static void refresh() {
		if (currentView == null) return;
		if (currentScreen == null) return;
		currentScreen.repaintScreen();
	}

	public void repaintScreen() {
		repaint();
	}

	public static boolean isView(Layout view) {
		return currentView == view;
	}

	public static Layout getView() {
		return currentView;
	}

	/**
	 * Soft-key commands go through the same handleKey path as physical keys.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command.getCommandType() == Command.OK) {
			handleKey(leftSoftKey);
		} else if (command.getCommandType() == Command.BACK) {
			handleKey(rightSoftKey);
		}
	}

	/**
	 * getGameAction may throw for unknown codes, so the game action falls back to 0. Errors from
	 * the view are swallowed, and a repaint is still requested.
	 */
	protected void keyRepeated(int keyCode) {
		try {
			super.keyRepeated(keyCode);
			int gameAction = 0;
			try {
				gameAction = getGameAction(keyCode);
			} catch (Throwable e) {}
			if (currentView != null) {
				currentView.keyRepeated(keyCode, gameAction);
			}
		} catch (Throwable e) {}
		refresh();
	}

	/**
	 * Also called from commandAction with the stored soft-key codes.
	 */
	protected void handleKey(int keyCode) {
		try {
			super.handleKey(keyCode);
			int gameAction = 0;
			try {
				gameAction = getGameAction(keyCode);
			} catch (Throwable e) {}
			if (currentView != null) {
				currentView.keyPressed(keyCode, gameAction);
			}
		} catch (Throwable e) {}
		refresh();
	}

	/**
	 * Printable ASCII is 32 to 126, so negative soft-key codes such as -6 are never printable.
	 */
	public static boolean isPrintable(int keyCode) {
		if (keyCode < 32 || keyCode > 126) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isDigit(int keyCode) {
		return keyCode >= 48 && keyCode <= 57;
	}

	/**
	 * The printable check means a printable key that maps to FIRE, such as a digit, is not taken
	 * as select.
	 */
	public static boolean isSelectKey(int keyCode, int gameAction) {
		// && binds tighter than ||, so this is leftSoftKey, or FIRE on a non-printable
		// key.
		if (keyCode == leftSoftKey || gameAction == FIRE && !isPrintable(keyCode)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The game action is not used; only the right soft key and back key codes count.
	 */
	public static boolean isRightSoftKey(int keyCode, int gameAction) {
		if (keyCode == rightSoftKey || keyCode == backKey) {
			return true;
		} else {
			return false;
		}
	}

	public static int getDefaultLimit() {
		return 100;
	}

	/**
	 * Case-insensitive map from letters to the keypad: r t y, f g h and v b n give 1 to 9 row by
	 * row, m gives 0, u gives * and j gives #. For example 'G' (71) becomes '5'; any other code
	 * comes back as its own char.
	 */
	public static char toKeypadChar(int keyCode) {
		switch(Character.toLowerCase((char) keyCode)) {
			case 'g':
				return '5';
			case 'h':
				return '6';
			case 'f':
				return '4';
			case 'y':
				return '3';
			case 'r':
				return '1';
			case 't':
				return '2';
			case 'v':
				return '7';
			case 'b':
				return '8';
			case 'n':
				return '9';
			case 'm':
				return '0';
			case 'j':
				return '#';
			case 'u':
				return '*';
			default:
				return (char) keyCode;
		}
	}

	public static boolean isDirectionKey(int keyCode, int gameAction) {
		// game actions 1..6 cover the directional keys
		if (gameAction >= UP && gameAction <= DOWN && !isPrintable(keyCode)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isTextModeKey(int keyCode, int gameAction) {
		if (keyCode == textModeKey) {
			return true;
		}

        // Platform 0 is the first property match in detectPlatform; on it the codes -55 and -50
        // also switch text mode.
        if (getPlatform() == 0 && (keyCode == -55 || keyCode == -50)) {
            return true;
        } else {
			return false;
		}
	}

	protected void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		// A new press resets the drag point to the press point.
		pressX = x;
		pressY = y;
		dragX = x;
		dragY = y;
	}

	protected void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		try {
			// The view gets both the press point and the release point; a null view throws here
			// and the error is ignored.
			currentView.pointerReleased(pressX, pressY, x, y);
		} catch (Throwable e) {}
		refresh();
	}

	protected void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		try {
			currentView.pointerDragged(pressX, pressY, dragX, dragY, x, y);
		} catch (Throwable e) {}
		// Updated after the call, so the next drag event reports this point as the previous one.
		dragX = x;
		dragY = y;
		refresh();
	}

	protected void sizeChanged(int width, int height) {
		// force makes Layout.onResize run even when the size is unchanged; save is false, so the
		// new size is not stored as "res".
		setScreenSize(width, height, true, false);
		repaintScreen();
	}

	public void paint(Graphics g) {
		try {
			// Full-screen mode is applied again on every paint.
			setFullScreenMode(true);
			if (currentView == null) return;
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0);
			// Resets any translation the Graphics arrived with, so the clear and the view both
			// draw from the top-left origin.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.fillRect(0, 0, screenWidth, screenHeight);

			if (needsShowNotify) {
				needsShowNotify = false;
				currentView.showNotify();
			}

			currentView.paint(g);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Defaults are set only on the first load. A stored SK1 overrides them, and SK2 must then be
	 * stored too, because Integer.parseInt(null) throws. The size comes from "res" when stored,
	 * otherwise from the canvas: 240 and 320 give "240x320", which TextUtil.parseSize reads.
	 */
	private static void loadSettings(int width, int height) {
		// modelScale divides by the length of this string, which is 8.
		deviceModel = "Nokia/C5";
		if (leftSoftKey == Integer.MIN_VALUE) {
			leftSoftKey = -6;
			rightSoftKey = -7;
			backKey = -11;
			clearKey = -8;
			spaceKey = '0';
			textModeKey = '#';
			starKey = '*';
		}

		String sk1 = settings.getString("SK1");
		if (sk1 != null) {
			leftSoftKey = Integer.parseInt(sk1);
			rightSoftKey = Integer.parseInt(settings.getString("SK2"));
			String skb = settings.getString("SKB");
			if (skb != null) {
				backKey = Integer.parseInt(skb);
			}

			String clear = settings.getString("SK_CLEAR");
			if (clear != null) {
				clearKey = Integer.parseInt(clear);
			}

			String space = settings.getString("SK_SPACE");
			if (space != null) {
				spaceKey = Integer.parseInt(space);
			}

			String textMode = settings.getString("SK_TEXTMODE");
			if (textMode != null) {
				textModeKey = Integer.parseInt(textMode);
			}
		}

		screenWidth = -1;
		screenHeight = -1;
		String resolution = null;

		resolution = settings.getString("res");
		if (resolution != null) {
			resolution = settings.getString("res");
		}

		if (resolution == null) {
			resolution = new StringBuffer().append(width).append("x").append(height).toString();
		}

		int[] dimensions = TextUtil.parseSize(resolution);
		screenWidth = dimensions[0];
		screenHeight = dimensions[1];
		// force makes sure halfWidth, halfHeight and Layout.onResize are set even if the parsed
		// size equals the current one.
		setScreenSize(screenWidth, screenHeight, true, false);
		screenMode = modeIdle;
	}

	public static final boolean isActive() {
		return screenMode == modeActive || screenMode == modeIdle;
	}

	public static void applyResolution(String resolution, boolean force, boolean save) {
		int[] dimensions = TextUtil.parseSize(resolution);
		setScreenSize(dimensions[0], dimensions[1], force, save);
	}

	/**
	 * Without force the update is skipped if both height and width already match.
	 * halfWidth and halfHeight are shifts, e.g. 240 gives 120. save stores the new size as "res".
	 */
	public static void setScreenSize(int width, int height, boolean force, boolean save) {
		if (!force && height == screenHeight && width == screenWidth) return;
		screenWidth = width;
		screenHeight = height;
		halfWidth = screenWidth >> 1;
		halfHeight = screenHeight >> 1;
		if (save) saveResolution();
		Layout.onResize(screenWidth, screenHeight);
	}

	/**
	 * Stored as SK1, SK2 and SKB, which loadSettings reads on the next start.
	 */
	public static void setKeyCodes(int sk1, int sk2, int skb) {
		leftSoftKey = sk1;
		rightSoftKey = sk2;
		backKey = skb;
		saveKeys();
	}

	/**
	 * Integer division by 8, so 100 gives 12.
	 */
	public static final int modelScale(int input) {
		return input / deviceModel.length();
	}

	private static void saveKeys() {
		// Stored as decimal strings so loadSettings can parse them back with parseInt.
		settings.putString("SK1", new StringBuffer().append(leftSoftKey).append("").toString());
		settings.putString("SK2", new StringBuffer().append(rightSoftKey).append("").toString());
		settings.putString("SKB", new StringBuffer().append(backKey).append("").toString());
	}

	private static void saveResolution() {
		settings.putString("res", new StringBuffer().append(screenWidth).append("x").append(screenHeight).toString());
	}

	/**
	 * Detects the platform once and caches it; detectPlatform never returns -1, so the check below
	 * runs only once.
	 */
	public static byte getPlatform() {
		if (platformId == unsetValue) {
			platformId = detectPlatform();
		}
		return platformId;
	}

	// Identifies the handset vendor from the platform property or vendor-specific classes.
	private static byte detectPlatform() {
		// A null property throws inside the try and falls through to the class probes. The probes
		// run in order and the first class that loads decides: 2, then 4 for any of four classes,
		// then 5, then 3 for any of four classes, and 127 if none loads.
		try {
			String platform = System.getProperty("microedition.platform");
			if (platform.indexOf("Nokia") != -1) {
				return 0;
			}

            if (platform.indexOf("SonyEricsson") != -1) {
				return 1;
			}
        } catch (Throwable e) {}

		try {
			Class.forName("com.samsung.util.Vibration");
			return 2;
		} catch (Throwable e1) {}

		try {
			Class.forName("com.motorola.multimedia.Vibrator");
			return 4;
		} catch (Throwable e2) {}

		try {
			Class.forName("com.motorola.graphics.j3d.Effect3D");
			return 4;
		} catch (Throwable e3) {}

		try {
			Class.forName("com.motorola.multimedia.Lighting");
			return 4;
		} catch (Throwable e4) {}

		try {
			Class.forName("com.motorola.multimedia.FunLight");
			return 4;
		} catch (Throwable e5) {}

		try {
			Class.forName("com.siemens.mp.io.File");
			return 5;
		} catch (Throwable e6) {}

		try {
			Class.forName("mmpp.media.MediaPlayer");
			return 3;
		} catch (Throwable e7) {}

		try {
			Class.forName("mmpp.phone.Phone");
			return 3;
		} catch (Throwable e8) {}

		try {
			Class.forName("mmpp.lang.MathFP");
			return 3;
		} catch (Throwable e9) {}

		try {
			Class.forName("mmpp.media.BackLight");
			return 3;
		} catch (Throwable e10) {
			return 127;
		}
	}
}
