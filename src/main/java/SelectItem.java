/*
 * A checkbox list item that toggles on its own Select command and forwards any other command to a
 * parent that is a CommandHandler. Its height fits one line of the small font with 2 px of
 * padding.
 */
import javax.microedition.lcdui.Graphics;

public class SelectItem extends CommandItem implements CommandHandler {
  private boolean checked = false;
  
  public SelectItem(String text) {
    // No custom colour (-1) and no icon.
    super(text, -1, null);
    addCommand("Select");
    actionLabel = "Select";
  }
  
  public int getHeight() {
    // Computed once, then cached in height.
    if (height == -1) {
      height = 2 + FontTable.smallFont.getHeight() + 2;
      centerY = height >> 1;
    }
    return height;
  }

  /**
   * The checkbox is a square of side GameScreen.checkboxSize, 2 px from the right edge and vertically
   * centred, with an inner border inset by 1.
   */
  public void paintItem(Graphics g, int rightX, int bottomY, boolean hasFocus) {
    super.paintWithFont(g, rightX, bottomY, hasFocus, FontTable.smallFont);
    int size = GameScreen.checkboxSize;
    int x = rightX - 2 - size; int y = centerY - (size >> 1);
    
    g.setColor(FontTable.boxColor);
    g.fillRect(x, y, size, size);
    
    g.setColor(FontTable.innerBorderColor);
    // The inner border is drawn before the outer one.
    g.drawRect(x + 1, y + 1, size - 1, size - 1);

    g.setColor(FontTable.borderColor);
    g.drawRect(x, y, size, size);
    
    if (checked) {
      // The check icon is drawn 1 px inside the box, centred vertically.
      g.drawImage(Images.icons[18], x + 1, centerY, Graphics.VCENTER | Graphics.LEFT);
    }
  }
  
  public boolean isChecked() {
    return checked;
  }
  
  public void notifyFocus() {
    super.notifyFocus();
    parent.setCommandTarget(this);
  }
  
  public void handleCommand(String command) {
    // Compared by reference, which matches the literal passed to addCommand.
    if (command == "Select") {
      toggle();
    } else if (parent instanceof CommandHandler) {
      ((CommandHandler) parent).handleCommand(command);
    }
  }
  
  public void toggle() {
    checked = !checked;
    repaint();
  }
  
}
