/*
 * Stand-in for the Firebase Realtime Database client (a server that cannot be had here): a small
 * working database kept in memory. It holds one tree of nodes, applies writes at once, and calls
 * listeners back on the main looper, as the real client does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /**
     * One tree in memory, empty at each start and seen only by this process; Firebase syncs it
     * with a server and other clients.
     */
    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Query.Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /** Deep copy of the node at path, or null when there is none. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    /** Replaces the node at path (null deletes it) and tells the listeners that see it. */
    synchronized void write(List<String> path, Object value) {
        Object tree = toTree(value);
        if (path.isEmpty()) {
            root.clear();
            if (tree instanceof Map) {
                root.putAll(asNode(tree));
            }
        } else {
            set(root, path, 0, tree);
        }
        for (Query.Registration registration : registrations) {
            if (registration.query.overlaps(path)) {
                post(registration);
            }
        }
    }

    synchronized void register(Query.Registration registration) {
        registrations.add(registration);
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void set(TreeMap<String, Object> node, List<String> path, int depth, Object tree) {
        String key = path.get(depth);
        if (depth == path.size() - 1) {
            if (tree == null) {
                node.remove(key);
            } else {
                node.put(key, tree);
            }
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof TreeMap)) {
            if (tree == null) {
                return;
            }
            child = new TreeMap<String, Object>();
            node.put(key, child);
        }
        TreeMap<String, Object> childNode = asNode(child);
        set(childNode, path, depth + 1, tree);
        // The database keeps no empty nodes.
        if (childNode.isEmpty()) {
            node.remove(key);
        }
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> asNode(Object node) {
        return (TreeMap<String, Object>) node;
    }

    /** Turns a value into tree form: maps of nodes with String, Long, Double and Boolean leaves. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            boolean whole = number == Math.rint(number) && !Double.isInfinite(number);
            return whole ? (Object) ((Number) value).longValue() : (Object) number;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (ServerValue.TIMESTAMP.equals(value)) {
            // Uses the device clock; Firebase writes the server's time.
            return System.currentTimeMillis();
        }
        TreeMap<String, Object> node = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    // Keys of any type become strings here; Firebase accepts only String keys.
                    putChild(node, String.valueOf(entry.getKey()), entry.getValue());
                }
            } else {
                // Only public fields are written here; Firebase also reads public getters.
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        putChild(node, field.getName(), field.get(value));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : asNode(node).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
