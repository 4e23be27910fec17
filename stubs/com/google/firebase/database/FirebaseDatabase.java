// Stand-in for Firebase Realtime Database: a small in-memory database (a tree of paths) that really stores, seeded from seed.json; every callback is posted to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import app.model.KeyedRecord;

/**
 * One database per FirebaseApp (a new app, i.e. a new process, starts from the seed again).
 * seed.json (beside this class) holds the data a fresh install finds on the server: top-level
 * nodes whose children are named records; each record name is stored under
 * KeyedRecord.createKey(name), the key the app itself looks it up by.
 */
public class FirebaseDatabase {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime;
    private static final int[] lastRandChars = new int[12];

    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        loadSeed();
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    // There is no server to connect to: the data is always at hand, so both are accepted as is.
    public void goOnline() {
    }

    public void goOffline() {
    }

    //-----------------------------------------------------
    //                  Reads and writes
    //-----------------------------------------------------

    private Object valueAt(String path) {
        Object node = root;
        for (String segment : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    synchronized Task<Void> write(String path, Object value) {
        Object plain = CustomClassMapper.toPlain(value);

        Map<Registration, Object> before = new HashMap<>();
        for (Registration registration : registrations) {
            if (related(registration.path, path)) {
                before.put(registration, CustomClassMapper.deepCopy(valueAt(registration.path)));
            }
        }

        root = put(root, segments(path), 0, plain);

        for (Map.Entry<Registration, Object> entry : before.entrySet()) {
            dispatch(entry.getKey(), entry.getValue(), CustomClassMapper.deepCopy(valueAt(entry.getKey().path)));
        }

        // The Task completes on the next main-looper turn, after the listener events just queued,
        // whereas Firebase completes it only when the server confirms the write.
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    private static Object put(Object node, String[] segments, int index, Object value) {
        if (index == segments.length) {
            return value;
        }
        if (!(node instanceof Map) && value == null) {
            return node;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : CustomClassMapper.newNode();
        Object child = put(map.get(segments[index]), segments, index + 1, value);
        if (child == null) {
            map.remove(segments[index]);
        } else {
            map.put(segments[index], child);
        }
        return map.isEmpty() ? null : map;
    }

    //-----------------------------------------------------
    //                      Listeners
    //-----------------------------------------------------

    synchronized void addSingleValueListener(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(query.getRef(), CustomClassMapper.deepCopy(valueAt(query.path)), query.orderBy);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    synchronized void addValueListener(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener, null);
        registrations.add(registration);
        postValue(registration, CustomClassMapper.deepCopy(valueAt(query.path)));
    }

    synchronized void addChildListener(Query query, ChildEventListener listener) {
        Registration registration = new Registration(query, null, listener);
        registrations.add(registration);
        dispatch(registration, null, CustomClassMapper.deepCopy(valueAt(query.path)));
    }

    synchronized void removeListener(String path, Object listener) {
        for (Iterator<Registration> iterator = registrations.iterator(); iterator.hasNext(); ) {
            Registration registration = iterator.next();
            if (registration.path.equals(path) && (registration.valueListener == listener || registration.childListener == listener)) {
                registration.active = false;
                iterator.remove();
            }
        }
    }

    private void dispatch(final Registration registration, Object before, Object after) {
        if (registration.valueListener != null) {
            if (!Objects.equals(before, after)) {
                postValue(registration, after);
            }
            return;
        }
        Map<?, ?> oldChildren = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
        Map<?, ?> newChildren = after instanceof Map ? (Map<?, ?>) after : Collections.emptyMap();
        final ChildEventListener listener = registration.childListener;
        DatabaseReference ref = new DatabaseReference(this, registration.path);

        for (Map.Entry<?, ?> entry : oldChildren.entrySet()) {
            if (!newChildren.containsKey(entry.getKey())) {
                final DataSnapshot removed = new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue(), null);
                post(registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildRemoved(removed);
                    }
                });
            }
        }

        String previous = null;
        // onChildMoved is never raised. A child whose place under orderBy changes gets only
        // onChildChanged, whereas Firebase also reports the move.
        for (String key : orderedKeys(newChildren, registration.orderBy)) {
            final DataSnapshot child = new DataSnapshot(ref.child(key), newChildren.get(key), null);
            final String previousKey = previous;
            if (!oldChildren.containsKey(key)) {
                post(registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildAdded(child, previousKey);
                    }
                });
            } else if (!Objects.equals(oldChildren.get(key), newChildren.get(key))) {
                post(registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildChanged(child, previousKey);
                    }
                });
            }
            previous = key;
        }
    }

    private void postValue(final Registration registration, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, registration.path), value, registration.orderBy);
        post(registration, new Runnable() {
            @Override
            public void run() {
                registration.valueListener.onDataChange(snapshot);
            }
        });
    }

    // A listener removed before its event runs gets no more events.
    private void post(final Registration registration, final Runnable event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    event.run();
                }
            }
        });
    }

    private static final class Registration {
        final String path;
        final String orderBy;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.path = query.path;
            this.orderBy = query.orderBy;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    //-----------------------------------------------------
    //                  Paths, keys, order
    //-----------------------------------------------------

    static String[] segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments.toArray(new String[0]);
    }

    // A write at one path concerns listeners at, above or below it.
    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    /**
     * Children in key order, or, with orderByChild, by that child's value (Firebase's order: none,
     * false, true, numbers, strings, objects) and then by key.
     */
    static List<String> orderedKeys(final Map<?, ?> children, final String orderBy) {
        List<String> keys = new ArrayList<>();
        for (Object key : children.keySet()) {
            keys.add((String) key);
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                if (orderBy != null) {
                    int byValue = compareValues(childValue(children.get(a), orderBy), childValue(children.get(b), orderBy));
                    if (byValue != 0) {
                        return byValue;
                    }
                }
                return CustomClassMapper.KEY_ORDER.compare(a, b);
            }
        });
        return keys;
    }

    private static Object childValue(Object node, String child) {
        return node instanceof Map ? ((Map<?, ?>) node).get(child) : null;
    }

    private static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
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
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }

    /**
     * Firebase push ids: 8 characters of time, then 12 random ones (counted up within the same
     * millisecond), so they are unique and sort in creation order.
     */
    static synchronized String generatePushKey() {
        long now = System.currentTimeMillis();
        boolean duplicateTime = now == lastPushTime;
        lastPushTime = now;

        char[] timeChars = new char[8];
        for (int i = 7; i >= 0; i--) {
            timeChars[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        StringBuilder key = new StringBuilder(20).append(timeChars);
        if (!duplicateTime) {
            for (int i = 0; i < 12; i++) {
                lastRandChars[i] = random.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastRandChars[i] == 63) {
                lastRandChars[i] = 0;
                i--;
            }
            lastRandChars[i]++;
        }
        for (int i = 0; i < 12; i++) {
            key.append(PUSH_CHARS.charAt(lastRandChars[i]));
        }
        return key.toString();
    }

    //-----------------------------------------------------
    //                        Seed
    //-----------------------------------------------------

    private void loadSeed() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("com/google/firebase/database/seed.json is not on the classpath");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            JSONObject seed = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            for (Iterator<String> nodes = seed.keys(); nodes.hasNext(); ) {
                String node = nodes.next();
                JSONObject records = seed.getJSONObject(node);
                for (Iterator<String> names = records.keys(); names.hasNext(); ) {
                    String name = names.next();
                    String key = KeyedRecord.createKey(name);
                    // A name that KeyedRecord.createKey maps to null is left out of the seed.
                    if (key != null) {
                        root = put(root, new String[]{node, key}, 0, CustomClassMapper.toPlain(fromJson(records.get(name))));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("seed.json could not be read", e);
        }
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

}
