// Stand-in for an observable backed by a LiveData.
package o0;

import lifecycle.LiveValue;

public class ObservableOwner {
    private final LiveValue liveData;

    public ObservableOwner(LiveValue liveData) {
        this.liveData = liveData;
    }

    public LiveValue getLiveData() {
        return liveData;
    }
}
