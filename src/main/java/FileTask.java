import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class FileTask extends Thread {
	private FileCallback callback;
	/**
	 * Mode code read once by run.
	 */
	private int mode;
	private String folder;
	/**
	 * Bytes to write in mode 4; in mode 3 it is replaced by the bytes read.
	 */
	private byte[] data;
	private String fileName;

	private FileTask(FileCallback callback, int mode, String folder, String fileName, byte[] data) {
		this.callback = callback;
		this.mode = mode;
		this.folder = folder;
		this.fileName = fileName;
		this.data = data;
	}

	/**
	 * An empty folder lists the roots (mode 0), anything else lists that folder (mode 2). The -1
	 * given to the constructor is replaced before start, so run never sees it.
	 */
	public static void listFolder(FileCallback cb, String folder) {
		FileTask task = new FileTask(cb, -1, folder, null, null);
		task.mode = folder.equals("") ? 0 : 2;
		task.start();
	}

	public static void writeFile(FileCallback cb, String folder, String fileName, byte[] data) {
		new FileTask(cb, 4, folder, fileName, data).start();
	}

	public static void readFile(FileCallback cb, String path, String fileName) {
		new FileTask(cb, 3, path, fileName, null).start();
	}

	public void run() {
		if (mode == 0) {
			Vector roots = new Vector();
			try {
				// If listing throws partway, the roots gathered so far are still passed to onList.
				for (Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements(); roots.addElement((String) e.nextElement()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			callback.onList(folder, roots);
		} else if (mode == 2) {
			Vector contents = new Vector();
			FileConnection fc = null;
			try {
				fc = (FileConnection) Connector.open(new StringBuffer().append("file:///").append(folder).toString(), Connector.READ);
				// A path that is not a directory is reported as a failure.
				if (!fc.isDirectory()) {
					fc.close();
					fc = null;
					callback.onFailed(folder, null);
					return;
				}

                Enumeration e = fc.list();
                while (e.hasMoreElements()) {
					contents.addElement((String) e.nextElement());
                }

                fc.close();
                fc = null;
			} catch (Exception e2) {
				e2.printStackTrace();
				// close does nothing for null, so this also covers the case where open itself
				// threw.
				close(fc);
				callback.onFailed(folder, null);
				return;
			}
			callback.onList(folder, contents);
		} else if (mode == 3) {
			FileConnection fc = null;
			InputStream is = null;
			try {
				fc = (FileConnection) Connector.open(new StringBuffer().append("file:///").append(folder).append(fileName).toString(), Connector.READ);
				is = fc.openInputStream();
				// Sized from fileSize, so files are limited to int range; read until the array is
				// full, since a single read call may return less.
				data = new byte[(int) fc.fileSize()];
				// The loop also stops if read returns 0 or -1, which leaves the rest of the array
				// zero.
				for (int n = 0, r; n < data.length && (r = is.read(data, n, data.length - n)) > 0; n += r);
				is.close();
				is = null;
				fc.close();
				fc = null;
				callback.onRead(folder, fileName, data);
			} catch (Throwable e3) {
              e3.printStackTrace();
              close(is);
              close(fc);
              callback.onFailed(folder, fileName);
            }
		} else if (mode == 4) {
			FileConnection fc = null;
			OutputStream os = null;
			try {
				fc = (FileConnection) Connector.open(new StringBuffer().append("file:///").append(folder).append(fileName).toString(), Connector.READ_WRITE);
				// Existing files are never overwritten; the caller gets onExists and nothing is
				// written.
				if (!fc.exists()) {
					fc.create();
					os = fc.openOutputStream();
					os.write(data);
					os.flush();
					os.close();
					os = null;
					fc.close();
					fc = null;
					callback.onWritten(folder, fileName);
				} else {
					fc.close();
					fc = null;
					callback.onExists(folder, fileName);
				}
			} catch (Exception e5) {
				e5.printStackTrace();
				close(os);
				close(fc);
				callback.onFailed(folder, fileName);
			}
		} else if (mode == 5) {
			// delete the existing file, then write it again
			try {
				FileConnection fc = (FileConnection) Connector.open(new StringBuffer().append("file:///").append(folder).append(fileName).toString(), Connector.READ_WRITE);
				fc.delete();
				fc.close();
				fc = null;
				// Switches to mode 4 and reruns on this same thread. If the delete throws, for
				// example because the file is missing, no callback is made.
				mode = 4;
				run();
			} catch (Exception e6) {
              e6.printStackTrace();
            }
		}
	}

	/**
	 * Closes whichever of the three kinds it gets and ignores null and any error, so error paths
	 * can call it on half-opened resources.
	 */
	private static void close(Object o) {
		try {
			if (o instanceof Connection) ((Connection) o).close();
			else if (o instanceof InputStream) ((InputStream) o).close();
			else if (o instanceof OutputStream) ((OutputStream) o).close();
		} catch (Exception e) {}
	}
}
