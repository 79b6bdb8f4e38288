// Stand-in for the result of saving a capture to a file.
package output;

public final class OutputFileResults {
    public final android.net.Uri savedUri;

    public OutputFileResults(android.net.Uri savedUri) {
        this.savedUri = savedUri;
    }
}
