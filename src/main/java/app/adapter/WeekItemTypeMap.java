/*
 * Maps each WeekItemType constant's ordinal to a fixed branch number from 1 to 12, for use as a
 * switch key. Constants that are not listed keep the default 0.
 */
package app.adapter;

import com.norbeza.zhoumo.data.WeekItem;

/**
 * WeekItemType 到 switch 分支序号的映射
 */
public class WeekItemTypeMap {
    /**
     * Sized from the enum's values, so every ordinal has a slot. Example:
     * BRANCH_BY_ORDINAL[WeekItemType.ad.ordinal()] is 8.
     */
    public static final int[] BRANCH_BY_ORDINAL = new int[WeekItem.WeekItemType.values().length];

    static {
        // Each assignment has its own try. If a constant is missing at runtime, which the JVM
        // reports as NoSuchFieldError, only that entry stays 0 and the rest are still filled.
        try {
            BRANCH_BY_ORDINAL[WeekItem.WeekItemType.activity.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            BRANCH_BY_ORDINAL[WeekItem.WeekItemType.list.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            BRANCH_BY_ORDINAL[WeekItem.WeekItemType.act_list.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            BRANCH_BY_ORDINAL[WeekItem.WeekItemType.notice.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            BRANCH_BY_ORDINAL[WeekItem.WeekItemType.message.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            BRANCH_BY_ORDINAL[WeekItem.WeekItemType.fixed_entrance.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            BRANCH_BY_ORDINAL[WeekItem.WeekItemType.topic_entrance.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            BRANCH_BY_ORDINAL[WeekItem.WeekItemType.ad.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            BRANCH_BY_ORDINAL[WeekItem.WeekItemType.master_recommend.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            BRANCH_BY_ORDINAL[WeekItem.WeekItemType.banner_second.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            BRANCH_BY_ORDINAL[WeekItem.WeekItemType.banner_third.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            BRANCH_BY_ORDINAL[WeekItem.WeekItemType.special.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
    }
}
