/*
 * Holds three int arrays indexed by WeekItem.WeekItemType ordinal, so a switch can turn an enum
 * constant into a fixed small number. The first array lists thirteen constants with values 1 to
 * 13; the other two list only activity and keywordnotice, as 1 and 2. Constants not listed keep
 * Java's default value 0.
 */
package app.order.api;

import com.norbeza.zhoumo.data.WeekItem;

/**
 * Ordinal lookup tables for switches over WeekItem.WeekItemType.
 */
public final class WeekItemTypeSwitchMap {
    /**
     * Sized from values().length, so any added enum constant gets a slot that stays 0 until an
     * entry is written for it.
     */
    public static final int[] $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType = new int[WeekItem.WeekItemType.values().length];
    /**
     * Final yet assigned in the static block below, which runs after the first array's initializer
     * because static initializers run in textual order.
     */
    public static final int[] $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType$;
    public static final int[] $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType$$;

    static {
        // keywordnotice maps to 8 here but to 2 in each of the other two arrays, so the same
        // constant yields a different number depending on which table a switch reads.
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType[WeekItem.WeekItemType.activity.ordinal()] = 1;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType[WeekItem.WeekItemType.notice.ordinal()] = 2;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType[WeekItem.WeekItemType.list.ordinal()] = 3;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType[WeekItem.WeekItemType.act_list.ordinal()] = 4;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType[WeekItem.WeekItemType.fixed_entrance.ordinal()] = 5;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType[WeekItem.WeekItemType.topic_entrance.ordinal()] = 6;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType[WeekItem.WeekItemType.ad.ordinal()] = 7;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType[WeekItem.WeekItemType.keywordnotice.ordinal()] = 8;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType[WeekItem.WeekItemType.master_recommend.ordinal()] = 9;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType[WeekItem.WeekItemType.special.ordinal()] = 10;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType[WeekItem.WeekItemType.banner_first.ordinal()] = 11;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType[WeekItem.WeekItemType.banner_second.ordinal()] = 12;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType[WeekItem.WeekItemType.banner_third.ordinal()] = 13;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType$ = new int[WeekItem.WeekItemType.values().length];
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType$[WeekItem.WeekItemType.activity.ordinal()] = 1;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType$[WeekItem.WeekItemType.keywordnotice.ordinal()] = 2;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType$$ = new int[WeekItem.WeekItemType.values().length];
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType$$[WeekItem.WeekItemType.activity.ordinal()] = 1;
        $SwitchMap$com$norbeza$zhoumo$data$WeekItem$WeekItemType$$[WeekItem.WeekItemType.keywordnotice.ordinal()] = 2;
    }
}
