/**
 * Receives a result together with the object that produced it.
 */
public interface ActionListener {
	void onResult(Object source, Object data);
}
