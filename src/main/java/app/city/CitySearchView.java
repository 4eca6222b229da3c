/*
 * Operations of a city search screen: start and teardown, query and search, locating status, and
 * the current, located and matched cities.
 */
package app.city;

import com.norbeza.zhoumo.data.City;

import java.util.ArrayList;

public interface CitySearchView {
  void start();
  void onDestroy();
  void setQueryText(CharSequence txt);
  void search(CharSequence kw);
  void setLocating(boolean isLocating);

  City getCurrentCity();
  City getLocatedCity();
  ArrayList<City> getSearchResults();
}
