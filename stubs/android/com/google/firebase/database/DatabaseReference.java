// Stand-in for the Firebase Realtime Database reference, which needs Google's servers: a path into
// one in-memory tree shared by the whole app (static, for the life of the process).
// - setValue stores a String, Boolean or number as a leaf, and a Map or any other object as a map
//   of its children (an object by its instance fields); null values are left out. It returns a
//   completed Task.
// - Children are kept in the order the real service sorts keys: keys that are 32-bit integers
//   first, by number, then the other keys as strings (the chat's date-time keys sort as text).
// - addChildEventListener replays onChildAdded for every child that exists now, then tells the
//   listener of children added, changed or removed by later writes. Every callback is posted to
//   the main thread; the events of a write are worked out when the write happens, so a listener
//   added while a write's events are delivered learns of that write's children once, by replay.
// - addListenerForSingleValueEvent tells the listener of the location's value once, after the
//   events already posted (so after the replay of a child listener added before it), as the real
//   service tells value events after the child events of the same data.
// - removeEventListener stops a child listener from being told of later writes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer intA = asInt(a);
            Integer intB = asInt(b);
            if (intA != null && intB != null) {
                return intA.compareTo(intB);
            } else if (intA != null) {
                return -1;
            } else if (intB != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static final Object LOCK = new Object();
    private static final Node ROOT = new Node();

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /**
     * Keys are not checked here, whereas Firebase's child throws for paths containing ., #, $, [
     * or ].
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(childPath);
    }

    public Task<Void> setValue(Object value) {
        Object stored = toStored(value);
        List<Runnable> events = new ArrayList<>();
        synchronized (LOCK) {
            List<Node> chain = new ArrayList<>();
            chain.add(ROOT);
            for (String key : path) {
                chain.add(chain.get(chain.size() - 1).child(key));
            }
            List<Object> before = new ArrayList<>();
            for (Node node : chain) {
                before.add(node.export());
            }
            Node target = chain.get(chain.size() - 1);
            target.write(stored);
            target.collectEvents(before.get(before.size() - 1), events);
            for (int i = chain.size() - 2; i >= 0; i--) {
                chain.get(i).childEvents(path.get(i), before.get(i), events);
            }
        }
        post(events);
        // The returned Task is already complete, whereas Firebase's Task completes only once the
        // write is committed on the server.
        return Tasks.forResult(null);
    }

    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        List<Runnable> events = new ArrayList<>();
        synchronized (LOCK) {
            Node node = node();
            node.listeners.add(listener);
            String previous = null;
            for (Map.Entry<String, Object> entry : node.exportChildren().entrySet()) {
                events.add(added(listener, entry.getKey(), entry.getValue(), previous));
                previous = entry.getKey();
            }
        }
        post(events);
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot;
        synchronized (LOCK) {
            Node node = node();
            snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node.export());
        }
        List<Runnable> events = new ArrayList<>();
        events.add(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
        post(events);
    }

    public void removeEventListener(ChildEventListener listener) {
        synchronized (LOCK) {
            Node node = node();
            node.listeners.remove(listener);
        }
    }

    /** This location's node, made where missing; called holding LOCK. */
    private Node node() {
        Node node = ROOT;
        for (String key : path) {
            node = node.child(key);
        }
        return node;
    }

    private static void post(final List<Runnable> events) {
        if (events.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Runnable event : events) {
                    event.run();
                }
            }
        });
    }

    private static Runnable added(final ChildEventListener listener, String key, Object value, final String previous) {
        final DataSnapshot snapshot = new DataSnapshot(key, value);
        return new Runnable() {
            @Override
            public void run() {
                listener.onChildAdded(snapshot, previous);
            }
        };
    }

    private static Runnable changed(final ChildEventListener listener, String key, Object value, final String previous) {
        final DataSnapshot snapshot = new DataSnapshot(key, value);
        return new Runnable() {
            @Override
            public void run() {
                listener.onChildChanged(snapshot, previous);
            }
        };
    }

    private static Runnable removed(final ChildEventListener listener, String key, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(key, value);
        return new Runnable() {
            @Override
            public void run() {
                listener.onChildRemoved(snapshot);
            }
        };
    }

    private static Integer asInt(String key) {
        try {
            int number = Integer.parseInt(key);
            return String.valueOf(number).equals(key) ? number : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A String, Boolean, Long or Double as it is; a Map or other object as a map; null for null. */
    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object stored = toStored(entry.getValue());
                if (stored != null) {
                    map.put(String.valueOf(entry.getKey()), stored);
                }
            }
            return map;
        }
        try {
            for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Every non-static, non-transient field is written, private ones too, and is
                    // read directly. Firebase's mapper instead writes public fields and public
                    // getters and skips members marked @Exclude.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object stored = toStored(field.get(value));
                    if (stored != null && !map.containsKey(field.getName())) {
                        map.put(field.getName(), stored);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
        }
        return map;
    }

    /**
     * One location: a leaf value, or children. A location without a value is kept while it has
     * listeners (or children with listeners), but does not count as a child.
     */
    private static class Node {
        final TreeMap<String, Node> children = new TreeMap<>(KEY_ORDER);
        final List<ChildEventListener> listeners = new ArrayList<>();
        Object leaf;

        Node child(String key) {
            Node node = children.get(key);
            if (node == null) {
                node = new Node();
                children.put(key, node);
            }
            return node;
        }

        /** The value held here: the leaf, a map of the children that hold values, or null. */
        Object export() {
            if (leaf != null) {
                return leaf;
            }
            Map<String, Object> map = exportChildren();
            return map.isEmpty() ? null : map;
        }

        Map<String, Object> exportChildren() {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Node> entry : children.entrySet()) {
                Object value = entry.getValue().export();
                if (value != null) {
                    map.put(entry.getKey(), value);
                }
            }
            return map;
        }

        @SuppressWarnings("unchecked")
        void write(Object value) {
            if (value instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) value;
                leaf = null;
                for (Map.Entry<String, Node> entry : children.entrySet()) {
                    if (!map.containsKey(entry.getKey())) {
                        entry.getValue().write(null);
                    }
                }
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    child(entry.getKey()).write(entry.getValue());
                }
            } else {
                leaf = value;
                for (Node node : children.values()) {
                    node.write(null);
                }
            }
        }

        /** Events for this node's listeners and for the listeners below it, given its old value. */
        void collectEvents(Object before, List<Runnable> events) {
            Map<?, ?> oldChildren = before instanceof Map ? (Map<?, ?>) before : new LinkedHashMap<String, Object>();
            if (!listeners.isEmpty()) {
                Map<String, Object> newChildren = exportChildren();
                for (Map.Entry<?, ?> entry : oldChildren.entrySet()) {
                    if (!newChildren.containsKey(entry.getKey())) {
                        for (ChildEventListener listener : listeners) {
                            events.add(removed(listener, (String) entry.getKey(), entry.getValue()));
                        }
                    }
                }
                String previous = null;
                for (Map.Entry<String, Object> entry : newChildren.entrySet()) {
                    Object old = oldChildren.get(entry.getKey());
                    for (ChildEventListener listener : listeners) {
                        if (old == null) {
                            events.add(added(listener, entry.getKey(), entry.getValue(), previous));
                        } else if (!old.equals(entry.getValue())) {
                            events.add(changed(listener, entry.getKey(), entry.getValue(), previous));
                        }
                    }
                    previous = entry.getKey();
                }
            }
            for (Map.Entry<String, Node> entry : children.entrySet()) {
                entry.getValue().collectEvents(oldChildren.get(entry.getKey()), events);
            }
        }

        /** Events for this node's listeners when only its child at key may have changed. */
        void childEvents(String key, Object before, List<Runnable> events) {
            if (listeners.isEmpty()) {
                return;
            }
            Object old = before instanceof Map ? ((Map<?, ?>) before).get(key) : null;
            Map<String, Object> newChildren = exportChildren();
            Object now = newChildren.get(key);
            String previous = null;
            for (String sibling : newChildren.keySet()) {
                if (sibling.equals(key)) {
                    break;
                }
                previous = sibling;
            }
            for (ChildEventListener listener : listeners) {
                if (old == null && now != null) {
                    events.add(added(listener, key, now, previous));
                } else if (old != null && now == null) {
                    events.add(removed(listener, key, old));
                } else if (old != null && !old.equals(now)) {
                    events.add(changed(listener, key, now, previous));
                }
            }
        }
    }
}
