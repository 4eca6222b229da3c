/*
 * A plain bean for one place row, filled through setters rather than from JSON; parentId holds the
 * id of the enclosing row, and areas can hold the child rows.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.List;

/**
 * 省、市或区（本地 province_city.db 的一行）
 */
public class ProvinceCityArea implements Serializable {
    public int id;
    public String name;
    public String post;
    public int level;
    public int parentId;
    /**
     * Stays null until setAreas is called; nothing in this class builds it.
     */
    public List<ProvinceCityArea> areas;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * post and level can be set but have no getters, so they are read through the public fields.
     */
    public void setPost(String post) {
        this.post = post;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public List<ProvinceCityArea> getAreas() {
        return areas;
    }

    public void setAreas(List<ProvinceCityArea> areas) {
        this.areas = areas;
    }
}
