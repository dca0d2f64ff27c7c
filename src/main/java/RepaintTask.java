/**
 * Forces at most three immediate repaints after each startCapture resets repaintCount.
 */
final class RepaintTask implements Runnable {
  
  public void run() {
    if (CameraScreen.repaintCount < 3) {
      ((Mamun7.ScreenCanvas) CameraScreen.instance).repaint();
      ((Mamun7.ScreenCanvas) CameraScreen.instance).serviceRepaints();
      CameraScreen.repaintCount++;
    }
  }
  
  
}
