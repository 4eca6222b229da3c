/*
 * Parses one voucher JSON into plain fields plus two PersonInfo lists: every entry of the "info"
 * array goes to userVoucherInfo, and an entry whose key is "credential" also has its own nested
 * "info" array added to credentials. A null JSON leaves every field at its default, with freight
 * null, which getFreight turns into 0.0.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Voucher implements Serializable {
    /**
     * Known codes for the type field.
     */
    public static final int TYPE_BY_YOURSELF = 2;
    public static final int TYPE_DELIVERY= 3;
    public static final int TYPE_CODE = 1;

    public Double freight;
    public String title;
    public int type;
    public String dis;
    public String disFormat;
    public int risk;

    public ArrayList<PersonInfo>userVoucherInfo = new ArrayList<>();
    public List<PersonInfo>credentials= new ArrayList<>();

    public Voucher(JSONObject json) {
        if (json == null ) {
            return;
        }
        title = json.optString("title");
        type = json.optInt("type");
        dis = json.optString("dis");
        risk = json.optInt("risk");
        disFormat = json.optString("dis_format");
        // optDouble gives NaN when the key is missing or not numeric, so freight may hold NaN.
        freight = json.optDouble("freight");
        // The fields above are set before this block, so a missing "info" array only logs the
        // JSONException and keeps them.
        try {
            JSONArray infoJSON = json.getJSONArray("info");
            if(infoJSON.length()>0){
                for (int i = 0; i < infoJSON.length(); i++) {
                    JSONObject infoItem = infoJSON.getJSONObject(i);
                    userVoucherInfo.add(new PersonInfo(infoItem));
                    // 这里主要兼顾有凭证资料时的情况
                    if(infoItem.getString("key").equals("credential")){
                        JSONArray credentialsJSON = infoItem.optJSONArray("info");
                        // A credential item without a nested array adds nothing; a non-object
                        // entry reaches PersonInfo as null from optJSONObject.
                        int credentialLength = credentialsJSON == null ? 0 : credentialsJSON.length();
                        for (int j = 0; j < credentialLength; j++) {
                            credentials.add(new PersonInfo(credentialsJSON.optJSONObject(j)));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<PersonInfo> getCredentials() {
        return credentials;
    }

    public String getDis() {
        return dis;
    }

    public String getDisFormat() {
        return disFormat;
    }

    public Double getFreight() {
        // Null (no json) and NaN stand for "no freight given" and are reported as 0.0.
        if(freight == null || freight.isNaN()){
            return 0.0;
        }
        return freight;
    }

    public int getRisk() {
        return risk;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public ArrayList<PersonInfo> getUserVoucherInfo() {
        return userVoucherInfo;
    }
}
