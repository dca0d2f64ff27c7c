import javax.microedition.lcdui.Image;

public interface DataListener {
	void onImageLoaded(long id, Image image, char tab);

	void onScrollUpdate(long id, char tab, short index, short length);
}
