package app.core.feature.topic;

import android.content.Context;
import android.content.Intent;

public interface TopicPresenter {
    /** Reads the title ("extra_title") from the starting intent. */
    void handleIntent(Intent intent);

    /** Loads the page at offset; offset 0 replaces the list. */
    void loadData(Context context, int offset);
}
