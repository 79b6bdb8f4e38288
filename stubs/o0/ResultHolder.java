// Stand-in for a holder of a finished result.
package o0;

public class ResultHolder {
    public final ValueHolder result;

    public ResultHolder(ValueHolder result) {
        this.result = result;
    }
}
