/**
 * Repaints and flushes the camera screen once per run, for the first three runs after each
 * startCapture.
 */
final class RepaintTask implements Runnable {
  
  public void run() {
    if (CameraScreen.repaintCount < 3) {
      CameraScreen.instance.repaint();
      CameraScreen.instance.serviceRepaints();
      CameraScreen.repaintCount++;
    }
  }
  
  
}
