/*
 * Maps each OPItemType ordinal to a branch number for a switch: 1 for booth, 2 for topic and 0 for
 * the rest. Each entry sits in its own try, so a constant missing at runtime throws a
 * NoSuchFieldError that is caught, leaving that entry 0 while the class still loads.
 */
package app.adapter;

import com.norbeza.zhoumo.data.OPItems;

public class OPItemTypeSwitchMap {
    public static final int[] BRANCH_BY_ORDINAL = new int[OPItems.OPItemType.values().length];
    static
    {
        try
        {
            BRANCH_BY_ORDINAL[OPItems.OPItemType.booth.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            BRANCH_BY_ORDINAL[OPItems.OPItemType.topic.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
