/**
 * Marks form items that act as fields; adds nothing to FormItem.
 */
public interface FieldItem extends FormItem {
}
