/**
 * Takes a photo with the camera and makes it the user's picture.
 */
public class PhotoScreen implements CaptureCallback {
	public void start() {
		CameraScreen.getInstance().startCapture(GameScreen.getView(), this);
	}

	/**
	 * A cancelled capture uploads nothing and changes no state.
	 */
	public void captureCancelled() {
	}

	public void photoCaptured(byte[] data) {
		Twogo.instance.uploadPicture(data);
	}
}
