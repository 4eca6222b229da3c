/*
 * Builds the flat item list for a city picker, which has an optional location row, an optional
 * hot-cities row and one row per city. Alongside it, the class keeps a list of group titles and a
 * map from each group title to its position in items. The insert methods shift the map's positions
 * so that getGroupPosition stays correct. View types and holders come from three ItemFactory
 * instances, which must be set before getItemViewType or createViewHolder meets an item of that
 * type.
 */
package app.city.model;

import android.support.annotation.LayoutRes;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norbeza.zhoumo.data.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 城市列表适配器
 */
public class CityListAdapter {

    /**
     * insertHotCities finds the first city row with type > TYPE_HOT, so TYPE_CITY must stay above
     * TYPE_HOT and TYPE_LOCATION below it.
     */
    public static final int TYPE_LOCATION = 1;
    public static final int TYPE_HOT = 3;
    public static final int TYPE_CITY = 4;
    public static final String LOCATION_TITLE = "定位";
    public static final String HOT_TITLE = "热门";

    /**
     * Rows in display order: the location row (if any) first, then the hot row, then the city
     * rows.
     */
    public List<ListItem> items = new LinkedList<>();
    public List<String> groups = new LinkedList<>();
    /**
     * Maps a group title to the index in items of that group's first row, used to jump to a
     * section.
     */
    public Map<String, Integer> groupIndex = new HashMap<>();

    public ItemFactory hotFactory;
    public ItemFactory cityFactory;
    public ItemFactory locationFactory;

    public void clear() {
        items.clear();
        groups.clear();
        groupIndex.clear();
    }

    public int getItemCount() {
        return items.size();
    }


    /**
     * The view type is the factory's layout resource. An out-of-range position or an unknown item
     * type gives 0.
     */
    public int getItemViewType(int position) {

        if (items.size() > position) {
            ListItem item = items.get(position);
            if (item.type == TYPE_LOCATION) {
                return locationFactory.getViewType();
            } else if (item.type == TYPE_HOT) {
                return hotFactory.getViewType();
            } else if (item.type == TYPE_CITY) {
                return cityFactory.getViewType();
            }
        }
        return 0;
    }

    public String getItemTitle(int position) {
        return (position < items.size()) ? items.get(position).title : null;
    }

    public ListItem getItem(int pos) {
        if (items.size() > pos) {
            return items.get(pos);
        }

        return null;
    }

    public List<String> getGroups() {
        return groups;
    }

    /**
     * Reads items at index viewType and picks the factory by that item's type. It returns null
     * when viewType is not below the item count or the type matches none of the three.
     */
    public BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if (items.size() > viewType) {
            ListItem item = items.get(viewType);
            if (item.type == TYPE_LOCATION) {
                holder = locationFactory.createViewHolder(inflater, parent);
            } else if (item.type == TYPE_HOT) {
                holder = hotFactory.createViewHolder(inflater, parent);
            } else if (item.type == TYPE_CITY) {
                holder = cityFactory.createViewHolder(inflater, parent);
            }
        }

        return holder;
    }

    public void setLocationFactory(ItemFactory locationFactory) {
        this.locationFactory = locationFactory;
    }

    /**
     * Prepends the location row, so every stored group position moves up by one before "定位" is
     * mapped to 0. For example, a group A at 2 becomes 3. The row's data is a one-element city
     * list, or null when no location is known.
     */
    public void insertLocationItem(final City location) {
        if (location == null) {
            items.add(0, new ListItem(TYPE_LOCATION, LOCATION_TITLE, null));
        } else {
            List<City> cities = new ArrayList<>();
            cities.add(location);
            items.add(0, new ListItem(TYPE_LOCATION, LOCATION_TITLE, cities));
        }

        for (Map.Entry<String, Integer> entry : groupIndex.entrySet()) {
            entry.setValue(entry.getValue() + 1);
        }
        groupIndex.put(LOCATION_TITLE, 0);
        groups.add(0, LOCATION_TITLE);
    }

    /**
     * Replaces row 0 in place without touching groups or groupIndex, so it expects
     * insertLocationItem to have run already. On an empty list, List.set throws
     * IndexOutOfBoundsException.
     */
    public void setLocationItem(final City location) {
        if (location == null) {
            items.set(0, new ListItem(TYPE_LOCATION, LOCATION_TITLE, null));
        } else {
            List<City> cities = new ArrayList<>();
            cities.add(location);
            items.set(0, new ListItem(TYPE_LOCATION, LOCATION_TITLE, cities));
        }
    }

    /**
     * Appends one row per city. Only the first city seen in each group records its position. For
     * example, adding A1, A2 and B1 to an empty adapter maps A to 0 and B to 2. A null or empty
     * list does nothing.
     */
    public void addCities(final List<City> cities) {
        if (cities != null && cities.size() > 0) {
            for (City city : cities) {
                items.add(new ListItem(TYPE_CITY, city.getGroup(), city));
                if (!groups.contains(city.getGroup())) {
                    groupIndex.put(city.getGroup(), items.size() - 1);
                    groups.add(city.getGroup());
                }
            }
        }
    }

    /**
     * Inserts the hot row before the first city row, or appends it when there is none, then moves
     * every group position at or after that index up by one. For example, with location at 0 and A
     * at 1, the hot row goes to 1 and A becomes 2. The title is added at the end of groups, not at
     * its display position.
     */
    public void insertHotCities(final List<City> cities) {
        if (cities != null && cities.size() > 0) {
            int index = 0;
            boolean inserted = false;
            // the hot item goes before the first city item
            for (int i = 0; i < items.size(); ++i) {
                ListItem item = items.get(i);
                if (item.type > TYPE_HOT) {
                    items.add(i, new ListItem(TYPE_HOT, HOT_TITLE, cities));
                    index = i;
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                items.add(new ListItem(TYPE_HOT, HOT_TITLE, cities));
                index = items.size() - 1;
            }

            for (Map.Entry<String, Integer> entry : groupIndex.entrySet()) {
                if (entry.getValue() >= index) {
                    entry.setValue(entry.getValue() + 1);
                }
            }

            groupIndex.put(HOT_TITLE, index);
            groups.add(HOT_TITLE);
        }
    }

    /**
     * An unknown group gives position 0, the top of the list.
     */
    public int getGroupPosition(final String group) {
        int position = 0;
        Integer index = groupIndex.get(group);
        if (index != null) {
            position = index;
        }
        return position;
    }

    public void setCityFactory(ItemFactory cityFactory) {
        this.cityFactory = cityFactory;
    }

    public void setHotFactory(ItemFactory hotFactory) {
        this.hotFactory = hotFactory;
    }

    /**
     * getViewType returns a layout resource, which the adapter passes on unchanged as the view
     * type.
     */
    public interface ItemFactory {
        BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent);

        @LayoutRes
        int getViewType();
    }

    /**
     * data holds a single City for city rows, a List of City for location and hot rows, or null
     * for a location row with no city.
     */
    public class ListItem {
        public int type;
        public String title;
        public Object data;

        public Object getData() {
            return data;
        }

        public ListItem(int type, String title, Object data) {
            this.type = type;
            this.title = title;
            this.data = data;
        }
    }
}
