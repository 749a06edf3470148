/*
 * Reads the EXIF Orientation tag from an image stream for Glide's header-parser interface, and
 * reports every image type as UNKNOWN.
 */
package com.gh.plugin.ui;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ExifOrientationParser implements ImageHeaderParser {

  @Override public int getOrientation(InputStream is, ArrayPool byteArrayPool) throws IOException {
    ExifInterface exif = new ExifInterface(is);
    ExifInterface.ExifAttribute attribute = exif.getExifAttribute("Orientation");
    // Stays 1 when the tag is missing or its value can't be parsed as a number.
    int result = 1;
    if (attribute != null) {
      try {
        result = attribute.getIntValue(exif.mExifByteOrder);
      } catch (NumberFormatException e) {
        // keep the default orientation
      }
    }
    // A stored 0 is returned as -1, so callers never receive 0.
    if (result == 0) {
      return -1;
    }
    return result;
  }

  @Override public ImageType getType(ByteBuffer byteBuffer) {
    return ImageType.UNKNOWN;
  }

  @Override public ImageType getType(InputStream inputStream) {
    return ImageType.UNKNOWN;
  }
}
