/*
 * Holds one recorded touch event as plain fields, with parallel per-pointer lists, and formats it
 * as text.
 */
package com.gh.plugin.ui;

import android.view.MotionEvent;

import java.util.List;

public class LightMotionEvent {
  public int action;
  public int pointerCount;
  public List<MotionEvent.PointerProperties> pointerProperties;
  public List<MotionEvent.PointerCoords> pointerCoords;
  public long delayMillis;

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append(StringHelper.newBuilder("LightMotionEvent { action=").append(this.action).toString());
    builder.append(", delay=" + this.delayMillis);
    builder.append(", pointerCount=" + this.pointerCount);
    // pointerCount drives the loop, so both lists need at least that many items or List.get throws
    // IndexOutOfBoundsException.
    for (int i = 0; i < this.pointerCount; i++)
    {
      MotionEvent.PointerProperties props = this.pointerProperties.get(i);
      MotionEvent.PointerCoords coords = this.pointerCoords.get(i);
      // Each pointer adds its id, x, y and tool type tagged with its index, such as id[0]=3,
      // x[0]=12.5.
      builder.append(", id[" + i + "]=" + props.id);
      builder.append(", x[" + i + "]=" + coords.x);
      builder.append(", y[" + i + "]=" + coords.y);
      builder.append(", toolType[" + i + "]=" + props.toolType);
    }
    return builder.toString();
  }
}
