/*
 * Single-method contract for starting a genre load, implemented by GenreListPresenter.
 */
package app.shop.certification;

public interface GenreLoader {
    void loadGenres();
}
