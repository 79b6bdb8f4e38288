// Stand-in for a Flutter method-call result: success value or error triple.
package ka;

public class Completer {
    public Object value;
    public String errorCode;
    public String errorMessage;
    public boolean done;

    public void success(Object value) {
        this.value = value;
        done = true;
    }

    public void error(String code, String message) {
        errorCode = code;
        errorMessage = message;
        done = true;
    }
}
