/*
 * Static helpers that throw exceptions for null values. Each one trims its exception's stack trace
 * so that frames from this class are hidden. sanitizeStackTrace removes everything up to the last
 * frame of this class. Because of that, a trace begins at code outside this class.
 */
package kotlin.jvm.internal;

import java.util.Arrays;

import kotlin.KotlinNullPointerException;

public class NullCheckIntrinsics {

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal; otherwise the first value's equals decides.
        return first == null ? second == null : first.equals(second);
    }

    public static void checkExpressionValueIsNotNull(Object value, String message) {
        if (value == null) {
            IllegalStateException result = new IllegalStateException(message + " must not be null");
            sanitizeStackTrace(result);
            throw result;
        }
    }

    // Drops the stack frames up to and including the last one of this class
    public static <T extends Throwable> T sanitizeStackTrace(T throwable) {
        String className = NullCheckIntrinsics.class.getName();
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int size = stackTrace.length;
        // If no frame of this class is found, lastIndex stays -1 and the whole trace is kept.
        int lastIndex = -1;

        for (int i = 0; i < size; ++i) {
            if (className.equals(stackTrace[i].getClassName())) {
                lastIndex = i;
            }
        }

        // For example, a trace of 5 frames whose last frame here is at index 1 keeps frames 2
        // through 4.
        stackTrace = Arrays.copyOfRange(stackTrace, lastIndex + 1, size);
        throwable.setStackTrace(stackTrace);
        return throwable;
    }

    public static void throwNpe() {
        KotlinNullPointerException e = new KotlinNullPointerException();
        sanitizeStackTrace(e);
        throw e;
    }

    public static void throwParameterIsNullException(String parameterName) {
        // The fixed index depends on how many frames sit above the caller; calling it through
        // another helper reports the wrong method.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        String className = caller.getClassName();
        String methodName = caller.getMethodName();
        // The message names the class, method and parameter taken from the chosen stack frame.
        IllegalArgumentException exception = new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + parameterName);
        sanitizeStackTrace(exception);
        throw exception;
    }
}
