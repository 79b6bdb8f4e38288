// Stand-in for the scanner plugin host holding the current session.
package scanner;

public class ScannerHost {
    public volatile Object session;
}
