/*
 * Shows a small floating window with an answer index and answer text that the user can drag around
 * the screen. A FloatingAnswerPresenter made in the constructor holds this dialog as
 * cheatingDialog, and most methods reach views and settings through it. Top-left gravity makes the
 * window's x and y screen offsets. restorePosition reads a saved position and orientation from
 * MMKV, and the drag listener writes them back when a drag ends. Showing reports an exposure, and
 * dismissal destroys the presenter.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gh.plugin.main.R;
import com.tencent.mmkv.MMKV;

public class FloatingAnswerDialog extends BaseDialog {
  public boolean dragged; //是否在拖动
  public float lastX;
  public float lastY;
  /**
   * Time of the last recorded tap on the app's network clock; a tap within 400 ms of it is not
   * recorded again.
   */
  public long lastClickTime = 0L;
  public final FloatingAnswerPresenter presenter;
  public final PluginResources viewFactory = pluginResources;
  public TextView answerContentView, answerIndexView;
  public RelativeLayout closeButton;
  /**
   * Raw screen coordinates; the down point is kept for the whole gesture so total travel can be
   * measured at release.
   */
  public float downRawX, downRawY, rawX, rawY;
  /**
   * Double.MIN_VALUE is the smallest positive double, so any movement at all between down and up
   * counts as a drag rather than a tap.
   */
  public double clickSlop = Double.MIN_VALUE;

  public FloatingAnswerDialog(Activity ownerActivity) {
    // No resource helper is passed to the base class; viewFactory comes from the inherited
    // pluginResources field instead.
    super(ownerActivity, null, 14);
    presenter = new FloatingAnswerPresenter();
    // Back-reference used by the presenter and by this class's own methods; it has to be set
    // before any of them run.
    presenter.cheatingDialog = this;
  }

  /**
   * 初始化View
   *
   * @return 初始化完成返回true，加载布局失败返回false
   */
  @Override
  public boolean initViews() {
    try {
      View contentView = viewFactory.inflateView(false, R.layout.dialog_knowledge_contest_cheating);
      setContentView(contentView);
      answerContentView = findViewById(R.id.tv_answer_content);
      // Limits the answer view's width to four ems.
      answerContentView.setMaxEms(4);
      answerIndexView = findViewById(R.id.tv_answer_index);
      closeButton = findViewById(R.id.rl_close_btn);
      // Dragging the content view moves the whole window; see ContentViewTouchListener.
      contentView.setOnTouchListener(new ContentViewTouchListener());
      return true;
    } catch (ResourceErrors.InflateException e) {
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public void onAttachWindow(Window window) {
    super.onAttachWindow(window);
    // With TOP|START gravity the window's x and y are offsets from the top-left corner, which
    // restorePosition and the drag code rely on.
    window.setGravity(Gravity.TOP | Gravity.START);
    // The window is the size of the box, so the game keeps the touches around it.
    window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    // 不执行基类的处理
  }

  @Override
  public void onStarted() {
    // 不执行基类的处理
  }

  @Override
  public void onShow() {
    super.onShow();
    // Reported only after the base show handling has run.
    presenter.reportExposure();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    CompatUtils.setClickListener(closeButton, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.dismissDialog();
      }
    });
  }

  @Override
  public void onDismissed() {
    super.onDismissed();
    // The presenter is torn down only after the base dismissal handling has run.
    presenter.onDestroy();
  }

  /**
   * 设置答案内容
   */
  public void setAnswer(String indexText, String answerText) {
    // TextUtils.isEmpty is true for null and for a zero-length string, so either one hides the
    // index view.
    if (TextUtils.isEmpty(indexText)) {
      presenter.cheatingDialog.setIndexVisible(false);
    } else {
      presenter.cheatingDialog.setIndexVisible(true);
      presenter.cheatingDialog.answerIndexView.setText(indexText);
    }
    if (TextUtils.isEmpty(answerText)) {
      presenter.cheatingDialog.setAnswerVisible(false);
    } else {
      presenter.cheatingDialog.setAnswerVisible(true);
      FloatingAnswerDialog dialog = presenter.cheatingDialog;
      // The answer color is set on every call and overrides any color from the layout.
      dialog.answerContentView.setTextColor(Color.parseColor("#509FF8"));
      dialog.answerContentView.setText(answerText);
    }
  }

  public void setAnswerVisible(boolean visible) {
    // setVisibility runs only when the state changes; hidden means GONE, so the view takes no
    // space.
    if (answerContentView.getVisibility() != (visible ? View.VISIBLE : View.GONE)) {
      answerContentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  public void setIndexVisible(boolean visible) {
    if (answerIndexView.getVisibility() != (visible ? View.VISIBLE : View.GONE)) {
      answerIndexView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * 重新还原悬浮窗位置
   * 没有保存的位置时放在屏幕中点
   */
  @Override
  public void restorePosition() {
    MMKV mmkv = presenter.settings.getMmkv();
    int x = Integer.MIN_VALUE;
    // Integer.MIN_VALUE means no position was ever saved; x and y then both stay MIN_VALUE and
    // fall back to the screen midpoint below.
    int savedOrientation = mmkv.decodeInt("iconLocationOrientation", Integer.MIN_VALUE);
    int y;
    if (savedOrientation != Integer.MIN_VALUE) {
      // 屏幕方向与保存时不同则交换坐标
      if (CompatUtils.getOrientation(presenter.cheatingDialog.getOwnerActivity()) == savedOrientation) {
        x = presenter.settings.getIconX();
        y = presenter.settings.getIconY();
      } else {
        // Example: a position saved as x=100, y=800 and restored in the other orientation gives
        // x=800, y=100.
        x = presenter.settings.getIconY();
        y = presenter.settings.getIconX();
      }
    } else {
      y = Integer.MIN_VALUE;
    }
    // Any negative coordinate, saved or not, is replaced by half the screen size on that axis,
    // which with top-left gravity puts the window's corner at the screen center.
    if (x < 0) {
      x = CompatUtils.getScreenWidth() / 2;
    }
    if (y < 0) {
      y = CompatUtils.getScreenHeight() / 2;
    }
    Window window = presenter.cheatingDialog.getWindow();
    // With no window there is nothing to position.
    if (window != null) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.x = x;
      attributes.y = y;
      window.setAttributes(attributes);
    }
  }

  private class ContentViewTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // getAction is not masked, so secondary-pointer down and up actions fall through to the
      // default case.
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          dragged = false;
          downRawX = event.getRawX();
          downRawY = event.getRawY();
          lastX = downRawX;
          lastY = downRawY;
          break;
        case MotionEvent.ACTION_MOVE:

          rawX = event.getRawX();
          rawY = event.getRawY();

          // Moves are relative to the previous event, not the down point: last at (300, 500) and
          // now at (310.4, 497.6) moves the window by (10, -2).
          int dx = Math.round(rawX - lastX);
          int dy = Math.round(rawY - lastY);

          Window window = getWindow();
          if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.x += dx;
            attributes.y += dy;
            window.setAttributes(attributes);
          }
          // The unrounded position becomes the next reference point.
          lastX = rawX;
          lastY = rawY;
          break;
        case MotionEvent.ACTION_UP:
          rawX = event.getRawX();
          rawY = event.getRawY();

          // Compares total travel from the down point, so a drag that returns exactly to its start
          // counts as a tap.
          if ((Math.abs(rawX - downRawX) > clickSlop || Math.abs(rawY - downRawY) > clickSlop)) {
            // 拖动结束，保存悬浮窗位置
            Window dialogWindow = presenter.cheatingDialog.getWindow();
            if (dialogWindow != null) {
              WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
              int orientation = CompatUtils.getOrientation(presenter.cheatingDialog.getOwnerActivity());
              // The orientation is saved with the coordinates so restorePosition can swap them if
              // the screen has since rotated.
              presenter.settings.getMmkv().encode("iconLocationOrientation", orientation);
              presenter.settings.getMmkv().encode("iconLocationX", attributes.x);
              presenter.settings.getMmkv().encode("iconLocationY", attributes.y);
            }
          } else if (!dragged && AppContext.instance.networkTime.getCurrentTime() - lastClickTime > 400) {
            lastClickTime = AppContext.instance.networkTime.getCurrentTime();
          }
          break;
        default:
          break;
      }
      // Every event is consumed, so the content view's own onTouchEvent is never called.
      return true;
    }
  }
}
