// Stand-in for the Kotlin runtime's parameter null check (name first, then value).
package kotlin.jvm.internal;

public final class j_2 {
    private j_2() {
    }

    public static void e(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
