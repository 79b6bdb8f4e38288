// Stand-in for an observable backed by a LiveData.
package o0;

import androidx.lifecycle.i0_2;

public class ObservableOwner {
    private final i0_2 liveData;

    public ObservableOwner(i0_2 liveData) {
        this.liveData = liveData;
    }

    public i0_2 getLiveData() {
        return liveData;
    }
}
