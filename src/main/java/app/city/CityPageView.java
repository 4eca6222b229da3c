/*
 * Tabbed page driven by the controller: refresh redraws content and showPage switches to a page
 * index.
 */
package app.city;

/**
 * 处理tabpageview页面
 */
public interface CityPageView {
    void refresh();

    void showPage(int index);
}
