import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import chatserver.ChatServer;

/**
 * Runs the MIDlet in MicroEmulator's headless mode against the chat server stand-in, presses keys on
 * its canvas, and speaks for other users over a plain socket (Peer).
 */
public class Harness {
	static final int LEFT = -6, RIGHT = -7, UP = -1, DOWN = -2, FIRE = -5;
	static ChatServer server;

	static void start() throws Exception {
		server = ChatServer.start(6595);
		new Thread(() -> org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
				"--impl", "org.microemu.cldc.file.FileSystem", "--propertiesjad", "Twogo.jad", "Twogo" })).start();
		waitFor(() -> Twogo.canvas != null);
		waitFor(() -> GameScreen.getView() instanceof MessageScreen);
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out on " + GameScreen.getView() + " " + current());
			sleep(50);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void key(int... codes) {
		for (int code : codes) {
			Twogo.canvas.handleKey(code);
			sleep(30);
		}
	}

	static BaseForm form() {
		return (BaseForm) GameScreen.getView();
	}

	static Displayable current() {
		return Display.getDisplay(Twogo.instance).getCurrent();
	}

	/** Focuses the item, opens its text box, types the text and presses Done. */
	static void enter(BaseItem item, String text) {
		form().focusItem(item);
		key(FIRE);
		waitFor(() -> current() instanceof TextBox);
		TextBox box = (TextBox) current();
		box.setString(text);
		((TextInputItem) item).commandAction(ChatSuffix.okCommand, box);
	}

	/** The text an item shows; a smiley line's words are read from its tokens. */
	static String text(BaseItem c) {
		try {
			if (c instanceof TitledItem) {
				return field(c, "title") + " " + String.join(" ", (String[]) field(c, "lines"));
			}
			if (!(c instanceof SmileyText)) return c.text;
			StringBuilder sb = new StringBuilder();
			for (Object token : (java.util.Vector<?>) field(c, "tokens")) {
				if (token instanceof String) sb.append(token);
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static Object field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (c.getSuperclass() != Object.class && !java.util.Arrays.stream(c.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
			c = c.getSuperclass();
		}
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** All the text of the form shown. */
	static String screenText() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < form().size(); i++) sb.append(text(form().itemAt(i))).append(' ');
		return sb.toString().replaceAll("\\s+", " ");
	}

	/** The form's item whose text starts with the label. */
	static BaseItem item(String label) {
		for (int i = 0; i < form().size(); i++) {
			BaseItem c = form().itemAt(i);
			String t = c instanceof TextInputItem ? ((TextInputItem) c).label : c.text;
			if (t != null && t.startsWith(label)) return c;
		}
		throw new AssertionError("no item " + label + " on " + form().title);
	}

	static void select(String label) {
		form().focusItem(item(label));
		key(FIRE);
	}

	/** Picks an option of a settings field. */
	static void choose(String field, String option) {
		form().focusItem(item(field));
		key(FIRE);
		waitFor(() -> form() == BaseItem.chooser);
		select(option);
		waitFor(() -> form() == Twogo.settingsScreen);
	}

	/** Signs a new user up through the screens, from the welcome text to the main menu. */
	static void signUp(String name, String number) {
		key(LEFT);
		waitFor(() -> form() instanceof SearchScreen && !form().loading && form().size() > 3);
		select("South Africa");
		waitFor(() -> form() instanceof MobileNumberScreen);
		enter(item("mobileNumber"), number);
		waitFor(() -> ((ValidatedField) item("mobileNumber")).getValidationState() == 1);
		select("Continue");
		waitFor(() -> form() instanceof MessageScreen);
		key(LEFT);
		waitFor(() -> form() instanceof DetailsForm && !form().loading);
		enter(item("User Name"), name);
		enter(item("Display Name"), name);
		enter(item("PIN"), "1234");
		waitFor(() -> ((ValidatedField) item("PIN")).getValidationState() == 1);
		select("Continue");
		waitFor(() -> form() == Twogo.mainMenu);
	}

	/** Starts, signs ann up, and makes bob, on a socket, her friend. */
	static Peer startWithFriend() throws Exception {
		start();
		signUp("ann", "0825551234");
		Peer bob = Peer.signUp("bob", "0835550000");
		bob.send("AF", "ann");
		waitFor(() -> ChatRegistry.getChat(bob.id) != null);
		return bob;
	}

	/** Another user, on a socket of its own. */
	static class Peer {
		final Socket socket;
		final OutputStream out;
		final BlockingQueue<String[]> frames = new LinkedBlockingQueue<>();
		String id;

		Peer() throws Exception {
			socket = new Socket("127.0.0.1", 6595);
			out = socket.getOutputStream();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			Thread reader = new Thread(() -> {
				try {
					ByteArrayOutputStream frame = new ByteArrayOutputStream();
					for (int b; (b = in.read()) != -1;) {
						if (b == 2 && frame.size() == 0) {
							byte[] data = new byte[in.readInt()];
							in.readFully(data);
							frames.add(new String[] { "BINARY", new String(data, "ISO-8859-1") });
						} else if (b == 0) {
							frames.add(frame.toString("UTF-8").split("\u0001", -1));
							frame.reset();
						} else {
							frame.write(b);
						}
					}
				} catch (Exception e) {
				}
			});
			reader.setDaemon(true);
			reader.start();
		}

		/** Signs up and logs in. */
		static Peer signUp(String name, String number) throws Exception {
			Peer p = new Peer();
			p.send("REGRC", "", number);
			p.expect("REGRC");
			p.send("REGSU", "", "userName", name, "displayName", name, "pin", "1234");
			String[] ok = p.expect("REGOK");
			p.id = ok[1];
			p.send("0L", ok[1], ok[2], "ZA", "en", "1234", "0", "", "0");
			p.expect("L");
			return p;
		}

		void send(String... fields) throws Exception {
			out.write((String.join("\u0001", fields) + "\u0000").getBytes("UTF-8"));
			out.flush();
		}

		void sendBinary(String header, byte[] data) throws Exception {
			byte[] head = (header + "\u0000").getBytes("UTF-8");
			int n = head.length + data.length;
			out.write(new byte[] { 2, (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
			out.write(head);
			out.write(data);
			out.flush();
		}

		/** The next frame with this code; others before it are dropped. */
		String[] expect(String code) throws Exception {
			return expect(code, 0, code);
		}

		/** The next frame with this code and this value in field n. */
		String[] expect(String code, int n, String value) throws Exception {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				String[] f = frames.poll(100, TimeUnit.MILLISECONDS);
				if (f != null && f[0].equals(code) && f.length > n && f[n].equals(value)) return f;
			}
			throw new AssertionError("no " + code);
		}
	}
}
