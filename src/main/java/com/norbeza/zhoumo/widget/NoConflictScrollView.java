/*
 * A ScrollView that, on each move, asks the registered checkers about the screen position where
 * the gesture started. If any checker answers false, it declines to intercept, so a scrolling
 * child inside keeps the gesture. Down and other actions use the normal ScrollView logic.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.ui.listeners2.PairChecker;

import java.util.ArrayList;

/**
 * 允许在scrollview中触发对滚动视图的滚动
 */
public class NoConflictScrollView extends ScrollView {
    public ArrayList<PairChecker> interceptors;
    /**
     * Raw screen coordinates from the last down; moves do not update them.
     */
    public int lastRawX,lastRawY;

    public NoConflictScrollView(Context context) {
        super(context);
    }

    public NoConflictScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoConflictScrollView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addInterceptor(PairChecker checker){
        // Created on first use; with no checkers, moves behave as in a plain ScrollView.
        if(interceptors==null){
            interceptors=new ArrayList<PairChecker>();
        }
        interceptors.add(checker);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX=(int)ev.getRawX();
                lastRawY=(int)ev.getRawY();
                // The down still reaches ScrollView so it can track where the gesture started.
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                boolean bValid=true;
                if(interceptors!=null && interceptors.size()!=0){
                    // Every checker must pass; any false result makes bValid false.
                    for(PairChecker checker:interceptors){
                        // Each checker receives the same down position on every move, not the
                        // current finger position.
                        bValid&=checker.check(lastRawX, lastRawY);
                    }
                }
                // Because of the short-circuit, ScrollView's own intercept logic sees the move
                // only when every checker passed.
                return bValid && super.onInterceptTouchEvent(ev);
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

}
