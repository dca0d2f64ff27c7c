/**
 * The line to the chat server. A text frame is its fields joined by the delimiter and ended by the
 * terminator; a binary frame carries a text header and raw bytes.
 */
public abstract class ServerConnection {
	public static final char DELIMITER = '\u0001';
	public static final char TERMINATOR = '\u0000';

	public abstract void open(String hostAndPort);

	public abstract void disconnect();

	/** 0 connecting, 1 connected, 2 closed. */
	public abstract int getState();

	public abstract void send(String[] fields);

	public abstract void send(String[] header, byte[] data);

	public char getDelimiter() {
		return DELIMITER;
	}

	public char getFieldSeparator() {
		return DELIMITER;
	}

	public void send(String a) {
		send(new String[] { a });
	}

	public void send(String a, String b) {
		send(new String[] { a, b });
	}

	public void send(String a, String b, String c) {
		send(new String[] { a, b, c });
	}

	public void send(String a, String b, String c, String d) {
		send(new String[] { a, b, c, d });
	}

	public void send(String a, String b, String c, String d, String e) {
		send(new String[] { a, b, c, d, e });
	}

	public static String join(String[] fields) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) sb.append(DELIMITER);
			if (fields[i] != null) sb.append(fields[i]);
		}
		return sb.toString();
	}
}
