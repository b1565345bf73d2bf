// Stand-in for the SDK's JSON <-> bean helper working on field names and @Serializable names.
package com.videogo.openapi;

import com.videogo.openapi.annotation.Serializable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

public class ReflectionUtils {
    /** The object's @Serializable fields under their names; a value whose class is @Serializable becomes an object. */
    public static JSONObject convObjectToJSON(Object object) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : object.getClass().getDeclaredFields()) {
                Serializable serializable = field.getAnnotation(Serializable.class);
                if (serializable == null) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(object);
                if (value != null && value.getClass().isAnnotationPresent(Serializable.class)) {
                    value = convObjectToJSON(value);
                }
                String name = serializable.name().length() > 0 ? serializable.name() : field.getName();
                json.put(name, value);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Sets each String, int, long, boolean or double field of the target whose name is a key of the JSON. */
    public static void convJSONToObject(JSONObject json, Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = field.getName();
                if (Modifier.isStatic(field.getModifiers()) || !json.has(name) || json.isNull(name)) {
                    continue;
                }
                Class<?> type = field.getType();
                field.setAccessible(true);
                try {
                    if (type == String.class) {
                        field.set(target, json.optString(name));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(target, json.optInt(name));
                    } else if (type == long.class || type == Long.class) {
                        field.set(target, json.optLong(name));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(target, json.optBoolean(name));
                    } else if (type == double.class || type == Double.class) {
                        field.set(target, json.optDouble(name));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
