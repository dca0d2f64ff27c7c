/**
 * An item that contributes a key and a value to a submitted form.
 */
public interface FormItem {
	String getKey();

	String getValue();
}
