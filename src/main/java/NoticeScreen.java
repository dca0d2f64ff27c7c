/**
 * The news the server sends.
 */
public class NoticeScreen extends BaseForm {
	public NoticeScreen() {
		super("Kestrel News");
	}

	public void open() {
		clear();
		setLoading(true);
		show();
	}

	/**
	 * The first news item ends the loading that open started; later items just append.
	 */
	public void addNews(String title, String text) {
		setLoading(false);
		addItem(new TitledItem(title, null, text, true, this));
	}
}
