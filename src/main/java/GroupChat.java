/**
 * A group entry of the registry.
 */
public abstract class GroupChat extends ChatRegistry {
}
