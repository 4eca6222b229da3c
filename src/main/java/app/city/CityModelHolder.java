/*
 * Gives access to the CityListAdapter model; CityListPresenter implements it and fills that model.
 */
package app.city;

import app.city.model.CityListAdapter;

public interface CityModelHolder {
    CityListAdapter getModel();
}
