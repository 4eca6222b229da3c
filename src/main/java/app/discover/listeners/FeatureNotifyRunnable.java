package app.discover.listeners;

/**
 * Posted to the UI thread by FeatureDataCallback, it tells the feature fragment's adapter that its
 * data changed so the list redraws.
 */
public class FeatureNotifyRunnable implements Runnable {
    public final FeatureDataCallback owner;

    public FeatureNotifyRunnable(FeatureDataCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.adapter.notifyDataSetChanged();
    }
}
