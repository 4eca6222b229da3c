/*
 * Copies a shop's bank settlement account details from JSON as eight strings, with no validation
 * or formatting.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商家的结算账户资料
 */
public class ShopAuthenData implements Serializable {
    public String bank;
    public String branch;
    public String provinceName;
    public String cityName;
    public String bankCardNo;
    public String bankCardName;
    public String financeName;
    public String financePhone;

    /**
     * With null json every field stays null; otherwise each absent key becomes an empty string, so
     * callers checking for missing data must handle both.
     */
    public ShopAuthenData(JSONObject json) {
        if (json == null) {
            return;
        }
        bank = json.optString("bank");
        branch = json.optString("branch");
        provinceName = json.optString("province_name");
        cityName = json.optString("city_name");
        // Kept as text exactly as optString returns it; no digits are checked or stripped.
        bankCardNo = json.optString("bank_card_no");
        bankCardName = json.optString("bank_card_name");
        financeName = json.optString("finance_name");
        financePhone = json.optString("finance_phone");
    }

    public String getBank() {
        return bank;
    }

    public String getBranch() {
        return branch;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankCardName() {
        return bankCardName;
    }

    public String getFinanceName() {
        return financeName;
    }

    public String getFinancePhone() {
        return financePhone;
    }
}
