/*
 * A discount offer parsed from JSON, holding ids, titles, discount strings, a type code, an
 * availability flag and optional payment limits. setAvailable also sets weight: it starts at 2,
 * becomes 0 when available is 0 and 1 when available is -1, and any other value leaves it
 * unchanged. The constructor sets available through setAvailable, so weight follows the JSON
 * value. PayLimit entries hold a payment type and a tip.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discount implements Serializable {

    public long id;  //优惠id
	public String title;
    public String title_discount;
    public String info_res;
    public String link;
    public String[] discount;
    public int type;
    public int available;
    public List<PayLimit> payLimits;
    /**
     * For example, available 0 gives weight 0, -1 gives 1, and 1 leaves the default 2.
     */
    public int weight = 2;
    
    public int getAvailable() {
        return available;
    }

    public String[] getDiscount() {
        return discount;
    }

    public long getId() {
        return id;
    }

    public String getInfo_res() {
        return info_res;
    }

    public String getLink() {
        return link;
    }

    public List<PayLimit> getPayLimits() {
        return payLimits;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_discount() {
        return title_discount;
    }

    public int getType() {
        return type;
    }
    
    public int getWeight() {
		return weight;
	}

    /**
     * weight is never reset here, so setAvailable(0) followed by setAvailable(1) leaves weight at
     * 0.
     */
    public void setAvailable(int available) {
        this.available = available;
        if(available == 0)
        	setWeight(0);
        if(available == -1)
        	setWeight(1);
    }

    public void setDiscount(String[] discount) {
        this.discount = discount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInfo_res(String info_res) {
        this.info_res = info_res;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPayLimits(List<PayLimit> payLimits) {
        this.payLimits = payLimits;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_discount(String title_discount) {
        this.title_discount = title_discount;
    }

    public void setType(int type) {
        this.type = type;
    }
    
    public void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * Values for the type field, compared against the JSON "type"; a missing key gives 0, which
	 * matches none of them.
	 */
	public static final int TYPE_ERRATICDISCOUNT = 1;   //无条件立减
	public static final int TYPE_ERRATICAFTERREDUCTION = 2;   //无条件满减
	public static final int TYPE_REAFTERREDUCTION = 3;   //有条件满减
	public static final int TYPE_ORDERDISCOUNT = 4;   //折扣
	public static final int TYPE_ORDERNUMDISCOUNT = 5;   //打包数目折扣

    public Discount(){ }

    public Discount(JSONObject data){
        if(data == null)
            return;

        setId(data.optLong("id"));
        setTitle(data.optString("title"));
        setTitle_discount(data.optString("title_discount"));
        setInfo_res(data.optString("info_res"));
        setLink(data.optString("link"));

        // A missing or non-array "discount" gives a zero-length array rather than null, so the
        // loop never runs and discounts is never dereferenced.
        JSONArray discounts = data.optJSONArray("discount");
        String[] discount = new String[discounts == null ? 0 : discounts.length()];
        for(int i = 0; i < discount.length; i++) {
            try {
                // An entry that cannot be read as a string becomes "".
                discount[i] = discounts.getString(i);
            } catch (JSONException ex) {
                discount[i] = "";
            }
        }
        setDiscount(discount);

        setType(data.optInt("type"));
        setAvailable(data.optInt("available"));

        // payLimits stays null when "pay_limit" is missing or empty.
        JSONArray payLimit = data.optJSONArray("pay_limit");
        int count = payLimit == null ? 0 : payLimit.length();
        if(count > 0) {
            List<PayLimit> list = new ArrayList<PayLimit>();
            for(int i = 0; i < count; ++i){
                try{
                    list.add(new PayLimit(payLimit.getJSONObject(i)));
                } catch (JSONException ex) {
                    // The null placeholder keeps each list index aligned with the JSON array, so
                    // readers of payLimits must expect null entries.
                    list.add(null);
                }
            }
            setPayLimits(list);
        }
    }

	/**
	 * A non-static inner class, so each PayLimit needs an enclosing Discount instance. pay_type is
	 * compared against the constants below; a missing key gives 0, which matches none of them.
	 */
	public class PayLimit implements Serializable {

        public static final int ALIPAY = 1;
        public static final int WECHATPAY = 2;
        public static final int UNIONPAY = 3;
	    public String pay_tip;
        public int pay_type;

        public String getPay_tip() {
            return pay_tip;
        }

        public int getPay_type() {
            return pay_type;
        }

        public void setPay_tip(String pay_tip) {
            this.pay_tip = pay_tip;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public PayLimit() { }

	    public PayLimit(JSONObject data) {
            if(data == null)
                return;
	        setPay_type(data.optInt("pay_type"));
            setPay_tip(data.optString("pay_tip"));
        }

	}

}
