/**
 * The item that owns an inline editor; told when the editor's text needs more or fewer lines.
 */
public interface EditorHost {
	void onContentResized(int col, int row, int num);
}
