// Stand-in for ButterKnife 8.x's binder interface, which the committed *$$ViewBinder classes
// implement.
package butterknife.internal;

import butterknife.Unbinder;

public interface ViewBinder<T> {
    Unbinder bind(Finder finder, T target, Object source);
}
