package com.melmevel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.melmevel.android.b6.R;

/**
 * A {@code LinearLayout} that wraps another {@link Checkable} view such that
 * the {@code LinearLayout} is always checkable (i.e. allowing it to work
 * properly as an item in a {@link android.widget.ListView}). All checkable
 * operations are delegated to the wrapped view.
 * <p>
 * The wrapped checkable view must be specified using the custom attribute
 * {@code checkable} in xml. For example:
 * 
 * <pre>
 * <code>
 * {@code <com.melmevel.android.widget.CheckableLinearLayout
 *          xmlns:app="http://schemas.android.com/apk/res-auto"
 *          ...
 *          app:checkable="@+id/checkable"}>
 *     <Checkable
 *              android:id="@+id/checkable"
 *              ... />
 *  {@code </com.melmevel.android.widget.CheckableLinearLayout>}
 * }
 * </code>
 * </pre>
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    /**
     * Resource id of the wrapped child; it is never 0 once construction succeeds.
     */
    private final int checkableId;

    /**
     * The wrapped {@link Checkable}. Initialized lazily
     * {@link #onFinishInflate()}.
     */
    private Checkable checkable;

    public CheckableLinearLayout(Context context) {
        this(context, null);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // defStyle is passed as the default style resource with no default style attribute, so
        // checkable comes from the xml attribute or that style.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckableLinearLayout, 0,
                defStyle);

        // index of the checkable attribute
        int checkableId = a.getResourceId(0, 0);
        if (checkableId == 0) {
            throw new IllegalArgumentException("The checkable attribute is required and must refer "
                    + "to a valid child.");
        }

        this.checkableId = checkableId;
        a.recycle();
    }

    @Override
    public boolean isChecked() {
        // checkable stays null until onFinishInflate runs, so isChecked, setChecked and toggle
        // must not be called before inflation finishes.
        return checkable.isChecked();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The cast throws a ClassCastException if the referenced child does not implement
        // Checkable; a missing child reaches the null check below.
        checkable = (Checkable) findViewById(checkableId);
        if (checkable == null) {
            throw new IllegalArgumentException("The checkable attribute is must refer to an"
                    + " existing child.");
        }
    }

    @Override
    public void setChecked(boolean checked) {
        checkable.setChecked(checked);
    }

    @Override
    public void toggle() {
        checkable.toggle();
    }
}
