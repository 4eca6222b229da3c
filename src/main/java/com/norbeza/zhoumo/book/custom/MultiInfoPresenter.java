package com.norbeza.zhoumo.book.custom;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the values of the per-ticket person-info form: one map of field key to value per group
 * (ticket).
 */
public interface MultiInfoPresenter {

    /** Builds the form on the view. */
    void start();

    void saveInfo(String key, String value, int index);

    Object getInfo(String key, int index);

    void removeInfo(String key, int index);

    /** True when every required field of every group is filled; otherwise tells the view. */
    boolean isValid();

    ArrayList<HashMap<String, Object>> getParams();
}
