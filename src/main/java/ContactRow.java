/*
 * A contact row that is one line tall and grows when focused to show status text, avatar and
 * marks. notifyFocus asks the parent to resize it from getHeight() to getRowHeight(), and
 * traverseOut shrinks it back. computeHeight produces both sizes. The status line shows customName
 * when one was given, otherwise the friend's presence name.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ContactRow extends ContactItem {
  
  /**
   * The vertical centre of the first text line: 2 px of top padding plus half the item font
   * height. Icons are centred on it.
   */
  private static final int textBaseline = 2 + (FontTable.itemFont.getHeight() >> 1);
  /**
   * -1 means not yet computed; getRowHeight computes it on demand.
   */
  private int rowHeight = -1;
  
  private Image avatar;
  private String customName;
  private Chat friend;
  
  /**
   * friend stays null here, so getStatusText uses customName and focus never requests an avatar.
   */
  public ContactRow(String text, int color, Image image, CommandHandler listener, String customName) {
    super(text, color, image, listener);
    this.customName = customName;
  }
  
  public ContactRow(String text, int color, Image image, Chat friend) {
    // The friend also receives the row's commands.
    super(text, color, image, friend);
    this.friend = friend;
  }

  public void computeHeight() {
    // Example: rowFont 14 and a 16 px icon give height max(18, 20) = 20. A 12 px small font gives
    // a rowHeight of 34, which a 40 px avatar raises to 44.
    height = 2 + FontTable.rowFont.getHeight() + 2;
    
    if (icon != null) {
      int h = 2 + icon.getHeight() + 2;
      if (h > height) {
        height = h;
      }
    }
    
    centerY = height >> 1;
    
    rowHeight = height + 2 + FontTable.smallFont.getHeight();
    if (Images.avatarSize > 0) {
      int h = 2 + Images.avatarSize + 2;
      if (h > rowHeight) {
        rowHeight = h;
      }
    }
  }
  
  protected final void resetSize() {
    // After the avatar changes, both sizes are recomputed on next use.
    height = -1;
    rowHeight = -1;
  }
  
  public int getRowHeight() {
    if (rowHeight == -1) { computeHeight(); }
    return rowHeight;
  }
  
  public void setAvatar(Image avatar) {
    this.avatar = avatar;
    resetSize();
  }
  
  private String getStatusText() {
    return (customName == null) ? friend.getPresenceName() : customName;
  }

  public void paintItem(Graphics g, int rightX, int bottomY, boolean hasFocus) {
    int x = 0, y = 0, focusX = 0, focusY = 0;
    
    if (hasFocus) {
      // Style 2 tiles the focus image, inset by the margin on both sides; otherwise a gradient
      // fills the full screen width. Both cover rowHeight from the row top, and -translateX puts x
      // at the screen's left edge.
      if (FontTable.getFocusStyle() == 2) {
        focusX = -g.getTranslateX() + Layout.margin;
        TextUtil.tileImage(g, Images.focusImage, focusX, focusY, focusX + GameScreen.screenWidth - (Layout.margin * 2), rowHeight);
      } else {
        focusX = -g.getTranslateX();
        TextUtil.fillGradient(g, focusX, focusY, GameScreen.screenWidth, rowHeight, FontTable.focusColorTop, FontTable.focusColorBottom);
      }
    }
    
    rightX -= 2;
    
    x = 0;
    y = 2;
    
    // icon is drawn without a null check, so a row needs an icon.
    g.drawImage(icon, x, textBaseline, Graphics.VCENTER | Graphics.LEFT);
    x += icon.getWidth() + 2;
    
    // Colour order: highlight first, then a custom colour (-1 means none), then the focused or
    // plain text colour.
    if (highlighted) {
      g.setColor(FontTable.highlightColor);
    } else if (customColor != -1) {
      g.setColor(customColor);
    } else if (hasFocus) {
      g.setColor(FontTable.focusedTextColor);
    } else {
      g.setColor(FontTable.textColor);
    }
    
    if (hasFocus) {
      g.setFont(FontTable.focusedItemFont);
    } else {
      g.setFont(FontTable.itemFont);
    }
    
    g.drawString(text, x, y, 0);
    y += g.getFont().getHeight() + 2;
    
    if (hasFocus) {
      g.setFont(FontTable.smallFont);
      g.setColor(FontTable.focusedTextColor);
      
      int dotWidth = FontTable.smallFont.stringWidth("...");
      int statusWidth = FontTable.smallFont.stringWidth(getStatusText());
      int prefWidth = rightX;
      if (avatar != null) {
        prefWidth -= avatar.getWidth() + 2;
      }
      
      // Status text that is too long is clipped dotWidth short of prefWidth and ends with "..."
      // right-aligned at prefWidth. For example, rightX 198 with a 40 px avatar gives prefWidth
      // 156, and a 9 px "..." clips the text at 147.
      if (x + statusWidth > prefWidth) {
        g.setClip(0, 0, prefWidth - dotWidth, bottomY);
        g.drawString(getStatusText(), x, y, 0);
        // The clip is widened back to the whole screen so the dots and the later marks aren't cut
        // off.
        g.setClip(-g.getTranslateX(), -g.getTranslateY(), GameScreen.screenWidth, GameScreen.screenHeight);
        g.drawString("...", prefWidth, y, Graphics.TOP | Graphics.RIGHT);
      } else {
        g.drawString(getStatusText(), x, y, 0);
      }
    }
    
    if (hasFocus && avatar != null) {
      // The avatar is centred within bottomY and framed in the border colour, and the marks are
      // then placed left of it.
      y = (bottomY >> 1) - (avatar.getHeight() >> 1);
      g.drawImage(avatar, rightX, y, Graphics.TOP | Graphics.RIGHT);
      g.setColor(FontTable.borderColor);
      g.drawRect(rightX - avatar.getWidth(), y, avatar.getWidth(), avatar.getHeight());
      
      rightX -= avatar.getWidth() + 2;
    }
    
    // Unlike ContactItem, the pin is placed outermost and the star inside it.
    if (pinned) {
      g.drawImage(Images.icons[34], rightX, textBaseline, Graphics.VCENTER | Graphics.RIGHT);
      rightX -= Images.icons[34].getWidth() + 2;
    }
    if (starred) {
      g.drawImage(Images.icons[10], rightX, textBaseline, Graphics.VCENTER | Graphics.RIGHT);
      rightX -= Images.icons[10].getWidth() + 2;
    }
  }
  
  public void onDeselect() {
    super.onDeselect();
    if (friend != null) {
      // Leaving the row clears the friend's pending mark.
      friend.setPending(false);
      friend.getAvatar();
    }
  }

  public void notifyFocus() {
    // An avatar is requested only for friend rows that don't have one yet.
    if (friend != null && avatar == null) {
      friend.requestAvatar();
    }
    
    super.notifyFocus();
    parent.resizeItem(this, getHeight(), getRowHeight());
  }
  
  public void traverseOut() {
    super.traverseOut();
    parent.resizeItem(this, getRowHeight(), getHeight());
  }
  
}
