/*
 * Serializable node of an area tree holding an id, a parent id, a level, a title and a child list.
 * The JSON constructor reads id, parentID, title and level, while toJsonString writes only id,
 * parentID and title, so level and children are lost in a round trip.
 */
package app.react.upgrade.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaInfo implements Serializable{

    public int id;

    public int parentId;

    public int level;

    public String title;

    public List<AreaInfo> children;

    public AreaInfo() {
    }

    public List<AreaInfo> getChildren() {
        return children;
    }

    public void setChildren(List<AreaInfo> children) {
        this.children = children;
    }

    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("parentID", parentId);
            object.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * A null object leaves every field at its default; missing keys give 0 for the numbers and an
     * empty string for title.
     */
    public AreaInfo(JSONObject json) {
        if (json == null) {
            return;
        }

        id = json.optInt("id");
        parentId = json.optInt("parentID");
        title = json.optString("title");
        level = json.optInt("level");
    }
}
