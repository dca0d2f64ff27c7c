/**
 * Made with the other screens of a session; nothing shows it.
 */
public class BlockList {
}
