package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.norbeza.lib.util.Util;

/**
 * Radio-style group for any Checkable children, not only RadioButton. The selection is tracked by
 * child id, and -1 (View.NO_ID) means nothing is selected.
 */
public class CustomRadioGroup extends LinearLayout implements View.OnClickListener {
	
	private int checkedId = View.NO_ID;
	private OnCheckedChangeListener checkedChangeListener;
	private OnRecheckListener recheckListener;
	private PassThroughHierarchyChangeListener passThroughListener;

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRadioGroup(Context context) {
        super(context);
        init();
    }

    /**
     * Installs the pass-through listener through super. The override below replaces it, so the
     * override only stores the caller's listener.
     */
    private void init() {
    	passThroughListener = new PassThroughHierarchyChangeListener();
        super.setOnHierarchyChangeListener(passThroughListener);
    }
    
	/**
     * <p>Sets a listener to be invoked when the same radio button is 
     * tapped.</p>
     * 
     * @param listener the callback to call on tap
     */
	public void setOnRecheckListener(OnRecheckListener listener){
		this.recheckListener = listener;
	}
	
    /**
     * Keeps the pass-through listener in place. The caller's listener is stored and runs after the
     * group has handled the child.
     */
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        passThroughListener.childHierarchyListener = listener;
    }

    /**
     * checkedId is set here only when addView saw a child that was already checked. Re-applying it
     * keeps that child checked once inflation ends. No listener fires.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (checkedId != -1) {
            setChildChecked(checkedId, true);
            setCheckedId(checkedId);
        }
    }

    /**
     * A child that arrives checked takes the selection and unchecks the previous one, so at most
     * one child stays checked. No listener is called.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof Checkable) {
            final Checkable button = (Checkable) child;
            if (button.isChecked()) {
                if(checkedId != -1){
                	setChildChecked(checkedId, false);
                }
                setCheckedId(child.getId());
            }
            
            child.setFocusable(true);
            child.setOnClickListener(this);
        }

        super.addView(child, index, params);
    }
    
    /**
     * Selects the child with this id. Tapping the child that is already checked keeps it checked
     * and fires onRecheck instead of onCheckedChanged. An id of -1 clears the selection and
     * reports -1.
     */
    public void check(int id, boolean triggerListener){
    	// With id -1 and nothing selected, this takes the change branch, so onCheckedChanged still
    	// fires with -1.
    	if(id != View.NO_ID && id == checkedId){
    		setChildChecked(id, true);
    		if(triggerListener && recheckListener != null){
    			recheckListener.onRecheck(id);
    		}
    	}else{
    		if(checkedId != View.NO_ID){
    			setChildChecked(checkedId, false);
    		}
    		if (id != -1) {
    			setChildChecked(id, true);
            }
	        setCheckedId(id);
	        
    		if(triggerListener && checkedChangeListener != null){
    			checkedChangeListener.onCheckedChanged(this, checkedId);
    		}
    	}
    }
    
    private void setCheckedId(int id) {
        checkedId = id;
    }
    
    /**
     * An id with no matching Checkable view is ignored. findViewById also searches nested
     * descendants.
     */
    private void setChildChecked(int checkedId, boolean checked) {
        View v = findViewById(checkedId);
        if (v != null && v instanceof Checkable) {
            ((Checkable) v).setChecked(checked);
        }
    }
    
    public int getCheckedChildId(){
    	return checkedId;
    }
    
    /**
     * Unchecks the direct Checkable children and resets the id without notifying any listener.
     */
    public void clearCheck(){
    	int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(false);
            }
        }
        setCheckedId(-1);
    }
    
    /**
     * <p>Sets a listener to be invoked when the selected radio button 
     * changed in this group.</p>
     * 
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }
    
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
    
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
    
    /**
     * <p>This set of layout parameters defaults the width and the height of 
     * the children to {@link #WRAP_CONTENT} when they are not specified in the
     * XML file. Otherwise, this class uses the value read from the XML file.</p>
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(int w, int h, float initWeight) {
            super(w, h, initWeight);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        /**
         * Missing layout_width or layout_height default to WRAP_CONTENT. This way, XML children
         * that leave them out still inflate.
         */
        @Override
        protected void setBaseAttributes(TypedArray a,
                int widthAttr, int heightAttr) {

            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }
    
    /**
     * <p>Interface definition for a callback to be invoked when a checked
     *  radio button is tapped.</p>
     */
    public interface OnRecheckListener {
        /**
         * <p>Called when a checked radio button has been tapped. The selected radio
         * button stays checked.</p>
         * 
         * @param checkedId the resource identifier of the selected radio button
         */
        public void onRecheck(int checkedId);
    }

    /**
     * <p>Interface definition for a callback to be invoked when the checked
     * radio button changed in this group.</p>
     */
    public interface OnCheckedChangeListener {
        /**
         * <p>Called when the checked radio button has changed. When the
         * selection is cleared, checkedId is {@value android.view.View#NO_ID}.</p>
         * 
         * @param group the group in which the checked radio button has changed
         * @param optionId the unique id of the selected radio button
         */
        public void onCheckedChanged(CustomRadioGroup group, int optionId);
    }
    
    private class PassThroughHierarchyChangeListener implements
            ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener childHierarchyListener;

        /**
         * {@inheritDoc}
         */
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct children get an id, and only Checkable ones the group's click listener.
            // An id is needed because the selection is looked up by id.
            if (parent == CustomRadioGroup.this) {
            	if(child.getId() == View.NO_ID)
            		child.setId(Util.nextId());
                if (child instanceof Checkable)
                    child.setOnClickListener(CustomRadioGroup.this);
            }
            
            if (childHierarchyListener != null) {
                childHierarchyListener.onChildViewAdded(parent, child);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == CustomRadioGroup.this) {
                child.setOnClickListener(null);
            }

            if (childHierarchyListener != null) {
                childHierarchyListener.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * Every tap runs through check with listeners enabled. Only check(id, false) and clearCheck
     * change the selection silently.
     */
    @Override
    public void onClick(View v) {
    	check(v.getId(), true);
    }

}
