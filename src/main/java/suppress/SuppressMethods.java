package suppress;

import java.lang.reflect.Method;

import y2.e_2;

public abstract class SuppressMethods {
    public static final Method addSuppressedMethod;

    static {
        Method[] throwableMethods = Throwable.class.getMethods();
        e_2.d(throwableMethods, "throwableMethods");
        Method found = null;
        for (Method method : throwableMethods) {
            if (e_2.a(method.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                e_2.d(parameterTypes, "it.parameterTypes");
                Object onlyParameter = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if (e_2.a(onlyParameter, Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }
        addSuppressedMethod = found;
        // Looks for getSuppressed as well; the result is not kept.
        for (Method method : throwableMethods) {
            if (e_2.a(method.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
