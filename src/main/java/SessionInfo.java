/**
 * Made anew at every session reset.
 */
public class SessionInfo {
	/**
	 * Holds no fields; each reset just makes a fresh object.
	 */
	public SessionInfo() {
	}
}
