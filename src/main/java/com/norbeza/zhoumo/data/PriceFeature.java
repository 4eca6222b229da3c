/*
 * Holds one price-explanation tip read from JSON; as an IPriceExplain it reports Type.tips, so a
 * list can mix it with tickets. A null object leaves both fields null, while absent keys give
 * empty strings.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 价格说明中的提示（如退款说明）
 */
public class PriceFeature implements IPriceExplain, Serializable {
    public String icon;
    public String title;

    public PriceFeature(JSONObject json) {
        if (json == null) {
            return;
        }
        icon = json.optString("icon");
        title = json.optString("title");
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public Type getPriceExplainType() {
        return Type.tips;
    }
}
