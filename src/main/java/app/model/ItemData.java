/*
 * Plain mutable holder for one list entry: a title, a subtitle, an icon drawable and a URL, each
 * exposed both as a public field and through a getter and setter pair.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class ItemData {

    public String title;
    public String subtitle;
    public Drawable icon;
    public String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
