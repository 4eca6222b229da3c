// Stand-in for ButterKnife (one copy serving the 6.x, 7.x and 8.x calls): only the members this
// app uses. Runtime retention, so ButterKnife can bind by reflection where no binder is committed.
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int value();
}
