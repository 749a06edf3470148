package com.gh.plugin.ui;

import android.database.Cursor;
import android.net.Uri;

/**
 * Queries the given content {@link Uri} and returns the resulting {@link Cursor}.
 */
public interface ContentQuery {
  /**
   * The returned Cursor keeps its resources until it is closed.
   */
  Cursor query(Uri uri);
}
