/**
 * A line of text on a form.
 */
public abstract class LineItem extends ListItem {
}
