// Stand-in for Firebase Realtime Database (not served here): a value of the local JSON document.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** Children in Firebase's key order: keys that are whole numbers first, by value, then the rest. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (this.value instanceof JSONObject) {
            JSONObject object = (JSONObject) this.value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String childKey = keys.next();
                children.add(new DataSnapshot(childKey, object.opt(childKey)));
            }
        }
        children.sort((a, b) -> compareKeys(a.key, b.key));
        return children;
    }

    /** Fills a new bean of that class: each field takes the child of the same name. */
    public <T> T getValue(Class<T> type) {
        if (!(this.value instanceof JSONObject)) {
            return type.isInstance(this.value) ? type.cast(this.value) : null;
        }
        JSONObject object = (JSONObject) this.value;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Field field : type.getDeclaredFields()) {
                Object child = object.opt(field.getName());
                // Only String fields are set, from any child turned to text, private fields and
                // private constructors included; the real Firebase mapper also fills numbers,
                // booleans, lists and nested classes through public fields or setters.
                if (child != null && field.getType() == String.class) {
                    field.setAccessible(true);
                    field.set(bean, String.valueOf(child));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot fill " + type.getName() + " from " + this.key, e);
        }
    }

    private static int compareKeys(String a, String b) {
        Long x = asNumber(a);
        Long y = asNumber(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Long asNumber(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
