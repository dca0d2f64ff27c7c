/**
 * Picks a snapshot encoding from the space-separated video.snapshot.encodings property and caches
 * it. The choice is the JPEG entry with the smallest width= parameter, or else the first entry
 * that mentions jpg or jpeg. Matching ignores case, but the entry is returned as written. A null
 * result isn't cached, so the search repeats on the next call.
 */
class SnapshotEncoding {
  private static String cachedEncoding = null;
  
  private SnapshotEncoding() {
  }
  
  public static String getSnapshotEncoding() {
    if (cachedEncoding != null) {
      return cachedEncoding;
    }
    
    String [] encodings = TextUtil.split(System.getProperty("video.snapshot.encodings"), ' ');
    cachedEncoding = findSmallestWidthJpeg(encodings);
    
    if (cachedEncoding == null) {
      cachedEncoding = findAnyJpeg(encodings);
    }
    
    return cachedEncoding;
  }
  
  private static String findSmallestWidthJpeg(String [] encodings) {
    if (encodings == null) {
      return null;
    }
    
    // Example: given "encoding=jpeg&width=640" and "encoding=jpeg&width=160", the second entry is
    // chosen. Entries without width= are skipped here.
    int lowestWidth = Integer.MAX_VALUE;
    String lowestEncoding = null;
    
    try {
      for (int x = 0; x < encodings.length; x++) {
        String encoding = encodings[x].toLowerCase().trim();
        
        if (encoding.indexOf("jpg") != -1 || encoding.indexOf("jpeg") != -1) {
          String [] parameters = TextUtil.tokenize(encoding, "&");
          
          for (int q = 0; q < parameters.length; q++) {
            if (parameters[q].startsWith("width=")) {
              // A width that isn't a number throws, and the catch below makes the whole search
              // return null, so findAnyJpeg is tried.
              int w = Integer.parseInt(parameters[q].substring(6));
              if (w < lowestWidth) {
                lowestWidth = w;
                lowestEncoding = encodings[x];
              }
            }
          }
        }
      }
      
      return lowestEncoding;
      
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  
  private static String findAnyJpeg(String [] encodings) {
    if (encodings == null) {
      return null;
    }
    
    for (int x = 0; x < encodings.length; x++) {
      String encoding = encodings[x].toLowerCase().trim();
      if (encoding.indexOf("jpg") != -1 || encoding.indexOf("jpeg") != -1) {
        // The first JPEG entry in property order wins.
        return encodings[x];
      }
    }
    
    return null;
  }
  
}
