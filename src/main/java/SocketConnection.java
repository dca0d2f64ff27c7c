/*
 * Opens a socket on its own thread and cuts the incoming bytes into text frames, each ended by a 0
 * byte, and binary frames, marked by a leading 2 and a 4-byte length; each frame goes to the
 * NetworkListener as it arrives. The state field, 0 before connecting, 1 while open and 2 after,
 * is shared by that reader thread and the callers of send and disconnect. The closing flag set by
 * disconnect turns drop reports into handlePendingAction and mutes connect failures.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;

/**
 * ServerConnection over a socket. A reader thread connects, then hands each frame to the listener; when the
 * line drops it reports a requested close (handlePendingAction) or an unexpected drop
 * (waitBeforeRetry).
 */
public class SocketConnection extends ServerConnection implements Runnable {
	private final NetworkListener listener;
	private String host;
	private javax.microedition.io.SocketConnection socket;
	private DataInputStream in;
	private OutputStream out;
	private volatile int state;
	private volatile boolean closing;

	public SocketConnection(NetworkListener listener) {
		this.listener = listener;
	}

	public void open(String hostAndPort) {
		host = hostAndPort;
		new Thread(this).start();
	}

	public int getState() {
		return state;
	}

	public void run() {
		try {
			socket = (javax.microedition.io.SocketConnection) Connector.open("socket://" + host);
			in = socket.openDataInputStream();
			out = socket.openOutputStream();
		} catch (SecurityException e) {
			state = 2;
			if (!closing) listener.onNetworkDenied();
			return;
		} catch (IOException e) {
			state = 2;
			if (!closing) listener.onConnectFailed();
			return;
		}
		// A disconnect during connecting was already reported by disconnect, so the new socket is
		// only closed.
		if (closing) {
			close();
			return;
		}
		state = 1;
		listener.onConnected();
		try {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				// A 2 starts a binary frame only at a frame boundary; inside a text frame it is
				// kept as text. readInt is big-endian, matching send.
				if (b == 2 && frame.size() == 0) {
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					listener.onBinaryMessage(data);
				} else if (b == 0) {
					// The terminator is added back because MessageSink.handle cuts off the last
					// character.
					listener.onMessage(new String(frame.toByteArray(), "UTF-8") + TERMINATOR);
					frame.reset();
				} else {
					frame.write(b);
				}
			}
		} catch (Exception e) {
		}
		state = 2;
		close();
		if (closing) listener.handlePendingAction();
		else listener.waitBeforeRetry();
	}

	public void disconnect() {
		closing = true;
		// Without an open line there is no read loop to report the close, so the listener is told
		// here.
		if (state == 1) close();
		else listener.handlePendingAction();
	}

	private void close() {
		try {
			if (in != null) in.close();
			if (out != null) out.close();
			if (socket != null) socket.close();
		} catch (IOException e) {
		}
	}

	public void send(String[] fields) {
		try {
			write(null, (join(fields) + TERMINATOR).getBytes("UTF-8"));
		} catch (IOException e) {
		}
	}

	public void send(String[] header, byte[] data) {
		try {
			byte[] head = (join(header) + TERMINATOR).getBytes("UTF-8");
			byte[] payload = new byte[head.length + data.length];
			System.arraycopy(head, 0, payload, 0, head.length);
			System.arraycopy(data, 0, payload, head.length, data.length);
			// The length follows the marker 2 as 4 big-endian bytes: a 300-byte payload gives 0,
			// 0, 1, 44.
			write(new byte[] { 2, (byte) (payload.length >> 24), (byte) (payload.length >> 16),
					(byte) (payload.length >> 8), (byte) payload.length }, payload);
		} catch (IOException e) {
		}
	}

	private synchronized void write(byte[] prefix, byte[] bytes) throws IOException {
		// Sends are dropped unless the line is connected; the lock keeps the prefix and body of
		// concurrent sends together.
		if (state != 1) return;
		if (prefix != null) out.write(prefix);
		out.write(bytes);
		out.flush();
	}
}
