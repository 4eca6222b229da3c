/*
 * Contract for types that can render themselves as a JSONObject.
 */
package app.util;

import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJson();
}
