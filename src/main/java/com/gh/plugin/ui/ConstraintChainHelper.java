/*
 * Static helpers for layout widgets: one pins a widget's start and end anchors in one dimension to
 * its parent, the other tests whether a dimension can take a plain match-constraint size.
 */
package com.gh.plugin.ui;

public class ConstraintChainHelper {
  public static boolean[] flags = new boolean[3];


  public static void linkChainAnchors(LayoutWidget child, int dims, int margin) {
    // Anchors come in pairs per dimension: dims 0 uses slots 0 and 1, dims 1 uses slots 2 and 3.
    LayoutAnchor start = child.anchors[dims * 2];
    LayoutAnchor end = child.anchors[dims * 2 + 1];

    start.anchor.target = child.parent.container.anchor;
    start.anchor.margin = margin;
    start.anchor.mode = 1;
    // The end anchor hangs off the start anchor at getDistance(dims), which fixes the widget's
    // extent in that dimension.
    end.anchor.target = start.anchor;
    end.anchor.margin = child.getDistance(dims);
    end.anchor.mode = 1;
  }

  public static boolean canApplyMatchConstraint(LayoutWidget widget, int orientation) {
    LayoutWidget.DimensionBehaviour dimBehaviour = widget.dimensionBehaviours[orientation];
    if (dimBehaviour != LayoutWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
      return false;
    } else {
      if (widget.dimensionRatio != 0.0F) {
        return false;
      } else if (orientation == 0) {
        if (widget.horizontalFlag != 0) {
          return false;
        }

        if (widget.leftSpace != 0 || widget.rightSpace != 0) {
          return false;
        }
      } else {
        if (widget.verticalFlag != 0) {
          return false;
        }

        if (widget.topSpace != 0 || widget.bottomSpace != 0) {
          return false;
        }
      }

      return true;
    }
  }

}
