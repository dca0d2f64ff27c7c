/**
 * The settings that Twogo.sendSettings sends and the phone's inline editing, each chosen from a list; Save
 * stores them and sends the server's.
 */
public class SettingsScreen extends BaseForm implements ItemListener {
	/**
	 * Names and values line up by index, so Yes stores "1" and No "0".
	 */
	private static final String[] yesNo = { "Yes", "No" };
	private static final String[] ones = { "1", "0" };
	/**
	 * Options are added in order, so an option's index equals the alert mode or font size it
	 * stands for, and 0 means Yes or On; onOpen relies on this.
	 */
	private final ValueOptionField alerts = field("Alerts", new String[] { "All", "All and vibrate", "Messages only", "None" },
			new String[] { "0", "1", "2", "3" });
	private final ValueOptionField status = field("Status Message", new String[] { "None", "Available", "Busy", "At work",
			"At school" }, new String[] { "", "Available", "Busy", "At work", "At school" });
	private final ValueOptionField offline = field("Show Offline Friends", yesNo, ones);
	private final ValueOptionField friendsFirst = field("Open Friends First", yesNo, ones);
	private final ValueOptionField away = field("Auto Away", yesNo, ones);
	private final ValueOptionField fontSize = field("Font Size", ChatSuffix.sizeNames, new String[] { "0", "1", "2" });
	private final ValueOptionField sound = field("Sound", new String[] { "On", "Off" }, ones);
	private final ValueOptionField compact = field("Compact Mode", yesNo, ones);
	private final ValueOptionField inline = field("Inline Editing", yesNo, ones);
	private final ButtonItem save = new ButtonItem("Save", this);

	public SettingsScreen() {
		super("Settings");
		// The field initializers have already added every field by now, so Save is the last item.
		addItem(save);
	}

	private ValueOptionField field(String label, String[] names, String[] values) {
		ValueOptionField f = new ValueOptionField(label);
		for (int i = 0; i < names.length; i++) f.addOption(names[i], values[i]);
		addItem(f);
		return f;
	}

	private static void select(OptionField f, int index) {
		// Selects an option by setting the field's text to the option name at that index.
		f.setText((String) f.options.elementAt(index));
	}

	/** The fields show the current settings. */
	protected void onOpen() {
		select(alerts, Prefs.getAlertMode());
		// The status is chosen by text, not index; an empty message shows None.
		status.setText(Prefs.statusMessage.length() == 0 ? "None" : Prefs.statusMessage);
		select(offline, Prefs.showOffline ? 0 : 1);
		select(friendsFirst, Prefs.openContactsFirst ? 0 : 1);
		select(away, Prefs.autoAway ? 0 : 1);
		select(fontSize, Prefs.getFontSize());
		select(sound, Prefs.isSoundEnabled() ? 0 : 1);
		select(compact, Prefs.compactMode ? 0 : 1);
		select(inline, Prefs.isInlineEditing() ? 0 : 1);
	}

	public void onItemSelected(BaseItem item) {
		Prefs.setAlertMode(Integer.parseInt(alerts.getSelectedValue()));
		// A null value leaves the status message as it was.
		if (status.getSelectedValue() != null) Prefs.statusMessage = status.getSelectedValue();
		Prefs.showOffline = offline.getSelectedValue().equals("1");
		Prefs.openContactsFirst = friendsFirst.getSelectedValue().equals("1");
		Prefs.autoAway = away.getSelectedValue().equals("1");
		// Setting the font size reloads the font table at once.
		Prefs.setFontSize(Integer.parseInt(fontSize.getSelectedValue()));
		Prefs.setSoundEnabled(sound.getSelectedValue().equals("1"));
		Prefs.compactMode = compact.getSelectedValue().equals("1");
		Prefs.setInlineEditing(inline.getSelectedValue().equals("1"));
		// Prefs must hold every new value before saveSettings stores them and sendSettings sends
		// them.
		Prefs.saveSettings();
		Twogo.instance.sendSettings();
		Twogo.rebuildMenus();
		goBack();
	}
}
