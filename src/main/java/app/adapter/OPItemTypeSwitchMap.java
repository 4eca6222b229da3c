package app.adapter;

import com.norbeza.zhoumo.data.OPItems;

/**
 * Maps OPItemType ordinals to case numbers: booth is 1 and topic is 2. Other constants, or a
 * constant missing at runtime, stay 0.
 */
public class OPItemTypeSwitchMap {
    public static final int[] $SwitchMap$com$norbeza$zhoumo$data$OPItems$OPItemType = new int[OPItems.OPItemType.values().length];
    static
    {
        try
        {
            $SwitchMap$com$norbeza$zhoumo$data$OPItems$OPItemType[OPItems.OPItemType.booth.ordinal()] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError2)
        {
        }
        try
        {
            $SwitchMap$com$norbeza$zhoumo$data$OPItems$OPItemType[OPItems.OPItemType.topic.ordinal()] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError1)
        {
        }
    }
}
