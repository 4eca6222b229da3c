// Stand-in for React Native (its runtime is native code and there is no JS bundle here): only the
// members this app calls. Maps and arrays are plain LinkedHashMap/ArrayList values.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Maps and arrays here are plain Java collections rather than native-backed ones, and reading a
 * key that was never put throws IllegalArgumentException, where React Native's readable maps throw
 * their own NoSuchKeyException.
 */
public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new MapValue();
    }

    public static WritableArray createArray() {
        return new ArrayValue();
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        }
        if (value instanceof Boolean) {
            return ReadableType.Boolean;
        }
        if (value instanceof Number) {
            return ReadableType.Number;
        }
        if (value instanceof String) {
            return ReadableType.String;
        }
        if (value instanceof ReadableMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    static final class MapValue implements WritableMap {
        private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

        private Object get(String name) {
            if (!values.containsKey(name)) {
                throw new IllegalArgumentException("No key " + name);
            }
            return values.get(name);
        }

        @Override
        public ReadableMapKeySetIterator keySetIterator() {
            final Iterator<String> keys = new ArrayList<>(values.keySet()).iterator();
            return new ReadableMapKeySetIterator() {
                @Override
                public boolean hasNextKey() {
                    return keys.hasNext();
                }

                @Override
                public String nextKey() {
                    return keys.next();
                }
            };
        }

        @Override
        public ReadableType getType(String name) {
            return typeOf(get(name));
        }

        @Override
        public boolean getBoolean(String name) {
            return (Boolean) get(name);
        }

        @Override
        public double getDouble(String name) {
            return ((Number) get(name)).doubleValue();
        }

        @Override
        public int getInt(String name) {
            return ((Number) get(name)).intValue();
        }

        @Override
        public String getString(String name) {
            return (String) get(name);
        }

        @Override
        public ReadableArray getArray(String name) {
            return (ReadableArray) get(name);
        }

        @Override
        public ReadableMap getMap(String name) {
            return (ReadableMap) get(name);
        }

        @Override
        public void putNull(String key) {
            values.put(key, null);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Override
        public void putDouble(String key, double value) {
            values.put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void putArray(String key, WritableArray value) {
            values.put(key, value);
        }

        @Override
        public void putMap(String key, WritableMap value) {
            values.put(key, value);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }

    static final class ArrayValue implements WritableArray {
        private final List<Object> values = new ArrayList<>();

        @Override
        public int size() {
            return values.size();
        }

        @Override
        public ReadableType getType(int index) {
            return typeOf(values.get(index));
        }

        @Override
        public boolean getBoolean(int index) {
            return (Boolean) values.get(index);
        }

        @Override
        public double getDouble(int index) {
            return ((Number) values.get(index)).doubleValue();
        }

        @Override
        public int getInt(int index) {
            return ((Number) values.get(index)).intValue();
        }

        @Override
        public String getString(int index) {
            return (String) values.get(index);
        }

        @Override
        public ReadableArray getArray(int index) {
            return (ReadableArray) values.get(index);
        }

        @Override
        public ReadableMap getMap(int index) {
            return (ReadableMap) values.get(index);
        }

        @Override
        public void pushNull() {
            values.add(null);
        }

        @Override
        public void pushBoolean(boolean value) {
            values.add(value);
        }

        @Override
        public void pushDouble(double value) {
            values.add(value);
        }

        @Override
        public void pushInt(int value) {
            values.add(value);
        }

        @Override
        public void pushString(String value) {
            values.add(value);
        }

        @Override
        public void pushArray(WritableArray array) {
            values.add(array);
        }

        @Override
        public void pushMap(WritableMap map) {
            values.add(map);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
