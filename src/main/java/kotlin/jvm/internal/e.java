/*
 * Declares an empty public class with no fields, methods or state.
 */
package kotlin.jvm.internal;

public class e {
}
