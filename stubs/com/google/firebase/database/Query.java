/*
 * Stand-in for the Firebase Realtime Database query (see FirebaseDatabase here): ordering by key
 * or by a child, startAt, endAt, equalTo and limitToLast, and value listeners that answer once at
 * once and, unless single, again whenever the result changes.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    private static final String BY_KEY = "$key";

    final FirebaseDatabase database;
    final List<String> path;
    private String orderBy;
    private String start;
    private String end;
    private int limitToLast = -1;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private Query(Query query) {
        this(query.database, query.path);
        orderBy = query.orderBy;
        start = query.start;
        end = query.end;
        limitToLast = query.limitToLast;
    }

    public Query orderByKey() {
        Query query = new Query(this);
        query.orderBy = BY_KEY;
        return query;
    }

    /**
     * Calling an order method again replaces the order; Firebase throws instead.
     */
    public Query orderByChild(String child) {
        Query query = new Query(this);
        query.orderBy = child;
        return query;
    }

    /**
     * A second startAt replaces the first; Firebase throws instead.
     */
    public Query startAt(String value) {
        Query query = new Query(this);
        query.start = value;
        return query;
    }

    public Query endAt(String value) {
        Query query = new Query(this);
        query.end = value;
        return query;
    }

    public Query equalTo(String value) {
        return startAt(value).endAt(value);
    }

    /**
     * Any limit is taken, and a negative one means none; Firebase refuses a limit that is not
     * positive.
     */
    public Query limitToLast(int limit) {
        Query query = new Query(this);
        query.limitToLast = limit;
        return query;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration registration = new Registration(this, listener);
        database.register(registration);
        database.post(registration);
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        database.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    /** True when a write at the given path can change what this query sees. */
    boolean overlaps(List<String> written) {
        int common = Math.min(written.size(), path.size());
        return written.subList(0, common).equals(path.subList(0, common));
    }

    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (orderBy == null && start == null && end == null && limitToLast < 0 || !(value instanceof Map)) {
            return new DataSnapshot(value);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(FirebaseDatabase.asNode(value).entrySet());
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int result = compareValues(orderValue(a), orderValue(b));
                // Keys compare as plain strings here; Firebase sorts keys that parse as 32-bit
                // integers first, by number.
                return result != 0 ? result : a.getKey().compareTo(b.getKey());
            }
        });
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            Object orderValue = orderValue(child);
            if ((start == null || compareValues(orderValue, start) >= 0)
                    && (end == null || compareValues(orderValue, end) <= 0)) {
                result.put(child.getKey(), child.getValue());
            }
        }
        if (limitToLast >= 0) {
            List<String> keys = new ArrayList<>(result.keySet());
            for (String key : keys.subList(0, Math.max(0, keys.size() - limitToLast))) {
                result.remove(key);
            }
        }
        return new DataSnapshot(result.isEmpty() ? null : result);
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        // With no order set, children go by key here; Firebase orders them by priority.
        if (orderBy == null || BY_KEY.equals(orderBy)) {
            return child.getKey();
        }
        return child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderBy) : null;
    }

    /** Missing values first, then false, true, numbers, strings and nodes, as Firebase orders. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }

    /** A lasting value listener: it answers again whenever its result changes. */
    static class Registration implements Runnable {
        final Query query;
        private final ValueEventListener listener;
        private boolean answered;
        private Object last;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        @Override
        public void run() {
            DataSnapshot snapshot = query.snapshot();
            if (answered && Objects.equals(last, snapshot.value)) {
                return;
            }
            answered = true;
            last = snapshot.value;
            listener.onDataChange(snapshot);
        }
    }
}
