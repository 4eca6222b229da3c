/*
 * Contract for the shop detail presenter: start, shop and id setup, loading the shop and paged
 * items, follow, call and share actions, menu and tag clicks, and a JSON form.
 */
package app.shop.certification;

import com.norbeza.zhoumo.data.Shop;

import org.json.JSONObject;

public interface ShopPresenter {

    void start();
    void setShopId(long shopId);
    void setShop(Shop shop);
    void loadShop();
    void openIntroduce();
    void toggleFollow();
    void refresh();
    void loadItems();
    void reloadItems();
    void call();
    void share();
    void onTagClick(int pos);
    void onMenuClick(int id);
    JSONObject toJson();
}
