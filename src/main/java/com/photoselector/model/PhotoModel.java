package com.photoselector.model;

import java.io.Serializable;

/**
 * A photo of the vendored photo selector: its path and whether it is checked. The picker hands a
 * list of these back under "selected_photos".
 */
public class PhotoModel implements Serializable {

    private String originalPath;

    private boolean isChecked;

    public PhotoModel() {
    }

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public PhotoModel(String originalPath, boolean isChecked) {
        this.originalPath = originalPath;
        this.isChecked = isChecked;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
