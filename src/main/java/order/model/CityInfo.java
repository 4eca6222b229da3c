/*
 * Serializable city record that converts to and from a JSONObject keyed "cityOID", "cityName" and
 * "province".
 */
package order.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CityInfo implements Serializable {

    public String cityName;
    public String cityOid;
    public String province;

    public String getCityName() {
        return cityName;
    }

    public String getCityOid() {
        return cityOid;
    }

    public void setProvince(String id) {
        this.province = id;
    }

    public String getProvince() {
        return this.province;
    }

    public void setCityName(String name) {
        this.cityName = name;
    }

    public void setCityOid(String oid) {
        this.cityOid = oid;
    }

    /**
     * Any exception from put is swallowed, so the result may lack keys.
     */
    public JSONObject toJson() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("cityOID", cityOid);
            jObject.put("cityName", cityName);
            jObject.put("province", province);
        } catch (Exception e) {
            // skip
        }
        return jObject;
    }

    /**
     * Returns null, not a partial object, when any of the three keys is missing or jObject is
     * null, because getString throws and the catch handles it.
     */
    public static CityInfo fromJson(JSONObject jObject) {
        CityInfo cityInfo = new CityInfo();
        try {
            cityInfo.cityOid = jObject.getString("cityOID");
            cityInfo.cityName = jObject.getString("cityName");
            cityInfo.province = jObject.getString("province");
        } catch (Exception e) {
            return null;
        }

        return cityInfo;
    }

    public static CityInfo create(String cityOid, String cityName, String province) {
        CityInfo cityInfo = new CityInfo();
        cityInfo.cityName = cityName;
        cityInfo.cityOid = cityOid;
        cityInfo.province = province;
        return cityInfo;
    }
}
