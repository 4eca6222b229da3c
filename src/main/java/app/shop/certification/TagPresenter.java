/*
 * Loads tags by requesting genres from ShopService with 1 as the first argument, delivering them
 * through TagCallback.
 */
package app.shop.certification;

import app.order.api.ShopRepository;
import app.order.api.ShopService;

public class TagPresenter implements Loader {
    public ShopRepository repository;
    public TagView view;

    public TagPresenter(TagView view) {
        this.view = view;
        repository = new ShopService();
    }

    @Override
    public void load() {
        repository.loadGenres(1, new TagCallback(this));
    }
}
