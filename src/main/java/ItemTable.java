class ItemTable
{
    private final SearchScreen owner;
    /**
     * Both arrays are null until setEntries is called; values must be at least as long as keys.
     */
    private String[] keys;
    private String[] values;

    private ItemTable(SearchScreen owner)
    {
        this.owner = owner;
        keys = null;
        values = null;
    }

    /**
     * Sets the key/value entries of this table.
     *
     * @param entryKeys   String[]
     * @param entryValues String[]
     */
    public void setEntries(String[] entryKeys, String[] entryValues)
    {
        keys = entryKeys;
        values = entryValues;
    }

    /**
     * Returns the key at the given index.
     *
     */
    public String keyAt(int i)
    {
        return keys[i];
    }

    /**
     * Returns the size of this table.
     *
     */
    public int size()
    {
        // An unset table counts as empty, so callers can check size before calling keyAt.
        return keys == null ? 0 : keys.length;
    }

    /**
     * Looks up the value for a key.
     *
     * @param key String
     * @return String
     */
    public String valueFor(String key)
    {
        // Throws if called before any entries are set; a key that is not present returns null.
        for (int i = 0; i < keys.length; i++)
        {
            if (keys[i].equals(key))
            {
                return values[i];
            }
        }

        return null;
    }

    // Package-private entry point; the tag is not used.
    ItemTable(SearchScreen owner, AccessTag tag)
    {
        this(owner);
    }
}
