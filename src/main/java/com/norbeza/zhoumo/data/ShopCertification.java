/*
 * Holds a shop certification's subject, status, change status and reason from JSON, plus a list of
 * certification data that callers attach with setDataList.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商家认证的状态
 */
public class ShopCertification implements Serializable {
    public int subject;
    public int status;
    public int changeStatus;
    public String reason;
    /**
     * Never filled by either constructor; it starts empty and is replaced wholesale by
     * setDataList.
     */
    public List<CertificationData> dataList = new ArrayList<>();

    /**
     * Builds an all-default instance for callers that fill it through setters.
     */
    public ShopCertification() {
    }

    public ShopCertification(JSONObject json) {
        if (json == null) {
            return;
        }
        subject = json.optInt("subject");
        status = json.optInt("status");
        changeStatus = json.optInt("change_status");
        reason = json.optString("reason");
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getStatus() {
        return status;
    }

    public int getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(int changeStatus) {
        this.changeStatus = changeStatus;
    }

    public String getReason() {
        return reason;
    }

    public List<CertificationData> getDataList() {
        return dataList;
    }

    public void setDataList(List<CertificationData> dataList) {
        this.dataList = dataList;
    }
}
