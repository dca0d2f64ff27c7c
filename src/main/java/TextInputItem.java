/*
 * A text-entry item for a list layout that is edited either inline through a TextEditor or through
 * one of three native TextBoxes (free text, numeric, phone) that all instances share.
 * Prefs.isInlineEditing() decides the path. Inline, keys go to the editor, which reports back
 * through the callback methods at the end of the class. Otherwise, a printable key, activate or
 * handleCommand calls showTextBox, which picks a box by mode flag, records it in activeBox and
 * shows it; commandAction then reads the result and returns to the parent view. Height is cached
 * in itemHeight, where -1 means it is worked out again on the next getHeight.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class TextInputItem
   extends BaseItem
   implements EditorHost, EditorCallback, CommandHandler, CommandListener
{
   protected static final Font font = FontTable.defaultFont;
   
   // shared across instances, so it's okay to be used as a static
   private static TextBox fullTextBox;
   private static TextBox numericTextBox;
   private static TextBox phoneTextBox;   
   /**
    * The box that showTextBox last displayed; it is static, so whichever item opened a box last
    * decides what commandAction reads back.
    */
   private static TextBox activeBox;
   
   private KeyHandler listener;
   private ItemListener changeListener;
   
   /**
    * Passed to the editor once in the constructor and to the chosen TextBox every time one is
    * opened, because those boxes are shared between items with different limits.
    */
   protected int maxLength;
   private boolean enabled = true;
   /**
    * The three mode flags are kept mutually exclusive by every mode setter, and showTextBox tests
    * phoneMode first, then defaultMode, then numericMode, falling back to the free-text box.
    */
   private boolean defaultMode = false;
   private boolean numericMode = false;
   private boolean phoneMode = false;
   private boolean password;
   private boolean transformed;
   private boolean alternateCase = false;
   

   protected String label;
   protected boolean hintVisible;
   protected boolean labelOnTop;
   protected Image icon;
   /**
    * -1 means not yet computed; resetItemHeight sets it back so getHeight recomputes lazily.
    */
   protected int itemHeight = -1;
   /**
    * Stays -1 until the first computeHeight, which sets it to 8.
    */
   protected int padding = -1;
   protected int fieldWidth;
   protected TextEditor editor;
   
   
   public TextInputItem(String label, int maxLength, KeyHandler listener,
                        ItemListener changeListener)
   {
      super.text = "";
      this.label = label;
      this.maxLength = maxLength;
      this.listener = listener;
      this.hintVisible = true;
      this.labelOnTop = false;
      this.changeListener = changeListener;

      super.actionLabel = "Change";
      
      // The editor must exist before updateWidth, which sizes it.
      createEditor(0);
      updateWidth();
      
      editor.setMaxLength((short)maxLength);
  
      // The shared boxes are built by the first instance only; their initial capacities are
      // replaced by setMaxSize(maxLength) in showTextBox.
      if (fullTextBox == null)
      {
         fullTextBox = new TextBox("", "", 160, TextField.ANY);
         fullTextBox.addCommand(ChatSuffix.okCommand);
         fullTextBox.addCommand(ChatSuffix.cancelCommand);
      }         
      if (numericTextBox == null)
      {
         numericTextBox = new TextBox("", "", 10, TextField.NUMERIC);
         numericTextBox.addCommand(ChatSuffix.okCommand);
         numericTextBox.addCommand(ChatSuffix.cancelCommand);
      }
      if (phoneTextBox == null)
      {
         phoneTextBox = new TextBox("", "", 11, TextField.PHONENUMBER);
         phoneTextBox.addCommand(ChatSuffix.okCommand);
         phoneTextBox.addCommand(ChatSuffix.cancelCommand);
      }
   }

   public final void setLabelOnTop(boolean labelOnTop)
   {
      this.labelOnTop = labelOnTop;
      // A label on top adds a text row, so the cached height is rebuilt at once.
      computeHeight();
   }

   private void updateWidth()
   {
      fieldWidth = GameScreen.screenWidth * 95 / 100;

      if (icon == null)
      {
         // Example: contentWidth 200 with no icon gives 188; with a 16-pixel icon the other branch
         // gives 200-8-2-4-16 = 170.
         fieldWidth = Layout.contentWidth - 8 - 4;
      }
      else
      {
         fieldWidth = Layout.contentWidth - 8 - 2 - 4 - icon.getWidth();
      }

      editor.setWidth(fieldWidth);
   }

   protected void createEditor(int mode)
   {
      editor = new TextEditor(font, mode, this);
   }

   public void setIcon(Image icon)
   {
      this.icon = icon;

      updateWidth();
   }

   public void setDefaultMode(boolean defaultMode)
   {
      this.defaultMode = defaultMode;
      this.phoneMode = false;
      this.numericMode = false;
   }

   public void setNumericMode(boolean numericMode)
   {
      this.numericMode = numericMode;
      this.phoneMode = false;
      this.defaultMode = false;
      // Numeric and phone modes put the editor in the same input mode; only showTextBox tells them
      // apart.
      editor.setInputMode((byte)1);
   }

   public void setWordCase(boolean wordCase)
   {
      this.numericMode = false;
      this.phoneMode = false;
      this.defaultMode = false;
      this.transformed = wordCase;
      editor.setInputMode(wordCase ? (byte)4 : (byte)0);
   }

   public void setPhoneMode(boolean phoneMode)
   {
      this.phoneMode = phoneMode;
      this.numericMode = false;
      this.defaultMode = false;
      editor.setInputMode((byte)1);
   }

   /**
    * Resets the input mode to 0 before applying the given character mode.
    */
   public void setEditorMode(byte mode)
   {
      this.phoneMode = false;
      this.numericMode = false;
      this.defaultMode = false;
      editor.setInputMode((byte)0);
      editor.setCharacterMode(mode);
   }
   
   public void setSentenceCase(boolean sentenceCase)
   {
      this.phoneMode = false;
      this.numericMode = false;
      this.defaultMode = false;
      this.transformed = sentenceCase;
      editor.setInputMode(sentenceCase ? (byte)3 : (byte)0);
   }

   public void setEnabled(boolean enable)
   {
      this.enabled = enable;
   }

   public void setPassword(boolean password)
   {
      this.password = password;
   }

   public void attachTo(Layout l)
   {
      editor.setScreen(super.parent);
      super.attachTo(l);
   }

   public String getText()
   {
      return super.text;
   }

   public void setText(String text)
   {
      super.text = text;
      // Keeps the stored text and the inline editor's content in step.
      editor.setString(text);
   }

   public void clear()
   {
      editor.reset();
      setText("");
   }

   public void setAlternateCase(boolean alternate)
   {
      alternateCase = alternate;
      editor.setAlternate(alternate);
   }

   public void setLabel(String label)
   {
      this.label = label;
   }

   protected void resetItemHeight()
   {
      itemHeight = -1;
   }

   /**
    * Example: font height 12, label beside the field, no inline editing: 2+8+12+2 = 24; with the
    * label on top another 12+2 gives 38.
    */
   protected void computeHeight()
   {
      if (padding == -1)
      {
         padding = 8;
      }

      itemHeight = 0;

      if (labelOnTop)
      {
         itemHeight += font.getHeight() + 2;
      }

      if (Prefs.isInlineEditing())
      {
         itemHeight += 2 + padding + editor.getHeight() + 2;
      }
      else
      {
         itemHeight += 2 + padding + font.getHeight() + 2;
      }
   }

   public int getHeight()
   {
      if (itemHeight == -1)
      {
         computeHeight();
      }

      return itemHeight;
   }

   public int getRowHeight()
   {
      return getHeight();
   }

   public int getWidth()
   {
      return -1;
   }

   public void paintItem(Graphics g, int width, int height, boolean hasFocus)
   {
      // Holds the drawing position as an array so editor.paintText receives the x and y that this
      // method has shifted.
      int[] xy = new int[2];

      xy[0] = 2;
      xy[1] = 2;

      g.setFont(font);

      if (labelOnTop)
      {
         g.setColor(FontTable.textColor);
         g.drawString(label, xy[0], xy[1], Graphics.TOP | Graphics.LEFT);
         xy[1] += font.getHeight() + 2;
      }

      int h = font.getHeight();

      if (Prefs.isInlineEditing())
      {
         h = editor.getHeight();
      }

      if (icon != null)
      {
         // The icon is centred vertically on half the height argument, not on xy[1].
         g.drawImage(icon, xy[0], height >> 1, Graphics.LEFT | Graphics.VCENTER);
         xy[0] += icon.getWidth() + 2;

         width -= icon.getWidth() + 2;
      }

      TextUtil.drawField(g, hasFocus, enabled, 0x00333333, xy[0], xy[1], fieldWidth,
                       h + padding, font, null);

      // Moves text 4 pixels down inside the field box; the later xy[0] += 4 indents it the same
      // way.
      xy[1] += 4;

      if (Prefs.isInlineEditing() && hasFocus)
      {
         // Draws the editor's mode indicator near the right edge of the field, only while inline
         // editing has focus.
         editor.paintModeIndicator(g, xy[0] + fieldWidth - 2 - 2, xy[1]);
      }

      xy[0] += 4;

      g.setFont(font);

      // the label doubles as a hint while the field is empty
      if (!labelOnTop)
      {
         if (hintVisible)
         {
            // Shows the hint only for non-null, empty text.
            if ((super.text != null) && (super.text.length() == 0))
            {
               g.setColor(0x00999999);
               g.drawString(label, xy[0], xy[1], Graphics.TOP | Graphics.LEFT);
            }
         }
      }
            
      if (password)
      {
         String s;
         
         // Inline, the mask follows the editor's live string; otherwise it follows the confirmed
         // text.
         if (Prefs.isInlineEditing())
         {
            s = TextUtil.mask(editor.getString(), '*');
         }
         else
         {
            s = TextUtil.mask(super.text, '*');
         }
         
         g.setColor(FontTable.textColor);
         g.drawString(s, xy[0], xy[1], Graphics.TOP | Graphics.LEFT);
      }
      else if (Prefs.isInlineEditing())
      {
         editor.paintText(g, xy, FontTable.textColor);
      }
      else
      {
         g.setColor(FontTable.textColor);
         g.drawString(super.text, xy[0], xy[1], Graphics.TOP | Graphics.LEFT);
      }      
   }

   public boolean isSelectable()
   {
      return true;
   }

   public void notifyFocus()
   {
      super.notifyFocus();
      super.parent.setFocusedItem(this);

      editor.setListener(this);
      editor.setActive(true);
   }

   public void traverseOut()
   {
      super.traverseOut();
      
      editor.setActive(false);
   }

   private void showTextBox(String prefill)
   {
      if (!enabled)
      {
         return;
      }
      
      // All three boxes take this item as listener, so the item that opened a box last receives
      // its OK or Cancel.
      fullTextBox.setCommandListener(this);
      phoneTextBox.setCommandListener(this);
      numericTextBox.setCommandListener(this);

      if (phoneMode)
      {
         activeBox = phoneTextBox;
      }
      else if (defaultMode)
      {
         activeBox = fullTextBox;
      }
      else if (numericMode)
      {
         activeBox = numericTextBox;
      }
      else
      {
         activeBox = fullTextBox;
      }

      activeBox.setMaxSize(maxLength);
      activeBox.setTitle(label);
      // The box is emptied and the prefill inserted. If the prefill breaks the box's size or input
      // constraints, insert throws IllegalArgumentException and the box opens empty.
      activeBox.setString("");
      
      try
      {
         activeBox.insert(prefill, 0);
      }
      catch (IllegalArgumentException e)
      {
      }
      
      GameScreen.showScreen(activeBox);
   }

   public void handleCommand(String value)
   {
      openTextBox();
   }

   public void commandAction(
      Command command,
      Displayable displayable)
   {
      if (command == ChatSuffix.okCommand)
      {
         // On OK the text is read back from whichever shared box showTextBox last chose;
         // transformed is set by setWordCase or setSentenceCase, and while it holds every
         // confirmed value is recased.
         super.text = activeBox.getString();

         if (transformed)
         {
            if (alternateCase)
            {
               super.text = TextUtil.applyAlternateCase(super.text);
            }
            else
            {
               super.text = TextUtil.applyCase(super.text);
            }
         }
      }
      
      // Cancel also calls notifyChanged, with the text left unchanged, so the KeyHandler hears
      // about both outcomes.
      if (command == ChatSuffix.okCommand || command == ChatSuffix.cancelCommand)
      {
         // Clears the shared box so the next item to open it starts empty.
         activeBox.setString("");
         
         notifyChanged(this, super.text);

         GameScreen.setView(super.parent);
      }
   }

   public void openTextBox()
   {
      showTextBox(super.text);
   }

   public void activate()
   {
      openTextBox();
   }

   public String getPrimaryLabel()
   {
      // Soft-key labels follow the editing style; inline, the secondary label comes from the
      // editor.
      if (Prefs.isInlineEditing())
      {
         return "Done";
      }
      else
      {
         return "Edit";
      }
   }

   public String getSecondaryLabel()
   {
      if (Prefs.isInlineEditing())
      {
         return editor.getSoftKeyLabel();
      }
      else
      {
         return "Back";
      }
   }

   /**
    * Inline editing sends every key to the editor, and a select key hides the hint first.
    * Otherwise a printable key other than '#' or '*' opens the native box.
    */
   public boolean handleKeyPressed(int key, int gameAction)
   {
      if (Prefs.isInlineEditing())
      {
         if (hintVisible)
         {
            if (GameScreen.isSelectKey(key, gameAction))
            {
               // The first select press only hides the hint; the key still goes to the editor
               // below.
               hintVisible = false;

               repaint();
            }
         }

         return editor.keyPressed(key, gameAction);
      }

      // Returning false leaves non-printable keys, '#' and '*' for the caller to handle.
      if (!GameScreen.isPrintable(key) || key == '#' || key == '*')
      {
         return false;
      }

      // Example: text "12" and key '3' in numeric mode open the box with "123"; without
      // insertTypedKey, free-text mode opens it with just "12".
      if (Layout.insertTypedKey || numericMode || phoneMode)
      {
         showTextBox(super.text + (char)key);
      }
      else
      {
         showTextBox(super.text);
      }

      return true;
   }

   public boolean handleKeyReleased(int key, int gameAction)
   {
      if (Prefs.isInlineEditing())
      {
         // Key releases only matter inline; the native box path ignores them.
         return editor.keyReleased(key, gameAction);
      }
      else
      {
         return false;
      }
   }

   public void onContentResized(int col, int row, int num)
   {
      // Reads the old height before the reset so the parent can compare it with the newly computed
      // one.
      int oldRowHeight = getRowHeight();
      resetItemHeight();

      if (super.parent != null)
      {
         super.parent.resizeItem(this,
                                oldRowHeight, getRowHeight());
      }

      repaint();
   }

   public void notifyChanged(Object source, String value)
   {
      // Called by the editor and by commandAction; it stores the value and forwards it to the
      // KeyHandler, not to changeListener.
      super.text = value;

      if (listener != null)
      {
         listener.onTextChanged(this, value);
      }

      repaint();
   }

   public void onGainFocus(Object source)
   {
      // Focus brings the hint back, so an empty field shows its label again.
      hintVisible = true;
      
      repaint();
      
      if (listener != null)
      {
         listener.onEvent(this);
      }
   }

   public void onCancel(Object source)
   {
      // Cancelling the inline editor leaves the whole parent screen.
      super.parent.goBack();
   }

   public void onValueSet(Object source, String value)
   {
      // A value confirmed by the editor updates the text and tells changeListener, unlike
      // notifyChanged, which tells the KeyHandler.
      super.text = value;
      
      repaint();
      
      if (changeListener != null)
      {
         changeListener.onItemSelected(this);
      }
   }
}
