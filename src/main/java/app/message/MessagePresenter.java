/*
 * Presenter contract for the message screen: loading data and tracking refresh state.
 */
package app.message;

public interface MessagePresenter {

    void loadData();

    //判断当前是否在刷新的状态，
    //当refresh为false，且为刷新状态时，才会隐藏进度条；如刷新已经结束，避免重复调用
    void setRefreshing(boolean refreshing);


    void beginRefreshing();

}
