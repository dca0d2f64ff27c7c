/*
 * Stand-in for the JSR-135 VideoControl interface, which MicroEmulator lacks: only the members the
 * MIDlet's CameraScreen calls.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object arg);

	void setDisplaySize(int width, int height) throws MediaException;

	int getDisplayHeight();

	void setDisplayLocation(int x, int y);

	void setDisplayFullScreen(boolean fullScreen);

	void setVisible(boolean visible);

	byte[] getSnapshot(String imageType) throws MediaException;
}
