/*
 * Converts between strings of key=value pairs joined by & and Bundles of string values.
 */
package app.griffin;

import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QueryStringUtils {
    /**
     * Null or empty input gives null, not an empty Bundle; values are not URL-decoded, and a
     * repeated key keeps its last value.
     */
    public static Bundle parseQueryString(String queryString) {
        if(queryString == null || queryString.length() <= 0)
            return null;
        String queryStringPieces[] = queryString.split("&");
        Bundle bundle = new Bundle();
        for(String qsp : queryStringPieces) {
            int p = qsp.indexOf("=");
            // Keeps only pieces with a non-empty key and a non-empty value, so "a=1&=2&b=&c"
            // yields just a=1.
            if(p > 0 && p < qsp.length() - 1)
                bundle.putString(qsp.substring(0, p), qsp.substring(p + 1));
        }

        return bundle;
    }

    public static String toQueryString(Bundle bundle) {
        if(bundle == null)
            return null;
        StringBuilder queryString = new StringBuilder();
        for(String key : bundle.keySet()) {
            Object rawValue = bundle.get(key);
            String value = rawValue == null ? null : rawValue.toString();
            // values that look like URIs are URL-encoded
            if(value != null && Uri.parse(value).getScheme() != null)
                try {
                    value = URLEncoder.encode(value, "utf-8");
                }
                catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            // Keys are appended raw and a null value becomes the text "null"; if encoding fails,
            // the raw value is kept.
            queryString.append(key).append("=").append(value).append("&");
        }

        // Drops the trailing &; an empty Bundle gives null.
        return queryString.length() <= 0 ? null : queryString.substring(0, queryString.length() - 1);
    }
}
