/**
 * A room on the room list.
 */
public class RoomEntry extends ResultEntry {
	public final String id;

	public RoomEntry(String id, String name) {
		// Every room entry reports its selection to Twogo.im_rooms.
		super(name, Images.icons[2], Twogo.im_rooms);
		this.id = id;
		actionLabel = "Join";
	}
}
