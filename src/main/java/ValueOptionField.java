/*
 * An option field that pairs each shown label with a hidden value held in a parallel vector, so
 * the index of the chosen label selects its value.
 */
import java.util.Vector;

public class ValueOptionField extends OptionField {
	private Vector values = new Vector();

	public ValueOptionField(String label) {
		this(label, null);
	}

	public ValueOptionField(String label, OptionListener listener) {
		super(label, listener);
	}

	
	/**
	 * Labels and values must stay aligned by index, so they are added together here and cleared
	 * together below.
	 */
	public void addOption(String label, String value) {
		addItem(label);
		values.addElement(value);
	}

	
	public void clearOptions() {
		values.removeAllElements();
		super.clearOptions();
	}

	public String getSelectedValue() {
		int index = getSelectedIndex();
		// Null when the current text matches no label, such as the placeholder.
		if (index == -1) return null;
		return (String) values.elementAt(index);
	}
}
