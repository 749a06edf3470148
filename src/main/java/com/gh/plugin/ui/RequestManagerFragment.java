/*
 * Headless fragment that carries a lifecycle and a request manager and links itself into a tree of
 * such fragments. On attach it asks the retriever for the root fragment manager's fragment, which
 * becomes its parent and records this fragment as a child. Start, stop and destroy are forwarded
 * to the lifecycle, and both detach and destroy remove the fragment from its parent's child set.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.HashSet;
import java.util.Set;

/** A view less fragment used to create and provide a {@link RequestManager} to classes. */
public class RequestManagerFragment extends Fragment {

  public final FragmentLifecycle lifecycle;
  public RequestManager requestManager;
  public final Tag requestManagerTreeNode = new FragmentRequestManagerTreeNode();
  public final Set<RequestManagerFragment> childRequestManagerFragments = new HashSet<>();

  public RequestManagerFragment parentRequestManagerFragment;
  public Fragment parentFragmentHint;

  public RequestManagerFragment() {
    this.lifecycle = new FragmentLifecycle();
  }

  /**
   * The framework parent is preferred, and the hint is used only when that parent is not set.
   */
  public final Fragment getParentFragmentUsingHint() {
    Fragment result = this.mParentFragment;
    return result == null ? this.parentFragmentHint : result;
  }

  public final void unregisterFromParent() {
    if (parentRequestManagerFragment != null) {
      parentRequestManagerFragment.childRequestManagerFragments.remove(this);
      // Clearing the parent makes repeated calls harmless, which matters because both onDetach and
      // onDestroy call this.
      parentRequestManagerFragment = null;
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    
    // Walks up to the top-level fragment, so registration uses the manager that owns the whole
    // fragment chain.
    Fragment root = this;
    while (root.mParentFragment != null) {
      root = root.mParentFragment;
    }
    FragmentManagerHolder fragmentManager = root.mFragmentManager;
    // With no manager, the fragment stays unregistered.
    if (fragmentManager == null) {
      Log.isLoggable("SupportRMFragment", Log.WARN);
      return;
    }
    try {
      registerWithManager(getContext(), fragmentManager);
    } catch (IllegalStateException e) {
      Log.isLoggable("SupportRMFragment", Log.WARN);
    }
  }

  public final void registerWithManager(Context context, RequestManagerHost parent) {
    // Unregistering first keeps this fragment in at most one parent's child set.
    unregisterFromParent();
    RequestManagerRetriever retriever = ImageLoader.get(context).requestManagerRetriever;
    parentRequestManagerFragment = retriever.getRequestManagerFragment(parent, null, RequestManagerRetriever.isActivityVisible(context));
    // When the retriever returns this very fragment, it is its own parent and is not added as its
    // own child.
    if (!this.equals(parentRequestManagerFragment)) {
      parentRequestManagerFragment.childRequestManagerFragments.add(this);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    parentFragmentHint = null;
    unregisterFromParent();
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycle.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    lifecycle.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    lifecycle.onDestroy();
    unregisterFromParent();
  }

  @Override
  public String toString() {
    return super.toString() + "{parent=" + getParentFragmentUsingHint() + "}";
  }

  public class FragmentRequestManagerTreeNode implements Tag {

    @Override
    public String toString() {
      return super.toString() + "{fragment=" + RequestManagerFragment.this + "}";
    }
  }
}
