package app.user.ui;

import android.support.annotation.Nullable;

import android.view.View;

import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.User;

/**
 * View contract driven by UserPresenter. isActive() is checked before asynchronous results are
 * applied. getUserType() is read by the presenter, which treats 0 as a customer and 1 as the other
 * matched type. addNotice(null) clears the notice list before notices are added again, and
 * showUser() only receives data, while the presenter's showUser() also fills the counters.
 */
public interface UserView {

    /**
     * 判断当前View是否可用
     *
     * @return boolean
     */
    boolean isActive();

    /**
     * 显示用户根据状态标题
     */
    void showPrompt(@Nullable User.Prompt prompt);

    /**
     * 获取用户类型
     *
     * @return int
     */
    int getUserType();

    /**
     * 设置待付订单数量
     *
     * @param num int
     */
    void setPendingPayNum(int num);

    /**
     * 设置待参加订单数量
     *
     * @param num int
     */
    void setPendingJoinNum(int num);

    /**
     * 设置代评价订单数量
     *
     * @param num int
     */
    void setPendingReviewNum(int num);

    /**
     * 设置优惠券数量
     *
     * @param num int
     */
    void setCouponNum(int num);

    /**
     * 设置所有历史订单数量
     *
     * @param num int
     */
    void setAllOrderNum(int num);

    /**
     * 设置活动历史数量
     *
     * @param num int
     */
    void setActNum(int num);

    /**
     * 设置评价数量
     *
     * @param num int
     */
    void setReviewNum(int num);

    /**
     * 设置用户
     */
    void setUser(User user);

    /**
     * 刷新用户界面
     */
    void refreshView();

    /**
     * 绑定视图
     */
    void bindView(View view);

    /**
     * show shop info
     */
    void showShopInfo(Shop shop);

    /**
     * 绑定视图
     */
    void attachView(View view);

    /**
     * alpha
     */
    void setHeaderAlpha(float alpha);

    /**
     * hide shop layout
     */
    void hideShopInfo();

    /**
     * hint
     */
    void setHintText(String hint);

    /**
     * hide uncertify bar
     */
    void hideUncertifyBar();

    /**
     * show shop
     */
    void showShop(Shop shop);

    /**
     * reset views
     */
    void resetViews();

    /**
     * add notice
     * addNotice(null) 为清除所有notice
     */
    void addNotice(Notice notice);

    /**
     * 显示店铺菜单选项
     */
    void showShopMenu();

    /**
     * Offers a call to customer service (NativeToRNModule.shopService)
     */
    void refresh();

    /**
     * show user
     */
    void showUser(User user);

}
