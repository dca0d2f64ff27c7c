/*
 * A list item for a contact that draws a star and a pin mark at its right edge. On focus it makes
 * its CommandHandler the parent's command target.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ContactItem extends CommandItem {
  private CommandHandler listener;
  
  protected boolean starred;
  protected boolean pinned;
  
  public ContactItem (String label, int color, Image icon, CommandHandler listener) {
    super(label, color, icon);
    this.listener = listener;
  }
  
  public boolean isStarred() {
    return starred;
  }

  public void setStarred(boolean starred) {
    this.starred = starred;
  }

  public boolean isPinned() {
    return pinned;
  }

  public void setPinned(boolean pinned) {
    // Setting the same value is a no-op.
    if (this.pinned == pinned) { return; }
    this.pinned = pinned;
  }
  
  public void paintItem(Graphics g, int rightX, int bottomY, boolean hasFocus) {
    super.paintItem(g, rightX, bottomY, hasFocus);
    
    // Marks are placed right to left, each moving x2 left by its width plus a 2 px gap; the star
    // sits outermost.
    int x2 = rightX - 2;
    if (starred) {
      g.drawImage(Images.icons[10], x2, centerY, Graphics.VCENTER | Graphics.RIGHT);
      x2 -= Images.icons[10].getWidth() + 2;
    }
    if (pinned) {
      g.drawImage(Images.icons[34], x2, centerY, Graphics.VCENTER | Graphics.RIGHT);
      x2 -= Images.icons[34].getWidth() + 2;
    }
  }

  public void notifyFocus() {
    super.notifyFocus();
    // Commands chosen while this item has focus go to listener.
    parent.setCommandTarget(listener);
  }
  
}
