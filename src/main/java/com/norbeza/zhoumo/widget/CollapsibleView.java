/*
 * Clamps a container of child views to a set height, with a toggle view that switches it between
 * the clamp and its full content height. The constructor reads styled attributes and builds the
 * container. It then builds one of three toggle forms: a custom layout, an image button or a text
 * button. It adds both as the first two children. Measuring moves children declared in XML into
 * the container. Until the user first toggles, measuring also decides whether clamping and the
 * toggle are needed. A click flips the container's height and refreshes the toggle's text or icon,
 * and then notifies an optional listener.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbeza.zhoumo.R;

import app.util.DisplayUtils;

/**
 * control to expand and collapse the child container by tapping a "Toggle" button
 *
 */
public class CollapsibleView extends RelativeLayout implements OnClickListener {
    public Context context;

    public LinearLayout childContainer;
    public TextView toggleTextView;
    public ImageView toggleImageView;

    /**
     * Called at the end of each click that changed the state, after the toggle has been refreshed.
     */
    public OnToggleClickListener clickListener;

    /**
     * {@link android.view.View} of "toggle"button
     */
    public View toggleView;

    /**
     * the height to collapse
     */
    public int collapsibleHeight;

    /**
     * {@code true} once the user has toggled the view
     */
    public boolean userToggled = false;

    /**
     * False while the container is clamped to collapsibleHeight and true while it wraps its
     * content. The toggle shows the collapsed text or icons when this is true.
     */
    public boolean collapsed = true;

    public TextView textView;

    /**
     * number of header views
     */
    public int headerChildCount = 0;


    /**
     * layout to replace toggle text view
     */
    public int toggleLayoutRes;

    /**
     * position of toggle button
     */
    public boolean toggleBelowContainer;

    /**
     * When set, a click from the clamped state unclamps the container and hides the toggle. Clicks
     * while unclamped are ignored, so it works once.
     */
    public boolean hideToggleWhenShort;

    /**
     * Chooses image handling over text handling, both when the constructor builds the toggle and
     * in updateToggle.
     */
    public boolean imageToggle;

    public String expandedText;

    public String collapsedText;


    /**
     * Compound drawable resource ids for the text toggle, per side and state. A value of 0 draws
     * nothing on that side.
     */
    public int expandedLeftIcon = 0;

    public int expandedRightIcon = 0;

    public int expandedTopIcon = 0;

    public int expandedBottomIcon = 0;


    public int collapsedLeftIcon = 0;

    public int collapsedRightIcon = 0;

    public int collapsedTopIcon = 0;

    public int collapsedBottomIcon = 0;

    /**
     * Image resources for the image toggle. The constructor sets the expanded one only when it is
     * above 0.
     */
    public int expandedIconRes = 0;

    public int collapsedIconRes = 0;

    /**
     * Both shorter constructors chain into the three-argument one, which builds everything.
     */
    public CollapsibleView(Context context) {
        this(context, null);
    }

    public CollapsibleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * add child view to children container
     */
    public void addChildAt(View child, int index){
        // Children go into the container, not into this RelativeLayout, so they take part in
        // clamping.
        childContainer.addView(child, index);
    }

    /**
     * add child view to children container
     */
    public void addChild(View child){
        childContainer.addView(child);
    }


    /**
     * remove all the previously added views in children container
     */
    public void trimChildren() {
        // Keeps the first headerChildCount children, those moved in from XML during measure, and
        // drops the rest. Example: 2 headers and 7 children in total removes 5 from index 2.
        if (headerChildCount == 0) {
            clearChildren();
        } else {
            childContainer.removeViews(headerChildCount,
                    childContainer.getChildCount() - headerChildCount);
        }
    }

    /**
     * remove all children added
     */
    public void clearChildren(){
        childContainer.removeAllViews();
    }

    /**
     * update the expand/collapse state of the toggle button
     */
    public void updateToggle() {
        if (imageToggle) {
            updateImageToggle();
        } else {
            updateTextToggle();
        }
    }

    public void performToggle() {
        // Goes through the toggle's click handler, so it follows the same path as a tap, including
        // the hideToggleWhenShort early return.
        toggleView.performClick();
    }

    public void updateImageToggle() {
        // With a custom toggle layout only its found ImageView is changed. Otherwise the toggle
        // view itself is changed, if it is an ImageView.
        if (toggleLayoutRes > 0) {
            if (toggleImageView != null) {
                toggleImageView.setImageResource(collapsed ? collapsedIconRes : expandedIconRes);
            }
        } else if (toggleView instanceof ImageView) {
            ((ImageView) toggleView).setImageResource(collapsed ? collapsedIconRes : expandedIconRes);
        }
    }

    public void updateTextToggle() {
        // Null when a custom toggle layout's toggle view is not a TextView, or in image mode
        // without a custom layout.
        if (toggleTextView == null) {
            return;
        }
        toggleTextView.setText(collapsed ? collapsedText : expandedText);

        toggleTextView.setCompoundDrawablesWithIntrinsicBounds(
                collapsed ? collapsedLeftIcon : expandedLeftIcon,
                collapsed ? collapsedTopIcon : expandedTopIcon,
                collapsed ? collapsedRightIcon : expandedRightIcon,
                collapsed ? collapsedBottomIcon : expandedBottomIcon);
    }

    public LinearLayout getChildContainer() {
        return childContainer;
    }

    /**
     * retrieve text view object,
     * works only both {@code toggleLayoutRes} and {@code imageToggle} values are not set .
     */
    public TextView getTextView() {
        return textView;
    }

    public View getToggleView() {
        return toggleView;
    }

    /**
     * Toggle to collapse or expand the {@code childContainer}
     */
    @Override
    public void onClick(View v) {
        // In this mode a click from the unclamped state does nothing.
        if (hideToggleWhenShort && collapsed) {
            return;
        }

        // Flips between the clamp and WRAP_CONTENT on the container's own params, then sets them
        // back so the change is applied.
        ViewGroup.LayoutParams params = childContainer.getLayoutParams();
        if (collapsed) {
            params.height = collapsibleHeight;
            collapsed = false;
        } else {
            params.height = LayoutParams.WRAP_CONTENT;
            collapsed = true;
            if (hideToggleWhenShort) {
                toggleView.setVisibility(GONE);
            }
        }
        childContainer.setLayoutParams(params);
        updateToggle();
        // From now on onMeasure stops deciding the state, so a later measure cannot undo the
        // user's choice.
        userToggled = true;
        requestLayout();
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childCount = getChildCount();
        // Index 0 is the container and index 1 is the toggle, both added by the constructor. XML
        // children are inflated after construction, so they start at index 2.
        if (childCount > 2) {
            // move the views declared in xml into the child container
            for (int i = 2; i < childCount; i++) {
                // Always takes index 2, because each removal shifts the next XML child down into
                // that slot.
                View child = getChildAt(2);
                if (child == null) {
                    continue;
                }
                removeView(child);
                childContainer.addView(child);
            }
            // Records how many children came from XML, so trimChildren keeps them.
            headerChildCount = childContainer.getChildCount();
        }

        // Measures the container's natural height with this view's specs. Example: content 900px
        // against a 600px clamp fixes the height at 600, shows the toggle and sets collapsed
        // false. Content of 400px hides the toggle instead.
        if (!userToggled) {
            childContainer.measure(widthMeasureSpec, heightMeasureSpec);
            if (collapsibleHeight < childContainer.getMeasuredHeight()) {
                ViewGroup.LayoutParams params = childContainer.getLayoutParams();
                params.height = collapsibleHeight;
                toggleView.setVisibility(VISIBLE);
                collapsed = false;
                invalidate();
            } else {
                toggleView.setVisibility(GONE);
                collapsed = true;
            }
        }
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public CollapsibleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Attributes are read by index into the CollapsibleView styleable, with
        // collapsibleViewStyle as the default style attribute.
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.CollapsibleView, R.attr.collapsibleViewStyle, 0);
        toggleLayoutRes = typedArray.getResourceId(19, 0);
        toggleBelowContainer = typedArray.getBoolean(17, false);
        hideToggleWhenShort = typedArray.getBoolean(18, false);
        int marginBottom = typedArray.getDimensionPixelSize(13, 0);

        // Defaults to 300 dp, converted with DisplayUtils.dpToPx, when no clamp height is given.
        collapsibleHeight = typedArray.getDimensionPixelSize(12, DisplayUtils.dpToPx(context, 300));
        imageToggle = typedArray.getBoolean(16, false);

        // Without a value the toggle keeps the WRAP_CONTENT height.
        int btnHeight = typedArray.getDimensionPixelSize(6, ViewGroup.LayoutParams.WRAP_CONTENT);
        int btnPaddingAll = typedArray.getDimensionPixelSize(7, 0);
        int btnPaddingLeft = typedArray.getDimensionPixelSize(9, 0);
        int btnPaddingRight = typedArray.getDimensionPixelSize(10, 0);
        int btnPaddingTop = typedArray.getDimensionPixelSize(11, 0);
        int btnPaddingBottom = typedArray.getDimensionPixelSize(8, 0);
        // Only a resource id above 0 is used, and only when no background color was given; the
        // color takes precedence.
        int btnBackgroundRes = typedArray.getResourceId(5, -1);
        ColorStateList btnBackgroundColor = typedArray.getColorStateList(4);

        int textSize;
        int textPadding = 0;
        ColorStateList textColor = null;

        // In image mode the expanded text stays null, and no text, colors or compound icons are
        // read.
        expandedText = null;
        if (imageToggle) {
            expandedIconRes = typedArray.getResourceId(15, 0);
            collapsedIconRes = typedArray.getResourceId(14, 0);
            textSize = 0;
        } else {
            textSize = typedArray.getDimensionPixelSize(3, 0);
            textColor = typedArray.getColorStateList(2);
            expandedText = typedArray.getString(1);
            collapsedText = typedArray.getString(0);
            textPadding = typedArray.getDimensionPixelSize(26, 0);


            expandedLeftIcon = typedArray.getResourceId(25, 0);
            expandedRightIcon = typedArray.getResourceId(27, 0);
            expandedTopIcon = typedArray.getResourceId(28, 0);
            expandedBottomIcon = typedArray.getResourceId(24, 0);

            collapsedLeftIcon = typedArray.getResourceId(21, 0);
            collapsedRightIcon = typedArray.getResourceId(22, 0);
            collapsedTopIcon = typedArray.getResourceId(23, 0);
            collapsedBottomIcon = typedArray.getResourceId(20, 0);
        }
        // Recycled only after the last attribute read; the TypedArray must not be touched
        // afterwards.
        typedArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Inflated with this as parent, so it gets RelativeLayout params, but not attached yet. It
        // is added below, in a fixed order.
        childContainer = (LinearLayout) inflater.
                inflate(R.layout.collapsible_view_child_container, this, false);
        // Uses the bottom-margin attribute as bottom padding, and sets the other three paddings to
        // 0.
        childContainer.setPadding(0, 0, 0, marginBottom);


        // A custom layout is searched for a view with id toggle. It is treated as text or image by
        // type, and any other type is left unstyled.
        if (toggleLayoutRes > 0) {
            toggleView = inflater.inflate(toggleLayoutRes, this, false);
            View toggle = toggleView.findViewById(R.id.toggle);
            if (toggle instanceof TextView) {
                toggleTextView = (TextView) toggle;
                // Starts with the expanded text and icons. onMeasure and updateToggle later switch
                // to the state that applies.
                toggleTextView.setText(expandedText);
                toggleTextView.setCompoundDrawablePadding(textPadding);

                toggleTextView.setCompoundDrawablesWithIntrinsicBounds(expandedLeftIcon,
                        expandedTopIcon,
                        expandedRightIcon,
                        expandedBottomIcon);

                if (textColor != null) {
                    toggleTextView.setTextColor(textColor);
                }
                if (textSize > 0) {
                    toggleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }

            } else if (toggle instanceof ImageView) {
                toggleImageView = (ImageView) toggle;
                if (expandedIconRes > 0) {
                    toggleImageView.setImageResource(expandedIconRes);
                }
                if (btnBackgroundColor != null) {
                    toggleImageView.setBackgroundColor(btnBackgroundColor.getDefaultColor());
                } else if (btnBackgroundRes > 0) {
                    toggleImageView.setBackgroundResource(btnBackgroundRes);
                }
            }
        } else if (imageToggle) {
            ImageView iv = (ImageView) inflater.inflate(R.layout.collapsible_view_image_btn, this, false);
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            params.height = btnHeight;
            iv.setLayoutParams(params);
            if (expandedIconRes > 0) {
                iv.setImageResource(expandedIconRes);
            }
            if (btnBackgroundColor != null) {
                iv.setBackgroundColor(btnBackgroundColor.getDefaultColor());
            } else if (btnBackgroundRes > 0) {
                iv.setBackgroundResource(btnBackgroundRes);
            }
            // Each side takes the larger of the all-sides padding and its own. Example: all 8 and
            // left 12 gives left 12 and the other sides 8.
            iv.setPadding(
                    Math.max(btnPaddingAll, btnPaddingLeft),
                    Math.max(btnPaddingAll, btnPaddingTop),
                    Math.max(btnPaddingAll, btnPaddingRight),
                    Math.max(btnPaddingAll, btnPaddingBottom)
            );
            toggleView = iv;
        } else {
            FrameLayout fl = (FrameLayout) inflater.inflate(R.layout.collapsible_view_txt_btn, this, false);
            ViewGroup.LayoutParams params = fl.getLayoutParams();
            params.height = btnHeight;
            fl.setLayoutParams(params);
            if (btnBackgroundColor != null) {
                fl.setBackgroundColor(btnBackgroundColor.getDefaultColor());
            } else if (btnBackgroundRes > 0) {
                fl.setBackgroundResource(btnBackgroundRes);
            }
            fl.setPadding(
                    Math.max(btnPaddingAll, btnPaddingLeft),
                    Math.max(btnPaddingAll, btnPaddingTop),
                    Math.max(btnPaddingAll, btnPaddingRight),
                    Math.max(btnPaddingAll, btnPaddingBottom)
            );

            textView = (TextView) fl.findViewById(R.id.collapsible_txt);

            textView.setText(expandedText);
            textView.setCompoundDrawablePadding(textPadding);

            textView.setCompoundDrawablesWithIntrinsicBounds(expandedLeftIcon,
                    expandedTopIcon,
                    expandedRightIcon,
                    expandedBottomIcon);

            if (textColor != null) {
                textView.setTextColor(textColor);
            }
            if (textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            toggleTextView = textView;

            toggleView = fl;
        }
        // Clicks anywhere on the toggle view, including a custom layout's root, go to onClick.
        toggleView.setOnClickListener(this);

        // This order makes the container index 0 and the toggle index 1, which onMeasure relies on
        // to find XML children.
        addView(childContainer);
        addView(toggleView);

        // Either places the toggle below the view with id container, or brings it to the front so
        // it is drawn over the container.
        if (toggleBelowContainer) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toggleView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.container);
            toggleView.setLayoutParams(layoutParams);
        } else {
            toggleView.bringToFront();
        }

        this.invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * Only affects the automatic decision on later measures before the user toggles, and later
     * clicks that clamp.
     */
    public void setmCollapsibleHeight(int mCollapsibleHeight) {
        this.collapsibleHeight = mCollapsibleHeight;
    }

    public interface OnToggleClickListener {
        void onClick(View v);
    }

    public void setClickListener(OnToggleClickListener listener) {
        this.clickListener = listener;
    }
}
