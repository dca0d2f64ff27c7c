/**
 * Told either that capture was cancelled or given the photo bytes.
 */
public interface CaptureCallback {
	void captureCancelled();

	void photoCaptured(byte[] data);
}
