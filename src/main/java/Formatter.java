/**
 * Fills numbered templates: {0}, {1}... are replaced by the arguments.
 */
public final class Formatter {
	/**
	 * Only template 0 exists; any other index throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] templates = { "{0} is now {1}." };

	public static String format(int template, String[] args) {
		String s = templates[template];
		for (int i = 0; i < args.length; i++) s = TextUtil.replace(s, "{" + i + "}", args[i]);
		return s;
	}
}
