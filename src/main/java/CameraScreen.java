/*
 * Shows a live camera viewfinder and turns one snapshot into a photo for a caller. startCapture
 * opens the first capture player that can be created, binds its VideoControl to this canvas and
 * starts it. The select key or a tap then runs run() on a new thread, which takes the snapshot,
 * closes the camera and shows a preview dialog. Use hands the bytes to the CaptureCallback, Retake
 * calls startCapture again, and Back cancels at any time. The player, control, callback, return
 * screen, capture flag and photo bytes are all static, and the UI thread and the capture thread
 * share them.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class CameraScreen extends Mamun7.ScreenCanvas implements ChoiceHandler, Runnable, CommandListener {
  /**
   * Set only by getInstance. startCapture and RepaintTask read it directly, so getInstance must
   * run before either of them.
   */
  public static CameraScreen instance;
  
  private static VideoControl videoControl;
  private static Player player;
  
  /**
   * Reset to 0 by each startCapture. RepaintTask counts its repaints here and stops after three.
   */
  public static int repaintCount = 0;
  
  private static CaptureCallback listener;
  private static Layout returnScreen;
  
  /**
   * The key-handling thread writes it and the capture thread reads it, hence volatile.
   */
  private static volatile boolean capturing = false;
  /**
   * Kept after run() finishes so onConfirm can pass the bytes on; onCancel clears it.
   */
  private static byte [] photoData;
  
  public static CameraScreen getInstance() {
    if (instance == null) {
      instance = new CameraScreen();
      // The task is added inside the null check, so it is registered only once for the singleton.
      ClockTask.addTask(new RepaintTask());
    }
    return instance;
  }
  
  protected void hideNotify() {
  }
  
  protected void showNotify() {
  }
  
  public void startCapture(Layout originalScreen, CaptureCallback callback) {
    listener = callback;
    returnScreen = originalScreen;
    
    repaintCount = 0;
    
    // The result is discarded; the call fills the encoding cache that run() reads later.
    SnapshotEncoding.getSnapshotEncoding();
    Alerter.deallocate();
    
    try {
      // Capture locators are tried in order. An exception leaves player null, so the next locator
      // is tried.
      try {
        player = Manager.createPlayer("capture://image");
      } catch (Exception e) { /* Ignored */ }
      
      if (player == null) {
        try {
          player = Manager.createPlayer("capture://video");
        } catch (Exception e) { /* Ignored */ }
      }
      
      if (player == null) {
        try {
          player = Manager.createPlayer("capture://camera");
        } catch (Exception e) { /* Ignored */ }
      }
      
      if (player == null) {
        showError("Your phone is not able to take pictures in Kestrel. You can take a picture before starting Kestrel, save it and send it as a file instead.");
        return;
      }
      
      // This canvas is made current before the player is realized and the video is bound to it.
      GameScreen.showScreen(CameraScreen.instance);
      
      player.realize();
      // Polls every 500 ms until the player reports REALIZED.
      while (player.getState() != Player.REALIZED) {
        try {
          Thread.sleep(500);
        } catch (Exception e) { /* Ignored */ }
      }
      
      // close() nulls videoControl, so each new player gets its own control here.
      if (videoControl == null) {
        videoControl = (VideoControl) player.getControl("javax.microedition.media.control.VideoControl");
        videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, CameraScreen.instance);
        
        try {
          videoControl.setDisplaySize(GameScreen.screenWidth, GameScreen.screenHeight - (FontTable.titleBar.getHeight() + FontTable.softkeyBar.getHeight()));
          // Centres the video vertically. With halfHeight 160 and a display height of 270, y = 160
          // - 135 = 25.
          int y = GameScreen.halfHeight - (videoControl.getDisplayHeight() >> 1);
          videoControl.setDisplayLocation(0, y);
        } catch (MediaException e) {
          // If the size or location can't be set, the video fills the screen instead.
          videoControl.setDisplayFullScreen(true);
        }
        videoControl.setVisible(true);
      }
      
      player.start();
      
    } catch (Exception e) {
      e.printStackTrace();
      // close() catches its own errors, so it also works on a player or control that was only
      // partly set up.
      close();
      showError("Your camera had an error: " + e.getMessage());
    }
  }
  
  private void showError(String error) {
    Twogo.alertBox.showMessage("Zarvo", error, returnScreen);
    // Every error path reports the capture to the caller as cancelled.
    listener.captureCancelled();
  }
  
  private CameraScreen() {
  }
  
  public void paint(Graphics g) {
    try {
      setFullScreenMode(true);
      g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      g.setColor(0x000000);
      g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      BaseForm.drawHeader(g, "Zarvo", null);
      g.translate(0, Layout.softKeyTop);
      Layout.drawSoftKeys(g, "Capture", "Back", null, false);
      // Subtracting the current translation moves the origin back to 0,0 before the clip is set in
      // screen coordinates.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, Layout.clipTop, GameScreen.screenWidth, Layout.softKeyTop);
    } catch (Exception e) {
      // Ignored
    }
  }
  
  protected void pointerPressed(int x, int y) {
    // A tap in the soft-key bar picks the left or right key by screen half, and a tap exactly on
    // halfWidth does nothing. A tap anywhere above the bar counts as Capture.
    if (y >= Layout.softKeyTop) {
      if (x < GameScreen.halfWidth) {
        handleKey(GameScreen.leftSoftKey);
      } else if (x > GameScreen.halfWidth) {
        handleKey(GameScreen.rightSoftKey);
      }
    } else {
      handleKey(GameScreen.leftSoftKey);
    }
  }
  
  public void commandAction(Command cmd, Displayable screen) {
    // OK commands act as Capture and BACK commands act as Back.
    if (cmd.getCommandType() == Command.OK) {
      handleKey(GameScreen.leftSoftKey);
    } else if (cmd.getCommandType() == Command.BACK) {
      handleKey(GameScreen.rightSoftKey);
    }
  }
  
  /**
   * Back works at any time, even while a snapshot is being taken; it clears the capturing flag,
   * which tells that thread to drop its result. The flag stops a second capture thread from
   * starting.
   */
  protected void handleKey(int keyCode) {
    int gameAction = 0;
    try {
      // getGameAction throws for key codes that have no game action, such as many soft keys, and
      // gameAction then stays 0.
      gameAction = getGameAction(keyCode);
    } catch (Throwable e) {
      // Ignored
    }
    
    repaint();
    
    if (GameScreen.isRightSoftKey(keyCode, gameAction)) {
      capturing = false;
      close();
      GameScreen.setView(returnScreen);
      listener.captureCancelled();
    } else if (!capturing) {
      if (GameScreen.isSelectKey(keyCode, gameAction)) {
        capturing = true;
        new Thread(this).start();
      }
    }
  }
  
  private void close() {
    try {
      // Releases the camera. Exceptions are ignored so that the fields below are always cleared.
      player.close();
      videoControl.setVisible(false);
    } catch (Exception e) {
      // Ignored
    }
    
    // Nulling both fields makes the next startCapture create a new player and control.
    player = null;
    videoControl = null;
    System.gc();
  }
  
  public void run() {
    // Cleared so that a failed attempt can't reuse bytes from an earlier capture.
    photoData = null;
    
    // Try the preferred encoding at normal quality
    try {
      photoData = videoControl.getSnapshot(SnapshotEncoding.getSnapshotEncoding() + "&quality=normal");
    } catch (Throwable e) {
      // Ignored
    }
    
    // Try the preferred encoding alone
    if (photoData == null) {
      try {
        photoData = videoControl.getSnapshot(SnapshotEncoding.getSnapshotEncoding());
      } catch (Throwable e) {
        // Ignored
      }
    }
    
    // Fall back to the default encoding
    if (photoData == null) {
      try {
        // A null type asks for the implementation's default image format.
        photoData = videoControl.getSnapshot(null);
      } catch (Throwable e) {
        // Ignored
      }
    }
    
    // Back was pressed meanwhile: the camera is closed and the cancellation reported.
    if (!capturing) return;
    
    // Shutdown camera
    close();
    
    Image image = null;
    try {
      // createImage throws IllegalArgumentException when the bytes can't be decoded as an image.
      if (photoData != null) image = Image.createImage(photoData, 0, photoData.length);
    } catch (IllegalArgumentException e) {
      // Ignored: reported below as no photo
    }
    
    if (image == null) {
      // The flag is cleared before the error, so the screen is idle when the callback runs.
      capturing = false;
      showError("Unable to capture photo.");
    } else {
      // This screen becomes the dialog's handler, so its labels and its onConfirm and onCancel
      // supply Use and Retake.
      Twogo.choiceDialog.setHandler(this);
      Twogo.choiceDialog.show("Preview", "", null);
      Twogo.choiceDialog.setContent(new ImageItem(image));
      capturing = false;
    }
  }

  public String getConfirmLabel() {
    return "Use";
  }

  public String getCancelLabel() {
    return "Retake";
  }

  public void onConfirm() {
    // Returns to the caller's screen before handing over the bytes.
    GameScreen.setView(returnScreen);
    listener.photoCaptured(photoData);
  }

  public void onCancel() {
    // Retake drops the bytes and reopens the camera with the same return screen and callback.
    photoData = null;
    startCapture(returnScreen, listener);
  }
  
}
