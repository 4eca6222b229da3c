package app.dailytip;

/**
 * What the daily tip page asks of its presenter.
 */
public interface DailyTipActions {
    void loadTip();

    void close();

    /** A tap on the go button or the link text (their view ids). */
    void onItemClick(int viewId);

    void share();
}
