/*
 * Receives page progress, then the finished image, of a picture download.
 */
import javax.microedition.lcdui.Image;

public interface DataListener {
	void onImageLoaded(long id, Image image, char tab);

	void onProgress(long id, char tab, short index, short length);
}
