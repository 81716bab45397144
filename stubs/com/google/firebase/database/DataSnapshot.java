/*
 * Stand-in for the Firebase Realtime Database snapshot (see FirebaseDatabase here). getValue()
 * gives HashMaps, Strings, Longs, Doubles and Booleans; getValue(Class) also fills a model class
 * from its public fields, leaving the constructor's values where the data has none.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return plain(value);
    }

    public <T> T getValue(Class<T> type) {
        try {
            return type.cast(convert(value, type));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Failures come out here as IllegalArgumentException; Firebase throws
            // DatabaseException.
            throw new IllegalArgumentException("Can't convert " + value + " to " + type.getName(), e);
        }
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            map.put((String) entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object node, Class<?> type) throws ReflectiveOperationException {
        if (node == null) {
            return null;
        }
        if (type == String.class || type == Boolean.class || type == boolean.class) {
            return node;
        }
        if (type == Long.class || type == long.class) {
            return ((Number) node).longValue();
        }
        if (type == Integer.class || type == int.class) {
            return ((Number) node).intValue();
        }
        if (type == Double.class || type == double.class) {
            return ((Number) node).doubleValue();
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, (String) node);
        }
        if (type == Object.class || Map.class.isAssignableFrom(type)) {
            return plain(node);
        }
        // Only public fields are filled here; Firebase also uses public setters.
        Object model = type.getConstructor().newInstance();
        Map<?, ?> fields = (Map<?, ?>) node;
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && fields.containsKey(field.getName())) {
                field.set(model, convert(fields.get(field.getName()), field.getType()));
            }
        }
        return model;
    }
}
