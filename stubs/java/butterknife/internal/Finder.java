// Stand-in for ButterKnife 8.x's view finder, which the committed *$$ViewBinder classes call: finds
// views in an Activity, a View or a Dialog.
package butterknife.internal;

import android.view.View;

import butterknife.ButterKnife;

public enum Finder {
    VIEW, ACTIVITY, DIALOG;

    public <T extends View> T findRequiredView(Object source, int id, String who) {
        return ButterKnife.Finder.valueOf(name()).findRequiredView(source, id, who);
    }

    public <T> T findRequiredViewAsType(Object source, int id, String who, Class<T> cls) {
        View view = findRequiredView(source, id, who);
        if (!cls.isInstance(view)) {
            throw new IllegalStateException("View with ID " + id + " for " + who + " is a "
                    + view.getClass().getName() + ", not a " + cls.getName());
        }
        return cls.cast(view);
    }

    @SuppressWarnings("unchecked")
    public <T> T castView(View view, int id, String who) {
        return (T) view;
    }
}
