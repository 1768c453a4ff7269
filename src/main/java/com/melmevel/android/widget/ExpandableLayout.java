package com.melmevel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melmevel.android.b6.R;

import com.melmevel.android.b6.R;

/**
 * A view group with two child views referred to as the {@code expander} and
 * the {@code content}. They are selected by the layout attributes of the same
 * names. The {@code expander} is always shown; clicking it shows or hides the
 * {@code content}.
 * <p>
 * Set {@code indicator} to a possibly stateful {@link Drawable} to show
 * whether this view is expanded.
 * <p>
 * To establish an initial state for the expand/collapse state set {@code
 * expanded} with values of {@code true} or {@code false}.
 */
public class ExpandableLayout extends LinearLayout {

    /**
     * Receive a {@link #onExpandRequest(View, View, boolean) callback} in case
     * the user requested an expand or closing the expandable view.
     * 
     */
    public interface OnExpandListener {

        /**
         * Called if the user requested expanding or closing the view.
         * 
         * @param expander
         *            The expander requesting expanding or closing the
         *            expandable view.
         * @param expandable
         *            The expandable view to show or hide.
         * @param state
         *            Whether to expand or hide the expandable view.
         * @return If this returns {@code false} the view will be hidden or
         *         shown. If this returns {@code true} the expanded state is
         *         left unchanged.
         */
        public boolean onExpandRequest(View expander, View expandable, boolean state);
    }

    /**
     * The default expand listener that lets the view expand or close itself.
     */
    private class DefaultExpandListener implements OnExpandListener {
        /**
         * Returning false lets the layout toggle itself on every click.
         */
        @Override
        public boolean onExpandRequest(View expander, View expandable, boolean state) {
            return false;
        }
    }

    /**
     * The indicator that changes if this view is expanded. It is set by the
     * value of {@code indicator}.
     */
    private Drawable indicator;

    /**
     * View that is always shown, regardless of expanded state.
     */
    private View expander;

    /**
     * The identifier of the view to keep always visible. It is set by the value
     * of {@code expander}.
     */
    private final int expanderId;

    /**
     * View that is shown or hidden depending on expanded state.
     */
    private View content;

    /**
     * The identifier of the expandable view. It is set by the value of {@code
     * content}.
     */
    private final int contentId;

    /**
     * States whether this view has been expanded. This is used to draw the
     * indicator.
     */
    private boolean expanded;

    /** Drawable state of the indicator if this view is expanded. */
    private static final int[] EXPANDED_STATE = {android.R.attr.state_expanded};

    /** Drawable state of the indicator if this view is collapsed. */
    private static final int[] EMPTY_STATE = new int[0];

    /**
     * An {@link OnExpandListener} for the {@link #expander}.
     */
    private OnExpandListener expandListener = new DefaultExpandListener();

    /**
     * Creates a new expandable layout.
     * 
     * @param context
     *            The parent context.
     */
    public ExpandableLayout(Context context) {
        this(context, null);
    }

    /**
     * Creates a new expandable layout using the style
     * {@link R.style#ExpandableLayout}.
     * 
     * @param context
     *            The parent context.
     * @param attrs
     *            An attribute set to bind to.
     */
    public ExpandableLayout(Context context, AttributeSet attrs) {
        // The style resource is passed on as defStyle, which the three-argument constructor hands
        // to obtainStyledAttributes as the default style resource.
        this(context, attrs, R.style.ExpandableLayout);
    }

    /**
     * Creates a new expandable layout.
     * 
     * @param context
     *            The parent context.
     * @param attrs
     *            An attribute set to bind to.
     * @param defStyle
     *            The default style resource.
     */
    public ExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The indices below follow the attribute order of R.styleable.ExpandableLayout: 0 content, 1
        // expanded, 2 expander, 3 indicator. Changing that array means changing these indices.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout, 0,
                defStyle);

        int expanderId = a.getResourceId(2, 0);
        if (expanderId == 0) {
            throw new IllegalArgumentException("The expander attribute is required and must refer "
                    + "to a valid child.");
        }

        int contentId = a.getResourceId(0, 0);
        if (contentId == 0) {
            throw new IllegalArgumentException("The content attribute is required and must refer "
                    + "to a valid child.");
        }

        // Only stored here; the content visibility follows it once onFinishInflate calls
        // setExpanded.
        expanded = a.getBoolean(1, false);
        indicator = a.getDrawable(3);

        this.expanderId = expanderId;
        this.contentId = contentId;
        a.recycle();
    }

    /**
     * Tests whether this view is expanded.
     * 
     * @return If {@code true} this view is expanded.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Draws the indicator if one has been set. It is drawn at its intrinsic
     * size, vertically centered at the right edge of the expander.
     * 
     * @param canvas
     *            The Canvas to which the indicator is drawn.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the indicator lies on top of the expander. It reads
        // expander, so it relies on onFinishInflate having run.
        super.dispatchDraw(canvas);
        if (indicator == null) return;

        // The state is set on every draw, so after setExpandedState the indicator follows at the
        // next redraw.
        if (indicator.isStateful()) {
            indicator.setState(expanded ? EXPANDED_STATE : EMPTY_STATE);
        }

        Rect bounds = new Rect();
        bounds.right = expander.getRight();
        // Right-aligned with the expander: a right edge of 300 and an intrinsic width of 24 give
        // left 276.
        bounds.left = bounds.right - indicator.getIntrinsicWidth();
        int indicatorHeight = indicator.getIntrinsicHeight();
        // Centred on the expander's vertical midpoint: top 10, bottom 50 and height 20 give top 20
        // and bottom 40, both 10 from the midpoint 30. Integer division drops an odd remainder.
        bounds.top = (expander.getTop() + expander.getBottom() - indicatorHeight) / 2;
        bounds.bottom = bounds.top + indicatorHeight;

        indicator.setBounds(bounds);
        indicator.draw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        expander = findViewById(expanderId);
        if (expander == null) {
            throw new IllegalArgumentException("The expander attribute is must refer to an"
                    + " existing child.");
        }

        content = findViewById(contentId);
        if (content == null) {
            throw new IllegalArgumentException("The content attribute is must refer to an"
                    + " existing child.");
        }

        // The click handler reads content, so it is installed only after both children are found.
        expander.setOnClickListener(new Expander());
        // Applies the expanded value read in the constructor to the content visibility.
        setExpanded(expanded);
    }

    /**
     * Expands or closes this view.
     * 
     * @param expanded
     *            {@code true} if the expandable view should be shown. Otherwise
     *            the view is hidden.
     */
    public void setExpanded(boolean expanded) {
        setExpandedState(expanded);
        // content is null before onFinishInflate, so this must not be called earlier.
        content.setVisibility(this.expanded ? VISIBLE : GONE);
    }

    /**
     * Sets the expand state of this view without changing its visibility.
     * 
     * @param expanded
     *            If {@code true} the view is considered expanded.
     */
    public void setExpandedState(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Sets the drawable that indicates whether this view is expanded.
     * 
     * @param indicator
     *            The Drawable to display or null if none should be used.
     * @see #setExpandedState(boolean)
     */
    public void setIndicator(Drawable indicator) {
        this.indicator = indicator;
    }

    /**
     * Registers a callback to be invoked if the user apparently wants to show
     * or hide the expandable view.
     * 
     * @param listener
     *            The callback that will run.
     * @see OnExpandListener#onExpandRequest(View, View, boolean)
     */
    public void setOnExpandListener(OnExpandListener listener) {
        // The listener is called without a null check on every expander click, so it must not be
        // null.
        expandListener = listener;
    }

    /**
     * Handles clicks on the expander to expand or close the content.
     */
    private class Expander implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Offers the opposite of the current state; a true result leaves both the state and
            // the visibility unchanged.
            if (!expandListener.onExpandRequest(v, content, !expanded)) {
                setExpanded(!expanded);
            }
        }
    }
}
