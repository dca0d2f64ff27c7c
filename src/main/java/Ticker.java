/**
 * The frame counter of animated smileys.
 */
public final class Ticker {
	private static final String animatedCodes = "(H)(*)(!)";
	public static int frame;

	public static void nextFrame() {
		frame++;
	}

	public static boolean isAnimated(String code) {
		// Only codes found at 0, 3 or 6 match; a miss gives -1, which fails the test.
		return code.length() == 3 && animatedCodes.indexOf(code) % 3 == 0;
	}
}
