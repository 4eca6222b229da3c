/*
 * Abstract view holder that inflates its item layout once, in the constructor, and then calls
 * initViews so a subclass can look up its child views through findView. Later, setData stores an
 * item and at once passes it to bind, so bind always sees the value just stored.
 */
package app.city.model;

import android.support.annotation.LayoutRes;
import android.support.annotation.IdRes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *城市适配器   ViewHolder
 */
public abstract class BaseViewHolder<T> {
    public View itemView;
    public T data;
    public int layoutRes;

    public BaseViewHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutRes) {
        this.itemView = inflater.inflate(layoutRes, parent, false);
        this.layoutRes = layoutRes;
        // initViews runs from inside the super constructor, so a subclass's own field initializers
        // have not run yet when it is called.
        initViews();
    }

    public abstract void initViews();

    public int getLayoutRes() {
        return this.layoutRes;
    }

    public abstract void bind(T t);

    /**
     * The cast to T is unchecked, so a wrong type fails later, inside bind.
     */
    public void setData(Object data) {
        this.data = (T) data;
        bind(this.data);
    }

    public View findView(@IdRes int id) {
        return itemView.findViewById(id);
    }
}
