/*
 * Abstract row that pairs a label TextView with a value view made by each subclass, placed side by
 * side in a LinearLayout inside this FrameLayout. Construction runs in a fixed order: the
 * container is created and attached, initViews builds both views and their ids, padding and layout
 * params from the LabeledView attributes, then addViewsToContainer adds them in an order set by
 * text direction. getValueView is called from inside the base constructor, so a subclass's own
 * field initializers have not run yet when it executes. Direction comes from the default locale
 * and can be flipped by the switchOrientation attribute.
 */
package com.zalmetix.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetix.library.R;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class LabeledView extends FrameLayout {
    /**
     * Shared by every LabeledView. The compare-and-set in generateViewId keeps two threads from
     * receiving the same id.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    protected View mValueView;
    protected TextView mLabelTextView;
    /**
     * When true, inverts the direction chosen from the locale. It is read in initViews before the
     * padding and child order depend on it.
     */
    protected boolean mSwitchOrientation = false;
    /**
     * Stays true only while both label and value have an explicit width.
     * getLayoutParamsFromWidthWeight clears it as soon as either falls back to a weight, and then
     * no spacer is added.
     */
    private boolean mDiscreteWidth = true;
    protected LinearLayout mContainer;
    protected View mSpacer;

    public LabeledView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        addView(mContainer);
        // initViews must run before addViewsToContainer, which needs mValueView, mLabelTextView
        // and the final mDiscreteWidth.
        initViews(attrs);
        addViewsToContainer();
    }

    public LabeledView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The row's attrs and defStyle are also handed to the inner LinearLayout, so layout
        // attributes written on the row apply to it too.
        mContainer = new LinearLayout(context, attrs, defStyle);
        addView(mContainer);
        initViews(attrs);
        addViewsToContainer();
    }

    private void initViews(AttributeSet attrs) {
        if (attrs != null) {
            // indices into the R.styleable.LabeledView attribute array
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LabeledView, 0, 0);
            // A missing reference or dimension reads as -1, which later code treats as "not set".
            // Weights default to 1, so two views without widths split the row evenly.
            int labelStyle = typedArray.getResourceId(R.styleable.LabeledView_labelStyle, -1);
            int valueStyle = typedArray.getResourceId(R.styleable.LabeledView_valueStyle, -1);
            // Dimensions are truncated to whole pixels; for example, 10.6px becomes 10.
            int labelWidth = (int) typedArray.getDimension(R.styleable.LabeledView_labelWidth, -1);
            int valueWidth = (int) typedArray.getDimension(R.styleable.LabeledView_valueWidth, -1);
            int labelWeight = typedArray.getInt(R.styleable.LabeledView_labelWeight, 1);
            int valueWeight = typedArray.getInt(R.styleable.LabeledView_valueWeight, 1);
            int labelValueSpacing = (int) typedArray.getDimension(R.styleable.LabeledView_labelValueSpace, -1);
            int labelId = typedArray.getResourceId(R.styleable.LabeledView_labelId, -1);
            int valueId = typedArray.getResourceId(R.styleable.LabeledView_valueId, -1);
            mSwitchOrientation = typedArray.getBoolean(R.styleable.LabeledView_switchOrientation, false);
            // The value view always gets an id, from valueId or from generateViewId. The label
            // gets one only when labelId is given.
            if (valueId == -1) {
                valueId = LabeledView.generateViewId();
            }

            mLabelTextView = new TextView(getContext(), null);
            mValueView = getValueView(attrs, valueStyle);
            mValueView.setId(valueId);

            if (labelId != -1) {
                mLabelTextView.setId(labelId);
            }

            if (labelStyle != -1) {
                mLabelTextView.setTextAppearance(getContext(), labelStyle);
            }

            // The spacing becomes extra padding on the value view's side that faces the label.
            // That is right padding when the value sits left of the label (right-to-left), and
            // left padding otherwise; for example, spacing 8 with an existing left padding of 4
            // gives 12.
            if (labelValueSpacing != -1) {
                if (isRightToLeft()) {
                    mValueView.setPadding(mValueView.getPaddingLeft(), mValueView.getPaddingTop(), mValueView.getPaddingRight() + labelValueSpacing,
                            mValueView.getPaddingBottom());
                } else {
                    mValueView.setPadding(mValueView.getPaddingLeft() + labelValueSpacing, mValueView.getPaddingTop(), mValueView.getPaddingRight(),
                            mValueView.getPaddingBottom());
                }
            }

            mLabelTextView.setLayoutParams(getLayoutParamsFromWidthWeight(labelWidth, labelWeight));
            mValueView.setLayoutParams(getLayoutParamsFromWidthWeight(valueWidth, valueWeight));

            int label = typedArray.getResourceId(R.styleable.LabeledView_label, -1);
            if (label != -1) {
                mLabelTextView.setText(getResources().getString(label));
            }

            typedArray.recycle();
        } else {
            // Made in code with no attributes: a plain label and value.
            mLabelTextView = new TextView(getContext(), null);
            // With null attrs, neither view gets an id or layout params, and mDiscreteWidth stays
            // true, so addViewsToContainer still adds a spacer.
            mValueView = getValueView(null, -1);
        }
    }

    /**
     * Right-to-left order is spacer, value, label, which packs both views to the right edge;
     * left-to-right order is label, value, spacer. The weighted spacer takes the leftover width
     * and is added only when both widths are fixed.
     */
    private void addViewsToContainer() {
        if (isRightToLeft()) {
            if (mDiscreteWidth) {
                mContainer.addView(getSpacer(getContext()));
            }
            mContainer.addView(mValueView);
            mContainer.addView(mLabelTextView);
        } else {
            mContainer.addView(mLabelTextView);
            mContainer.addView(mValueView);
            if (mDiscreteWidth) {
                mContainer.addView(getSpacer(getContext()));
            }
        }
    }

    /**
     * An "ara" locale without the switch gives true and with the switch gives false. Any other
     * locale gives true only with the switch.
     */
    public boolean isRightToLeft() {
        if (isRightToLeftLanguage()) {
            return !mSwitchOrientation;
        } else {
            return mSwitchOrientation;
        }

    }

    /**
     * Only a default locale whose three-letter language code is "ara" counts as right-to-left
     * here.
     */
    public static boolean isRightToLeftLanguage() {
        return Locale.getDefault().getISO3Language().equalsIgnoreCase("ara");
    }

    /**
     * Generate a value suitable for use in {@link #setId(int)}. This value will
     * not collide with ID values generated at build time by aapt for R.id.
     * 
     * @return a generated ID value
     */
    public static int generateViewId() {
        // Reads the counter, computes its successor and returns only if no other thread advanced
        // it in between; otherwise it retries. For example, at 0x00FFFFFF that value is returned
        // and the counter wraps to 1.
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the
            // range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF)
                newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * A width other than -1 gives that fixed width with no weight. -1 gives width 0 plus a weight,
     * so the LinearLayout divides the free space by weight; for example, weights 1 and 2 give the
     * label one third. The weight branch also clears mDiscreteWidth as a side effect.
     */
    private LinearLayout.LayoutParams getLayoutParamsFromWidthWeight(int width, int weight) {
        LinearLayout.LayoutParams labelParams;
        if (width != -1) {
            labelParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        } else {
            mDiscreteWidth = false;
            labelParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            labelParams.weight = weight;
        }
        return labelParams;
    }

    public abstract View getValueView(AttributeSet attrs, int valueStyle);

    /**
     * Zero-size view with weight 1 that absorbs the remaining row width.
     */
    private View getSpacer(Context context) {
        View toReturn = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        params.weight = 1;
        toReturn.setLayoutParams(params);
        return toReturn;
    }

    public TextView getLabel() {
        return mLabelTextView;
    }

    /**
     * Only the value view changes state. super.setEnabled is not called, so the label and this
     * frame keep their own enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mValueView.setEnabled(enabled);
    }
}
