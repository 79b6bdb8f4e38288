// Stand-in for the camera plugin's take-picture result helper: answers with the saved file's path.
package ka;

public final class ImageFileSaver {
    private ImageFileSaver() {
    }

    public static void save(String path, Completer completer) {
        completer.success(path);
    }
}
