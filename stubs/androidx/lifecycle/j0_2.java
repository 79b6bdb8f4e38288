// Stand-in for a LiveData observer (obfuscated androidx.lifecycle name).
package androidx.lifecycle;

public interface j0_2 {
    void onChanged(Object value);
}
