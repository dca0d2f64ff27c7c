import java.util.Vector;

public interface FileCallback {
	void onList(String folder, Vector items);

	void onRead(String folder, String fileName, byte[] data);

	void onWritten(String folder, String fileName);

	void onExists(String folder, String fileName);

	/** Listing the folder (fileName null), or reading or writing the file, failed. */
	void onFailed(String folder, String fileName);
}
