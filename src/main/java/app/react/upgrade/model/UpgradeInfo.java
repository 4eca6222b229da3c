/*
 * Describes a bundle update parsed from server JSON: checksums, download URL, version, update type
 * and display style. Missing keys fall back to 0 or an empty string, and the source object is kept
 * for re-serialization.
 */
package app.react.upgrade.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用于下载更新的信息
 */
public class UpgradeInfo implements Serializable {

    public static final int TYPE_FULL = 1;
    public static final int TYPE_PATCH = 2;
    public static final int TYPE_REBUILD = 3;

    public static final int STYLE_NORMAL = 1;
    public static final int STYLE_FORCE = 2;
    public static final int STYLE_SILENT = 3;

    public int updateType;
    public int updateStyle;

    public String updateUrl;
    public String updateVersion;
    public String bundleMd5;
    public String patchMd5;

    public JSONObject json;

    public UpgradeInfo(JSONObject object) {
        // JSONObject.NULL.equals also returns true for null, so null, JSONObject.NULL and {} all
        // leave every field at its default and json null.
        if (JSONObject.NULL.equals(object) || object.length() == 0) {
            return;
        }

        this.json = object;

        bundleMd5 = object.optString("bundle_md5");
        patchMd5 = object.optString("patch_md5");
        updateStyle = object.optInt("update_style");
        updateType = object.optInt("update_type");
        updateUrl = object.optString("update_url");
        updateVersion = object.optString("update_version");
    }

    /**
     * Returns the stored source object's text, not the current fields, so later field changes are
     * not reflected; gives "{}" when no object was kept.
     */
    public String toJsonString() {
        if (this.json != null) {
            return this.json.toString();
        }
        return "{}";
    }
}
