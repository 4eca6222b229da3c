/*
 * Single-method contract for starting a load, implemented by TagPresenter.
 */
package app.shop.certification;

public interface Loader {
    void load();
}
