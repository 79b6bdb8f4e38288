// Stand-in for the scanner's error-object factory.
package fa;

public interface ErrorFactory {
    Object create(String code, String message, Object details);
}
