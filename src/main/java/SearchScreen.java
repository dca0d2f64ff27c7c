import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A <code>SearchScreen</code> is a screen that is capable of filtering items as the user types input into a text field.
 * The entries matching the filter are listed below the field.
 *
 */
public class SearchScreen extends BaseForm implements ItemListener, KeyHandler
{
    private TextInputItem searchField;
    private String query;
    private String title;
    private Image icon;
    private int screenId;
    
    private Vector matches;
    private ItemTable items;
    private ActionListener listener;

    /**
     * Creates an instance of {@code SearchScreen}.
     *
     * @param listener ActionListener
     * @param title    String
     * @param icon     Image
     * @param screenId int
     */
    public SearchScreen(ActionListener listener, String title, Image icon, int screenId)
    {
        super("2go");
        scrollable = false;

        // The tag argument only selects the package-level constructor.
        items = new ItemTable(this, null);

        this.listener = listener;
        searchField = new TextInputItem("Type to search...", 160, this, this);
        searchField.setIcon(Images.icons[8]);
        this.title = title;
        this.icon = icon;
        this.screenId = screenId;

        matches = new Vector();
        resetScreen();
    }

    /**
     * Resets the SearchScreen's items.
     *
     * @param keys   String[]
     * @param values String[]
     */
    public void setItems(String[] keys, String[] values)
    {
        // Replacing the entries re-runs the current query so the shown list stays consistent.
        items.setEntries(keys, values);
        refilter();
    }

    /**
     * Inserts the items into the list right after the text field.
     *
     * @param keys   String[]
     * @param values String[]
     */
    public void insertItems(String[] keys, String[] values)
    {
        // Insert right after the text field.
        int index = indexOf(searchField) + 1;

        // Inserting backwards at the same index keeps the original order.
        for (int i = keys.length-1; i >= 0; i--)
        {
            BaseItem matchItem = new ResultEntry(keys[i], icon, this);
            matchItem.actionLabel = "Select";
            insertItem(matchItem, index);
        }
    }
    
    /**
     * Called when the screen has finished showing.
     */
    public void showNotify()
    {
        Twogo.instance.sendDisplayState(screenId);
    }

    /**
     * Draws the form. If a query gave no search results, this method
     * additionally displays "No results.".
     *
     * @param g Graphics
     */
    protected void paintContent(Graphics g) {
        super.paintContent(g);
        // Shown only when a non-empty query matched nothing.
        if (matches.size() == 0 && searchField.getText().length() > 0)
        {
            drawText(g, "No results.");
        }
    }

    /**
     * Adds currently filtered items to the screen that match the criteria.
     *
     */
    private void appendMatches()
    {
        for (int i = 0; i < matches.size(); i++)
        {
            String user = (String)matches.elementAt(i);

            BaseItem matchItem = new ResultEntry(user, icon, this);
            matchItem.actionLabel = "Select";

            addItem(matchItem);
        }
    }

    /**
     * Filters the items by the current query.
     */
    private void refilter()
    {
        filterBy(query);
    }

    /**
     * Filters items based on the query entered by the user.
     *
     * @param query String
     */
    private void filterBy(String query)
    {
        // With no entries the screen is not reset, so the field and any inserted items stay.
        if (items.size() == 0) return;

        // Rebuilds the form from scratch: the title, the field, and then the matches in table
        // order.
        resetScreen();
        matches.removeAllElements();

        // No query: every entry matches.
        if (query == null || query.equals(""))
        {
            for (int i = 0; i < items.size(); i++)
            {
                matches.addElement(items.keyAt(i));
            }
            appendMatches();
        }
        else
        {
            // Traverse and apply filtering.
            String filter = query.toLowerCase();
            // Only the query is normalized; keys are just lower-cased, so a normalized query can
            // miss keys that still differ.
            filter = TextUtil.normalize(filter);

            for (int i = 0; i < items.size(); i++)
            {
                // This is a prefix match, not a substring match.
                if (items.keyAt(i).toLowerCase().startsWith(filter))
                {
                    matches.addElement(items.keyAt(i));
                }
            }
            appendMatches();
        }
    }

    /**
     * Processes keyboard input. Printable keys are forwarded to the text field.
     *
     * @param code     int
     * @param gameAction int
     */
    public void handleKey(int code, int gameAction)
    {
        if (GameScreen.isPrintable(code))
        {
           focusItem(searchField);
           // A printable key both focuses the field and is passed to it, so typing anywhere starts
           // a search.
           searchField.handleKeyPressed(code, gameAction);
        }
        else
        {
           super.handleKey(code, gameAction);
        }
    }

    /**
     * Selects the matched item or the top match the user typed.
     *
     * @param item BaseItem
     */
    public void onItemSelected(BaseItem item)
    {
        // "Selecting" the text field causes the top entry to be selected
        // if it is the only match.
        if (item == searchField) {
            // Auto-select happens only when exactly one entry matches.
            if (matches.size() == 1)
            {
                BaseItem topResult = itemAt(indexOf(searchField) + 1);
                if (topResult == null) {
                    return;
                }

                focusItem(topResult);
                // The recursive call takes the else branch, because the top result is never the
                // search field.
                onItemSelected(topResult);
            }
        }
        else {
            // Get the value from the table after looking up the human-readable label.
            listener.onResult(this, items.valueFor(item.text));
        }
    }

    /**
     * Resets the <code>SearchScreen</code> so that only the title and the text field are shown.
     *
     */
    private void resetScreen()
    {
        clear();
        setMessage(title);

        addItem(searchField);
        focusItem(searchField);
    }

    public void onEvent(Object item)
    {
        // We don't need to do anything here!
    }

    public void onTextChanged(Object item, String text)
    {
        // Skipping an unchanged text avoids rebuilding the whole list on every notification.
        if (text.equals(query))
        {
            return; // ignore...
        }
        query = text;
        filterBy(text);
    }
}
