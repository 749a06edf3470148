/*
 * Keeps a growable list of view ids that a helper view refers to, and hands the matching layout
 * widgets to a helper widget before layout. Ids come either as a comma-separated name list from
 * the layout attribute, resolved through setIds and addIdByName, or as an int array through
 * setReferencedIds; both paths append through setTag, which doubles the array when it is full.
 * applyToLayoutParams attaches helperWidget to the view's constraint layout params, and
 * updatePreLayout refills helperWidget.widgets from the parent's id-to-child map. The view draws
 * nothing and measures to zero unless useMeasure is set.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Arrays;

public abstract class ConstraintHelper extends View {

    /**
     * Raw comma-separated text of the referenced-ids attribute, kept so updatePreLayout can parse
     * it again in edit mode.
     */
    public String referencedIdsString;

    public HelperWidget helperWidget;

    public Context context;
    /**
     * Starts with 32 slots; only the first referencedCount entries are valid.
     */
    public int[] referencedIds = new int[32];
    public int referencedCount;
    public boolean useMeasure = false;

    public ConstraintHelper(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    /**
     * Resolves one trimmed name by trying three sources in order, each only while the id is still
     * 0: a public static int field of ConstraintIds with that name, an app resource of type id,
     * then, in the layout editor only, the parent's design information. A name that resolves
     * nowhere adds nothing.
     */
    public final void addIdByName(String name) {
        if (name == null) return;
        if (context == null) return;
        name = name.trim();
        int id = 0;
        try {
            // Any reflection failure, such as no field with that name, is swallowed and leaves id
            // at 0.
            id = ConstraintIds.class.getField(name).getInt(null);
        } catch (Exception e) {}
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "id",
                    context.getPackageName());
        }
        if (id == 0 && isInEditMode() && getParent() instanceof ConstraintLayout) {
            ConstraintLayout constraintLayout = (ConstraintLayout)getParent();
            Object value = constraintLayout.getDesignInformation(0, name);
            if (value != null && value instanceof Integer) {
                id = (Integer)value;
            }
        }
        if (id != 0) {
            setTag(id, null);
        }
    }

    private void setIds(String idList) {
        if (idList == null) return;
        // the text replaces the ids, so a repeated pass adds none twice
        referencedCount = 0;
        // Splits on commas without trimming, since addIdByName trims each piece; "a, b,c" gives
        // "a", " b" and "c".
        int begin = 0;
        int end;
        while (true) {
            end = idList.indexOf(',', begin);
            if (end == -1) break;
            addIdByName(idList.substring(begin, end));
            begin = end + 1;
        }
        // The text after the last comma, or the whole string when there is no comma, is the final
        // name.
        addIdByName(idList.substring(begin));
    }

    public void applyToLayoutParams() {
        // Does nothing until helperWidget is set, and then only for constraint layout params.
        if (helperWidget == null) return;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)layoutParams;
            params.widget = helperWidget;
        }
    }

    public void init(AttributeSet attrs) {
        // A null attribute set leaves the id list untouched; only the referenced-ids attribute is
        // read.
        if (attrs == null) return;
        TypedArray array = getContext().obtainStyledAttributes(
                attrs,
                ConstraintStyleables.ConstraintLayout_Layout
        );
        int indexCount = array.getIndexCount();
        for (int i = 0; i < indexCount; ++i) {
            int attr = array.getIndex(i);
            if (attr == ConstraintStyleables.ConstraintLayout_Layout_constraint_referenced_ids) {
                referencedIdsString = array.getString(attr);
                setIds(referencedIdsString);
            }
        }
    }

    public int[] getReferencedIds() {
        // Returns a copy cut to referencedCount, so callers cannot change the stored ids.
        return Arrays.copyOf(referencedIds, referencedCount);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Empty
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (useMeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Zero size keeps the helper from taking space in the layout.
            setMeasuredDimension(0, 0);
        }
    }

    public void setReferencedIds(int[] referencedIds) {
        // Replaces the list: the count resets before each id is appended, so {3, 7} leaves exactly
        // ids 3 and 7.
        referencedCount = 0;
        for (int referencedId : referencedIds) {
            setTag(referencedId, null);
        }
    }

    // Collects referenced view ids; the tag argument is ignored
    @Override
    public void setTag(int key, Object tag) {
        // Example: with 32 slots and referencedCount 32, count becomes 33, the array grows to 64
        // and the id lands at index 32.
        int count = referencedCount + 1;
        if (count > referencedIds.length) {
            int[] tmp = referencedIds;
            referencedIds = Arrays.copyOf(tmp, tmp.length * 2);
        }
        referencedIds[referencedCount] = key;
        referencedCount = count;
    }

    /**
     * Needs the container's children already registered by id; ids with no child view are skipped,
     * so helperWidget can hold fewer widgets than referencedCount.
     */
    public void updatePreLayout(ConstraintLayout container) {
        if (isInEditMode()) {
            // In the layout editor the names are resolved again, picking up ids the editor
            // assigned.
            setIds(referencedIdsString);
        }
        if (helperWidget == null) return;
        // Resets only the count, so array slots past widgetCount can still hold widgets from an
        // earlier pass.
        helperWidget.widgetCount = 0;
        for (int i = 0; i < referencedCount; ++i) {
            int id = referencedIds[i];
            View view = container.mChildrenByIds.get(id);
            if (view == null) continue;
            LayoutWidget widget = container.getViewWidget(view);
            if (helperWidget.widgetCount + 1 > helperWidget.widgets.length) {
                helperWidget.widgets = Arrays.copyOf(helperWidget.widgets, helperWidget.widgets.length * 2);
            }
            helperWidget.widgets[helperWidget.widgetCount] = widget;
            helperWidget.widgetCount++;
        }
    }

}
