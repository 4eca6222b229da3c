/*
 * Callbacks the presenter uses to redraw the list, switch tabs and start locating, plus model
 * access.
 */
package app.city;

import app.city.model.CityListAdapter;

/**
 * 输出更改model的方法
 * 1.定位城市
 * 2.刷新view界面
 */
public interface CityListView {
    void refresh();
    void locate();
    void selectTab(int position);
    CityListAdapter getModel();
}
