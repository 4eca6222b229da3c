package app.shop.certification;

import app.order.api.ShopApi2;
import app.order.api.ShopService;

public class GenreListPresenter implements GenreLoader {

    public ShopApi2 repository;
    public GenreListView view;

    public GenreListPresenter(GenreListView view) {
        this.view = view;
        repository = new ShopService();
    }

    @Override
    public void loadGenres() {
        // Requests genres with argument 0; TagPresenter uses 1 with the same call.
        repository.loadGenres(0, new GenreListCallback(this));
    }
}
