package com.norbeza.zhoumo.book.custom;

import com.norbeza.zhoumo.data.PersonInfo;

import java.util.ArrayList;

/**
 * The per-ticket person-info form (MultiInfoFragment) as its presenter sees it.
 */
public interface MultiInfoView {

    void setPresenter(MultiInfoPresenter presenter);

    /** Adds groupCount blocks of the given fields, each headed by title and its number. */
    void addInfoGroups(ArrayList<PersonInfo> infos, int groupCount, String title);

    void showToast(String message);

    void showMessage(String text);
}
