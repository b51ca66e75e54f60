/*
 * Builds dynamic proxies that forward each interface call to a target object, re-resolving the
 * called method by name and parameter types in the target's class loader. toHandler wraps a
 * target, newProxy turns a handler into a proxy for one interface, and unwrap returns the target
 * again; each of them passes null straight through. containsWithDevSuffix is a separate membership
 * check.
 */
package proxy;

import android.os.Build;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public abstract class ProxyUtils {

    @Nullable
    public static <T> T newProxy(final Class<T> clazz, @Nullable final InvocationHandler handler) {
        if (handler == null) return null;

        // The proxy is defined in ProxyUtils' own loader and implements only clazz. clazz must be
        // an interface, or Proxy throws IllegalArgumentException.
        final ClassLoader classLoader = ProxyUtils.class.getClassLoader();
        return clazz.cast(Proxy.newProxyInstance(classLoader, new Class<?>[]{clazz}, handler));
    }

    public static boolean containsWithDevSuffix(final Collection<String> strings, final String requiredString) {
        // Example: for required "sync", a set holding only "sync:dev" matches on eng or userdebug
        // builds and fails on other builds.
        return strings.contains(requiredString) || (isDebuggableBuild() && strings.contains(requiredString + ":dev"));
    }

    @Nullable
    public static InvocationHandler toHandler(@Nullable final Object proxy) {
        if (proxy == null) return null;

        return new DelegatingInvocationHandler(proxy);
    }

    /**
     * Resolves the given method using the given {@code classLoader}.
     */
    public static Method resolveMethod(final Method method, final ClassLoader classLoader) throws ClassNotFoundException, NoSuchMethodException {
        // Loads and initializes the declaring class by name in the given loader. getDeclaredMethod
        // then finds only methods declared on that class, non-public ones included.
        @SuppressWarnings("rawtypes") final Class<?> declaringClass = Class.forName(method.getDeclaringClass().getName(), true, classLoader);
        @SuppressWarnings("rawtypes") final Class<?>[] parameterTypes = method.getParameterTypes();
        return declaringClass.getDeclaredMethod(method.getName(), parameterTypes);
    }

    @Nullable
    public static Object unwrap(@Nullable final InvocationHandler handler) {
        if (handler == null) return null;

        // The handler must come from toHandler; any other InvocationHandler fails this cast with
        // ClassCastException.
        return ((DelegatingInvocationHandler) handler).getTarget();
    }

    /**
     * Determines whether or not this is a build that's debuggable.
     */
    private static boolean isDebuggableBuild() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    /**
     * An {@link InvocationHandler} that merely forwards method calls to another object, resolving
     * each method in the class loader of that object.
     */
    private static class DelegatingInvocationHandler implements InvocationHandler {

        private final Object target;

        public DelegatingInvocationHandler(Object target) {
            this.target = target;
        }

        public Object getTarget() {
            return target;
        }

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            final ClassLoader classLoader = target.getClass().getClassLoader();
            try {
                final Method targetMethod = resolveMethod(method, classLoader);
                return targetMethod.invoke(target, args);
            } catch (final InvocationTargetException e) {
                // Rethrows the target's own exception, so callers see it instead of the reflection
                // wrapper.
                throw e.getTargetException();
            } catch (final ReflectiveOperationException e) {
                // Failures in class lookup, missing methods and access land here, wrapped
                // unchecked with the method named.
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }
}
