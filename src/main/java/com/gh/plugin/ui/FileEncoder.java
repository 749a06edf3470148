package com.gh.plugin.ui;

import com.bumptech.glide.load.Options;

import java.io.File;

/** An interface for writing data to some persistent data store (i.e. a local File cache). */
public interface FileEncoder<T>{
  /**
   * Writes the given data to the given file and returns whether the write succeeded.
   *
   * @param data The data to write.
   * @param file  The File to write the data to.
   * @param options The options for the write.
   */
  boolean encode(T data, File file, Options options);
}
