/*
 * Keeps one map of field values per group for the person-info form, sized once at construction and
 * seeded from paramsList. start builds the view, saveInfo and removeInfo edit values by key and
 * group index, and isValid checks required fields before getParams hands the maps on. Out-of-range
 * indexes and null keys are ignored.
 */
package com.norbeza.zhoumo.book.custom;

import android.text.TextUtils;

import com.norbeza.zhoumo.data.PersonInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The MultiInfoPresenter of MultiInfoActivity: size groups of the fields in personList, started
 * from the values the caller passed back in (paramsList) when there are any.
 */
public class MultiInfoAdapter implements MultiInfoPresenter {

    private final MultiInfoView view;
    private final ArrayList<PersonInfo> personList;
    private final String name;
    private final int size;
    /**
     * Holds exactly size maps, index i being group i, and never grows or shrinks after
     * construction.
     */
    private final ArrayList<HashMap<String, Object>> params = new ArrayList<>();

    public MultiInfoAdapter(MultiInfoView view, ArrayList<PersonInfo> personList, String name, int size,
                            ArrayList<HashMap<String, Object>> paramsList) {
        this.view = view;
        // Never null, because a null list becomes empty, and then start and isValid see no fields.
        this.personList = personList != null ? personList : new ArrayList<PersonInfo>();
        this.name = name;
        this.size = size;
        // paramsList entries beyond size are ignored, and a missing or null entry gives an empty
        // group. With size 3 and two passed maps, group 2 starts empty, and a negative size gives
        // no groups; putAll copies entries into a new map, so later puts do not touch the caller's
        // maps.
        for (int i = 0; i < size; i++) {
            HashMap<String, Object> group = new HashMap<>();
            if (paramsList != null && i < paramsList.size() && paramsList.get(i) != null) {
                group.putAll(paramsList.get(i));
            }
            params.add(group);
        }
    }

    @Override
    public void start() {
        view.addInfoGroups(personList, size, name);
    }

    @Override
    public void saveInfo(String key, String value, int index) {
        // A null value is stored as is; getInfo then returns null and isValid treats the field as
        // empty.
        if (key != null && index >= 0 && index < params.size()) {
            params.get(index).put(key, value);
        }
    }

    @Override
    public Object getInfo(String key, int index) {
        if (key == null || index < 0 || index >= params.size()) {
            return null;
        }
        return params.get(index).get(key);
    }

    @Override
    public void removeInfo(String key, int index) {
        if (key != null && index >= 0 && index < params.size()) {
            params.get(index).remove(key);
        }
    }

    @Override
    public boolean isValid() {
        // Groups are checked in order and fields in personList order; the first empty required
        // field stops the check and is the only one reported.
        for (int i = 0; i < params.size(); i++) {
            HashMap<String, Object> group = params.get(i);
            for (PersonInfo info : personList) {
                if (info.required != 1) {
                    continue;
                }
                Object value = group.get(info.key);
                // a single choice stores the chosen option's key; the text is under that key
                if (PersonInfo.TYPE_SINGLE_CHOICE.equals(info.type) && value != null) {
                    value = group.get(value.toString());
                }
                // Whitespace-only text counts as empty.
                if (value == null || TextUtils.isEmpty(value.toString().trim())) {
                    // The group number is shown one-based, so a gap in the first group is reported
                    // with 1.
                    view.showToast(String.format("请填写%s%d的%s", name, i + 1, info.name));
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ArrayList<HashMap<String, Object>> getParams() {
        // Returns the live list, so changes made through it change what getInfo and isValid see.
        return params;
    }
}
