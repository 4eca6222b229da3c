/*
 * A LinearLayout used as a radio group: among its Checkable children at most one stays checked,
 * tracked by view id in checkedId. A click on a child goes to onClick and then selectId. selectId
 * unchecks the old id, checks the new one, and notifies the change listener, or the recheck
 * listener when the same id is chosen again. An internal hierarchy listener gives added children
 * an id and click handling, and forwards events to any listener a caller sets. check, setChecked
 * and setCheckedChild are aliases of selectId.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import app.util.AppUtil;

/**
 * 使用linearlayout代替常规的radiogroup
 */
public class RadioLinearLayout extends LinearLayout implements View.OnClickListener{
    /**
     * -1 means no child is checked.
     */
    public int checkedId = -1;
    public OnCheckedChangeListener checkedChangeListener;
    public OnRecheckListener recheckListener;
    public ChildChangeListener childChangeListener;

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(RadioLinearLayout layout, int checkedId);
    }

    public interface OnRecheckListener {
        public void onRecheck(int id);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams params) {
            super(params);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        public LayoutParams(MarginLayoutParams params) {
            super(params);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        @Override
        public void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr
        ) {
            // When width or height is absent from XML, it falls back to WRAP_CONTENT instead of
            // the base class's exception.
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

    private class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {
        /**
         * The caller's listener; it runs after this class has handled the child.
         */
        public ViewGroup.OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == RadioLinearLayout.this) {
                if (child.getId() == View.NO_ID) {
                    // A child without an id gets one so selectId and findViewById can reach it.
                    child.setId(AppUtil.nextId());
                }
                child.setOnClickListener(RadioLinearLayout.this);
            }

            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == RadioLinearLayout.this) {
                // A removed view no longer selects anything in this group.
                child.setOnClickListener(null);
            }

            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }

    }

    public RadioLinearLayout(Context context) {
        super(context);
        setupChildListener();
    }

    public RadioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChildListener();
    }

    private void setupChildListener(){
        childChangeListener=new ChildChangeListener();
        // Calls super directly because the override below only stores a delegate.
        super.setOnHierarchyChangeListener(childChangeListener);
    }

    private void setChildChecked(int checkedId,boolean checked){
        View checkView=findViewById(checkedId);
        // Ids that are missing or not Checkable are ignored.
        if(checkView!=null && checkView instanceof Checkable){
            Checkable checked2=(Checkable)checkView;
            checked2.setChecked(checked);
        }
    }

    private void setCheckedId(int checkedId){
        this.checkedId=checkedId;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof Checkable) {
            final Checkable button = (Checkable) child;
            // A child added already checked becomes the selection and unchecks the previous one,
            // so during inflation the last checked child wins.
            if (button.isChecked()) {
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                setCheckedId(child.getId());
            }

            child.setFocusable(true);
            child.setOnClickListener(this);
        }
        super.addView(child, index, params);
    }


    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // A caller's listener becomes the delegate, so the internal listener stays installed.
        childChangeListener.delegate = listener;
    }


    public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
        checkedChangeListener=listener;
    }


    public void setOnRecheckListener(OnRecheckListener listener){
        recheckListener=listener;
    }

    @Override
    public LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams are accepted as valid for children.
        return p instanceof RadioLinearLayout.LayoutParams;
    }

    public int getCheckedChildId(){
        return checkedId;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // After inflation, re-applies the checked state to the id recorded while children were
        // added.
        if (checkedId != -1) {
            setChildChecked(checkedId, true);
            setCheckedId(checkedId);
        }
    }

    public void selectId(int checkedId,boolean notifyListener){
        // Choosing the current id again re-asserts its checked state and fires the recheck
        // listener instead of the change listener.
        if(checkedId!=-1 && checkedId==this.checkedId){
            setChildChecked(checkedId,true);
            if(notifyListener && recheckListener!=null){
                recheckListener.onRecheck(checkedId);
            }
            return;
        }

        // Unchecks the previous child before checking the new one, so at most one stays checked.
        if(this.checkedId!=-1){
            setChildChecked(this.checkedId,false);
        }

        if(checkedId!=-1){
            setChildChecked(checkedId,true);
        }

        setCheckedId(checkedId);

        if(notifyListener && checkedChangeListener!=null){
            // Passes the new id, which is -1 after a clear.
            checkedChangeListener.onCheckedChanged(this, this.checkedId);
        }
    }

    public void check(int checkedId,boolean notifyListener){
        selectId(checkedId,notifyListener);
    }

    public void setChecked(int checkedId,boolean notifyListener){
        selectId(checkedId,notifyListener);
    }

    public void setCheckedChild(int checkedId,boolean notifyListener){
        selectId(checkedId,notifyListener);
    }

    public void clearChecked(boolean notifyListener){
        int childCount=getChildCount();
        // Unchecks every Checkable direct child, even ones not recorded in checkedId. selectId(-1)
        // then notifies the change listener with -1, even when nothing was selected.
        for(int i=0;i<childCount;i++){
            View child=getChildAt(i);
            if(child instanceof Checkable){
                ((Checkable)child).setChecked(false);
            }
        }
        selectId(-1,notifyListener);
    }

    @Override
    public void onClick(View v) {
        // A disabled layout ignores child clicks, although the children themselves stay clickable.
        if(!isEnabled()){
            return;
        }
        // Clicks always notify the listeners.
        selectId(v.getId(),true);
    }
}
