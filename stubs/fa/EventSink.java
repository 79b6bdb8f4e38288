// Stand-in for a Flutter event sink (handed in by the Flutter host).
package fa;

public interface EventSink {
    void emit(String method, Object payload);
}
