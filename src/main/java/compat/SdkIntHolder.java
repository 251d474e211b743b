/*
 * Reads Build.VERSION.SDK_INT reflectively once at class load, so this also works where Android
 * classes are absent; sdkInt is null when the field is missing, is not an Integer, or is not
 * positive.
 */
package compat;

public abstract class SdkIntHolder {
    public static final Integer sdkInt;

    static {
        Integer sdkIntCandidate;
        try {
            Object sdkIntValue = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (sdkIntValue instanceof Integer) {
                sdkIntCandidate = (Integer) sdkIntValue;
            } else {
                sdkIntCandidate = null;
            }
        } catch (Throwable th) {
            sdkIntCandidate = null;
        }
        sdkInt = (sdkIntCandidate == null || sdkIntCandidate.intValue() > 0) ? sdkIntCandidate : null;
    }
}
