// Stand-in for ButterKnife (one copy serving the 6.x, 7.x and 8.x calls): only the members this app
// uses. bind/inject look, for the target's class and each of its own superclasses, for the committed
// <Class>$$ViewBinder (7.x ButterKnife.ViewBinder or 8.x internal.ViewBinder) or <Class>$$ViewInjector
// (6.x static inject/reset) and run it; a class without one has its annotated fields (@Bind,
// @BindView, @InjectView(s)) and methods (@OnClick, @OnItemClick, @OnTextChanged) bound here by
// reflection. unbind/reset undo what bind/inject did for that target.
package butterknife;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Where a class has no generated binder, ButterKnife itself binds nothing for it. This stub
 * instead binds that class's annotated fields and listener methods by reflection, private ones
 * included.
 */
public final class ButterKnife {
    private ButterKnife() {
    }

    /** The 6.x/7.x view finder, used by the committed $$ViewInjector and 7.x $$ViewBinder classes. */
    public enum Finder {
        VIEW {
            @Override
            View findView(Object source, int id) {
                return ((View) source).findViewById(id);
            }
        },
        ACTIVITY {
            @Override
            View findView(Object source, int id) {
                return ((Activity) source).findViewById(id);
            }
        },
        DIALOG {
            @Override
            View findView(Object source, int id) {
                return ((Dialog) source).findViewById(id);
            }
        };

        abstract View findView(Object source, int id);

        @SuppressWarnings("unchecked")
        public <T extends View> T findRequiredView(Object source, int id, String who) {
            View view = findView(source, id);
            if (view == null) {
                throw new IllegalStateException("View with ID " + id + " for " + who + " not found");
            }
            return (T) view;
        }

        @SuppressWarnings("unchecked")
        public <T> T castView(View view, int id, String who) {
            return (T) view;
        }

        @SafeVarargs
        public static <T> T[] arrayOf(T... views) {
            return views;
        }
    }

    /** The 7.x binder interface, which the committed 7.x $$ViewBinder classes implement. */
    public interface ViewBinder<T> {
        void bind(Finder finder, T target, Object source);

        void unbind(T target);
    }

    private static final Map<Object, List<Unbinder>> BOUND = new WeakHashMap<>();

    public static Unbinder bind(Activity target) {
        return bind(target, target, Finder.ACTIVITY);
    }

    public static Unbinder bind(View target) {
        return bind(target, target, Finder.VIEW);
    }

    public static Unbinder bind(Object target, View source) {
        return bind(target, source, Finder.VIEW);
    }

    /**
     * ButterKnife 7 looks up the target class's binder on every unbind call. Here only a target
     * recorded by an earlier bind call is undone; any other target is ignored.
     */
    public static void unbind(Object target) {
        List<Unbinder> unbinders;
        synchronized (BOUND) {
            unbinders = BOUND.remove(target);
        }
        if (unbinders != null) {
            for (Unbinder unbinder : unbinders) {
                unbinder.unbind();
            }
        }
    }

    public static void inject(Activity target) {
        bind(target);
    }

    public static void inject(Object target, View source) {
        bind(target, source);
    }

    public static void reset(Object target) {
        unbind(target);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View view, int id) {
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(android.app.Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }

    private static Unbinder bind(final Object target, Object source, Finder finder) {
        final List<Unbinder> unbinders = new ArrayList<>();
        // ButterKnife stops at the nearest class in the hierarchy that has a generated binder, and
        // that binder covers the superclass fields. This loop instead handles each class in turn,
        // running its binder or binding it by reflection, up to the first class whose name starts
        // with android., java. or javax.
        for (Class<?> cls = target.getClass(); cls != null && !isFramework(cls); cls = cls.getSuperclass()) {
            try {
                Unbinder unbinder = bindCommitted(cls, target, source, finder);
                unbinders.add(unbinder != null ? unbinder : bindByReflection(cls, target, source, finder));
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to bind views for " + cls.getName(), e);
            }
        }
        synchronized (BOUND) {
            List<Unbinder> previous = BOUND.put(target, unbinders);
            if (previous != null) {
                unbinders.addAll(0, previous);
            }
        }
        // The returned Unbinder clears every binding recorded for the target, including those from
        // earlier bind calls, and calling it again does nothing. An Unbinder from ButterKnife 8
        // clears only its own binding and throws IllegalStateException when called a second time.
        return new Unbinder() {
            @Override
            public void unbind() {
                ButterKnife.unbind(target);
            }
        };
    }

    private static boolean isFramework(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static Class<?> committed(Class<?> cls, String suffix) {
        try {
            return Class.forName(cls.getName() + suffix, true, cls.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Runs the committed binder or injector for cls; null when there is none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Unbinder bindCommitted(Class<?> cls, final Object target, Object source, Finder finder)
            throws ReflectiveOperationException {
        Class<?> binderClass = committed(cls, "$$ViewBinder");
        if (binderClass != null) {
            java.lang.reflect.Constructor<?> constructor = binderClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object binder = constructor.newInstance();
            if (binder instanceof ViewBinder) {
                final ViewBinder viewBinder = (ViewBinder) binder;
                viewBinder.bind(finder, target, source);
                return new Unbinder() {
                    @Override
                    public void unbind() {
                        viewBinder.unbind(target);
                    }
                };
            }
            butterknife.internal.Finder finder8 = butterknife.internal.Finder.valueOf(finder.name());
            return ((butterknife.internal.ViewBinder) binder).bind(finder8, target, source);
        }
        Class<?> injectorClass = committed(cls, "$$ViewInjector");
        if (injectorClass == null) {
            return null;
        }
        Method inject = staticMethod(injectorClass, "inject", 3);
        inject.invoke(null, finder, target, source);
        final Method reset = staticMethod(injectorClass, "reset", 1);
        return new Unbinder() {
            @Override
            public void unbind() {
                try {
                    reset.invoke(null, target);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    private static Method staticMethod(Class<?> cls, String name, int parameterCount) throws NoSuchMethodException {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == parameterCount
                    && Modifier.isStatic(m.getModifiers())) {
                m.setAccessible(true);
                return m;
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    private static Unbinder bindByReflection(Class<?> cls, final Object target, Object source, Finder finder)
            throws ReflectiveOperationException {
        final List<Field> bound = new ArrayList<>();
        for (Field field : cls.getDeclaredFields()) {
            int[] ids = fieldIds(field);
            if (ids == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            boolean optional = isNullable(field.getAnnotations());
            String who = "field '" + field.getName() + "'";
            Class<?> type = field.getType();
            Object value;
            if (type.isArray()) {
                Object array = Array.newInstance(type.getComponentType(), ids.length);
                for (int i = 0; i < ids.length; i++) {
                    Array.set(array, i, find(finder, source, ids[i], who, optional));
                }
                value = array;
            } else if (List.class.isAssignableFrom(type)) {
                List<View> views = new ArrayList<>();
                for (int id : ids) {
                    views.add(find(finder, source, id, who, optional));
                }
                value = views;
            } else {
                value = find(finder, source, ids[0], who, optional);
            }
            field.setAccessible(true);
            field.set(target, value);
            bound.add(field);
        }
        for (final Method method : cls.getDeclaredMethods()) {
            bindMethod(method, target, source, finder);
        }
        return new Unbinder() {
            @Override
            public void unbind() {
                for (Field field : bound) {
                    try {
                        if (!field.getType().isPrimitive()) {
                            field.set(target, null);
                        }
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        };
    }

    private static int[] fieldIds(Field field) {
        if (field.isAnnotationPresent(Bind.class)) {
            return field.getAnnotation(Bind.class).value();
        }
        if (field.isAnnotationPresent(BindView.class)) {
            return new int[]{field.getAnnotation(BindView.class).value()};
        }
        if (field.isAnnotationPresent(InjectView.class)) {
            return new int[]{field.getAnnotation(InjectView.class).value()};
        }
        if (field.isAnnotationPresent(InjectViews.class)) {
            return field.getAnnotation(InjectViews.class).value();
        }
        return null;
    }

    private static boolean isNullable(Annotation[] annotations) {
        for (Annotation a : annotations) {
            if (a.annotationType().getSimpleName().equals("Nullable")) {
                return true;
            }
        }
        return false;
    }

    private static View find(Finder finder, Object source, int id, String who, boolean optional) {
        View view = finder.findView(source, id);
        if (view == null && !optional) {
            throw new IllegalStateException("View with ID " + id + " for " + who + " not found");
        }
        return view;
    }

    private static void bindMethod(final Method method, final Object target, Object source, Finder finder) {
        boolean optional = isNullable(method.getAnnotations());
        String who = "method '" + method.getName() + "'";
        method.setAccessible(true);
        OnClick onClick = method.getAnnotation(OnClick.class);
        if (onClick != null) {
            for (int id : onClick.value()) {
                View view = find(finder, source, id, who, optional);
                if (view != null) {
                    view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            call(method, target, v);
                        }
                    });
                }
            }
        }
        OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
        if (onItemClick != null) {
            for (int id : onItemClick.value()) {
                View view = find(finder, source, id, who, optional);
                if (view != null) {
                    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
                            call(method, target, parent, v, position, rowId);
                        }
                    });
                }
            }
        }
        final OnTextChanged onTextChanged = method.getAnnotation(OnTextChanged.class);
        if (onTextChanged != null) {
            for (int id : onTextChanged.value()) {
                View view = find(finder, source, id, who, optional);
                if (view != null) {
                    ((TextView) view).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (onTextChanged.callback() == OnTextChanged.Callback.TEXT_CHANGED) {
                                call(method, target, s, start, before, count);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (onTextChanged.callback() == OnTextChanged.Callback.AFTER_TEXT_CHANGED) {
                                call(method, target, s);
                            }
                        }
                    });
                }
            }
        }
    }

    /** Calls method with the listener arguments it declares, matched by type in order. */
    private static void call(Method method, Object target, Object... available) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean[] used = new boolean[available.length];
        for (int i = 0; i < types.length; i++) {
            for (int j = 0; j < available.length; j++) {
                if (!used[j] && fits(types[i], available[j])) {
                    args[i] = available[j];
                    used[j] = true;
                    break;
                }
            }
            if (args[i] == null) {
                throw new IllegalStateException("Cannot pass listener arguments " + Arrays.toString(available)
                        + " to " + method);
            }
        }
        try {
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean fits(Class<?> type, Object value) {
        if (value == null) {
            return false;
        }
        if (type == int.class) {
            return value instanceof Integer;
        }
        if (type == long.class) {
            return value instanceof Long;
        }
        return type.isInstance(value);
    }
}
