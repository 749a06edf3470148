/*
 * Watches touches on a view and forwards the rest of the gesture to a popup's list once the finger
 * leaves the view's bounds plus the touch slop, or once a long press fires. Subclasses supply the
 * popup and, through onForwardingStarted, decide whether forwarding may begin. onTouch switches
 * between observing and forwarding on the forwarding flag; the long-press runnable sets it and
 * detaching the view clears it. While forwarding, each event is moved into the list's coordinates
 * and passed on with the pointer id captured at ACTION_DOWN.
 */
package com.gh.plugin.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
  public final float touchSlop;
  public final int tapTimeout;
  public final View view;
  public final int[] locationBuffer = new int[2];
  public int activePointerId;
  public Runnable longPressRunnable;
  public boolean forwarding;
  public Runnable disallowInterceptRunnable;
  public final int longPressTimeout;

  public abstract ListPopup getPopup();
  public abstract boolean onForwardingStarted();

  public ForwardingTouchListener(View view) {
    this.view = view;
    // LongPressRunnable only starts forwarding when the view is not long-clickable, so that path
    // stays inactive unless this flag is cleared later.
    view.setLongClickable(true);
    view.addOnAttachStateChangeListener(this);
    this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    this.tapTimeout = ViewConfiguration.getTapTimeout();
    // Half-way between the tap and long-press timeouts; for example 100 ms and 400 ms give 250 ms.
    this.longPressTimeout = (this.tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
  }

  public final void cancelPendingCallbacks() {
    if (this.longPressRunnable != null) {
      this.view.removeCallbacks(this.longPressRunnable);
    }
    if (this.disallowInterceptRunnable != null) {
      this.view.removeCallbacks(this.disallowInterceptRunnable);
    }
  }


  /**
   * Always returns true, which onTouch relies on: !dismissPopup() is false, so forwarding ends
   * whenever the list stops handling events.
   */
  public boolean dismissPopup() {
    ListPopup popup = getPopup();
    if ((popup != null) && (popup.isShowing())) {
      popup.dismiss();
    }
    return true;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    boolean wasForwarding = this.forwarding;
    boolean forwarding;
    if (wasForwarding) {
      // Once onTouchForwarded returns false, the popup is dismissed and forwarding stops.
      forwarding = onTouchForwarded(event) || !dismissPopup();
    } else {
      // && short-circuits, so onForwardingStarted is only called on the event where the finger has
      // just left the view.
      forwarding = onTouchObserved(event) && onForwardingStarted();
      if (forwarding) {
        // 开始转发时给原View发送取消事件
        long now = SystemClock.uptimeMillis();
        // ACTION_CANCEL clears the view's pressed state so the view does not also act on the
        // gesture.
        MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
        this.view.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
      }
    }
    this.forwarding = forwarding;
    // The event that ends forwarding still returns true, so the view does not receive it.
    return forwarding || wasForwarding;
  }

  @Override
  public void onViewAttachedToWindow(View v) {
  }

  @Override
  public void onViewDetachedFromWindow(View v) {
    // Resets forwarding state so that a later attach starts out observing.
    this.forwarding = false;
    this.activePointerId = -1;
    if (this.disallowInterceptRunnable != null) {
      this.view.removeCallbacks(this.disallowInterceptRunnable);
    }
  }

  private boolean onTouchForwarded(MotionEvent event) {
    boolean handled = true;
    View view = this.view;
    ListPopup popup = getPopup();
    // If the popup is gone or its list is not on screen, forwarding cannot continue.
    if ((popup == null) || (!popup.isShowing())) {
      return false;
    }
    ListPopupWindow dropDownList = (ListPopupWindow) popup.getListView();
    if ((dropDownList == null) || (!dropDownList.isShown())) {
      return false;
    }
    // A history-free copy is translated so the original event is left untouched and the copy can
    // be recycled right after use.
    MotionEvent forwardedEvent = MotionEvent.obtainNoHistory(event);
    // The shared buffer avoids an allocation per event and is refilled before each use.
    int[] location = this.locationBuffer;
    // Converts view-local to list-local coordinates through screen space: view at (100, 200), list
    // at (50, 300) and touch at (10, 10) give screen (110, 210) and then list (60, -90).
    view.getLocationOnScreen(location);
    forwardedEvent.offsetLocation(location[0], location[1]);
    location = this.locationBuffer;
    dropDownList.getLocationOnScreen(location);
    forwardedEvent.offsetLocation(-location[0], -location[1]);
    boolean listHandled = dropDownList.forwardTouchEvent(forwardedEvent, this.activePointerId);
    forwardedEvent.recycle();
    int masked = event.getActionMasked();
    // ACTION_UP or ACTION_CANCEL ends forwarding even if the list handled the event.
    if ((!listHandled) || ((masked == MotionEvent.ACTION_UP) || (masked == MotionEvent.ACTION_CANCEL))) {
      handled = false;
    }
    if (handled) {
      // True only when the list handled an event that is neither UP nor CANCEL.
      return listHandled;
    }
    return handled;
  }

  private boolean onTouchObserved(MotionEvent motionEvent) {
    View view = this.view;
    if (!view.isEnabled()) {
      return false;
    }
    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Only this pointer is tested on MOVE and passed to the list while forwarding.
        this.activePointerId = motionEvent.getPointerId(0);
        if (this.disallowInterceptRunnable == null) {
          this.disallowInterceptRunnable = new DisallowInterceptRunnable();
        }
        // Both runnables are created once and reused; ACTION_DOWN returns false so the view still
        // handles the press normally.
        view.postDelayed(this.disallowInterceptRunnable, this.tapTimeout);
        if (this.longPressRunnable == null) {
          this.longPressRunnable = new LongPressRunnable();
        }
        view.postDelayed(this.longPressRunnable, this.longPressTimeout);
        return false;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        cancelPendingCallbacks();
        return false;
      case MotionEvent.ACTION_MOVE:
        int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
        if (pointerIndex >= 0) {
          float x = motionEvent.getX(pointerIndex);
          float y = motionEvent.getY(pointerIndex);
          float slop = this.touchSlop;
          // The hit box is the view's size grown by the slop on every side: with width 200 and
          // slop 16, x from -16 up to but not including 216 counts as inside.
          boolean inside = x >= -slop && y >= -slop && x < (view.getRight() - view.getLeft()) + slop
                  && y < (view.getBottom() - view.getTop()) + slop;
          if (!inside) {
            // 手指移出View范围后开始转发
            cancelPendingCallbacks();
            // Keeps the parent from intercepting the rest of the gesture once it has left the
            // view.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
          }
        }
        return false;
      default:
        return false;
    }
  }

  public class DisallowInterceptRunnable implements Runnable {
    @Override
    public void run() {
      // Runs after the tap timeout while the press is held; the parent is checked because the view
      // may have been detached.
      ViewParent parent = ForwardingTouchListener.this.view.getParent();
      if (parent != null) {
        parent.requestDisallowInterceptTouchEvent(true);
      }
    }
  }

  public class LongPressRunnable implements Runnable {
    @Override
    public void run() {
      // Runs at most once per press, after longPressTimeout, and first removes the other pending
      // callback.
      ForwardingTouchListener.this.cancelPendingCallbacks();
      View view = ForwardingTouchListener.this.view;
      if ((view.isEnabled()) && (!view.isLongClickable()) && (ForwardingTouchListener.this.onForwardingStarted())) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        long now = SystemClock.uptimeMillis();
        MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
        view.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
        // Setting the flag directly makes onTouch treat the next event as forwarded without
        // calling onTouchObserved.
        ForwardingTouchListener.this.forwarding = true;
      }
    }
  }
}
