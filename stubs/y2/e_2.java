// Stand-in for Kotlin's null-check/equality helpers: hands on to kotlin.jvm.internal.Intrinsics.
package y2;

import kotlin.jvm.internal.Intrinsics;

public abstract class e_2 {
    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
