/*
 * Looks up model classes by JSON item type string in a static map that every TypeMap constructor
 * fills, while getInstance creates one instance lazily.
 */
package com.norbeza.zhoumo.data;

import java.util.HashMap;
import java.util.Map;

/**
 * json item 类型 映射表
 *
 */
public class TypeMap {
    public static Map<String, Class> sMap = new HashMap<>();

    public static TypeMap sInstance;
    public static TypeMap getInstance() {
        if(sInstance == null) {
            sInstance = new TypeMap();
        }
        return sInstance;
    }

    public TypeMap() {
        registerTypes();
    }

    public Class getClass(String type) {
        return sMap.get(type);
    }

    public void registerTypes() {
        sMap.put("booth", Booth.class);
        sMap.put("topic", Topic.class);
    }
}
