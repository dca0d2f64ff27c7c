/**
 * The rooms, a page at a time as the server sends them (CRPG); "More Rooms" asks for the next page,
 * and joining a room opens it.
 */
public class RoomList extends TitledList {
	private int page;
	private ResultEntry more;

	public RoomList() {
		super("Kestrel Rooms");
	}

	public void addRoom(RoomEntry room) {
		// A new room removes "More Rooms"; the entry comes back after the last room of a page.
		if (more != null) removeItem(more);
		more = null;
		addItem(room);
	}

	/** Tokens 4 to 7: the room's index on the page, the rooms on the page, the page, the pages. */
	public void setPageInfo(String[] t) {
		// Only the page's last room goes on; for example, index 9 of 10 passes and index 8
		// returns.
		if (Integer.parseInt(t[4]) < Integer.parseInt(t[5]) - 1) return;
		page = Integer.parseInt(t[6]);
		// "More Rooms" is offered only while the page is below the page count.
		if (page < Integer.parseInt(t[7])) more = addEntry("More Rooms", null);
		setLoading(false);
	}

	/** Shows the list loading; the caller reports the screen, and the server sends page 1. */
	public void open() {
		empty();
		show();
	}

	public void reload() {
		empty();
		Twogo.instance.sendDisplayState(31);
	}

	private void empty() {
		clear();
		more = null;
		setLoading(true);
	}

	public void onItemSelected(BaseItem item) {
		if (item == more) {
			setLoading(true);
			Twogo.instance.requestRooms(page + 1);
		} else {
			Twogo.instance.joinRoom(((RoomEntry) item).id);
		}
	}
}
