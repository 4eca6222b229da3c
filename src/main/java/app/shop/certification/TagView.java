/*
 * Receives tag genres or an error from TagCallback, which checks isActive first.
 */
package app.shop.certification;

import com.norbeza.zhoumo.data.Genre;

import java.util.List;

public interface TagView {
    boolean isActive();

    void showTags(List<Genre> data);

    void showError(String msg);
}
