// Stand-in for the Kotlin runtime's captured object reference (a mutable cell in field j).
package kotlin.jvm.internal;

public final class r {
    public Object j;
}
