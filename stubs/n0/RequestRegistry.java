// Stand-in for the take-picture manager's list of requests in flight.
package n0;

import java.util.ArrayList;
import java.util.List;

public class RequestRegistry {
    public final List<CaptureState> requests = new ArrayList<>();
}
