/*
 * Lets items of different kinds share one list, with each item reporting a WeekItemType; the enum
 * constants are the fixed set of kinds, named in lower case as they stand.
 */
package com.norbeza.zhoumo.data;

public interface WeekItem {
    public static enum WeekItemType {
        activity,
        list,
        act_list,
        notice,
        message,
        fixed_entrance,
        topic_entrance,
        keywordnotice,
        search_recommend,
        ad,
        master_recommend,
        banner_first,
        banner_second,
        banner_third,
        special,
        keyword,
        // item_type values of the home list (HomeItemsHandler)
        oppicture,
        opvideo,
        opform,
        opsecond,
        opacts,
        opentrances,
        optopics,
        weekad,
        oprecommend,
        opspecial
    }

    public WeekItemType getWeekItemType();
}
