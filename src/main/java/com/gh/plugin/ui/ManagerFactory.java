/*
 * Creates a new RequestManagerImpl on every call and passes the loader, lifecycle, tree node and
 * context through unchanged.
 */
package com.gh.plugin.ui;

import android.content.Context;

public final class ManagerFactory implements RequestManagerRetriever.RequestManagerFactory {

  public ManagerFactory() {
  }

  @Override
  public RequestManager newRequestManager(
      ImageLoader glide, LifecycleHelper lifecycle, Tag requestManagerTreeNode,Context context) {
      return new RequestManagerImpl(glide, lifecycle, requestManagerTreeNode,context);
    }
  }
