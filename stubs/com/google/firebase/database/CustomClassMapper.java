// Stand-in for Firebase Realtime Database's class mapper: turns app objects into the stored tree (Maps, Lists, String, Long, Double, Boolean) and back.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stored form: a node is a TreeMap of String to node, or a leaf (String, Long, Double, Boolean).
 * Empty maps and nulls are not stored, and Lists are stored as maps keyed "0", "1", ... as
 * Firebase does. POJOs map through their public instance fields and a no-arg constructor;
 * fields marked @Exclude are skipped and properties without a field are ignored.
 */
class CustomClassMapper {

    /**
     * Firebase key order: keys that read as 32-bit integers first, numerically, then the others
     * as strings.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static TreeMap<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = newNode();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putPlain(map, String.valueOf(entry.getKey()), entry.getValue());
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            TreeMap<String, Object> map = newNode();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putPlain(map, String.valueOf(i), list.get(i));
            }
            return map.isEmpty() ? null : map;
        }
        // Enums fall through to here. An enum with no public instance fields stores nothing,
        // whereas Firebase stores an enum as its name.
        TreeMap<String, Object> map = newNode();
        for (Field field : mappedFields(value.getClass())) {
            try {
                putPlain(map, field.getName(), field.get(value));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putPlain(Map<String, Object> map, String key, Object value) {
        Object plain = toPlain(value);
        if (plain != null) {
            map.put(key, plain);
        }
    }

    static Object deepCopy(Object plain) {
        if (!(plain instanceof Map)) {
            return plain;
        }
        TreeMap<String, Object> copy = newNode();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) plain).entrySet()) {
            copy.put((String) entry.getKey(), deepCopy(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromPlain(Object plain, Class<T> type) {
        return (T) convert(plain, type);
    }

    private static Object convert(Object plain, Type type) {
        Class<?> raw = rawClass(type);
        if (plain == null) {
            if (raw == boolean.class) return false;
            if (raw.isPrimitive()) return convertNumber(0L, raw);
            return null;
        }
        if (raw == Object.class) {
            // With Object the data comes back as nested Maps even where the keys are 0, 1, 2 and
            // so on, whereas Firebase returns such array-like children as Lists.
            return deepCopy(plain);
        }
        if (raw == String.class) {
            if (plain instanceof String) return plain;
            throw new RuntimeException("Failed to convert value of type " + plain.getClass().getName() + " to String");
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (plain instanceof Boolean) return plain;
            throw new RuntimeException("Failed to convert value of type " + plain.getClass().getName() + " to boolean");
        }
        if (Number.class.isAssignableFrom(raw) || raw.isPrimitive()) {
            if (plain instanceof Number) return convertNumber((Number) plain, raw);
            throw new RuntimeException("Failed to convert value of type " + plain.getClass().getName() + " to " + raw.getName());
        }
        if (!(plain instanceof Map)) {
            throw new RuntimeException("Failed to convert value of type " + plain.getClass().getName() + " to " + raw.getName());
        }
        Map<?, ?> node = (Map<?, ?>) plain;
        if (Map.class.isAssignableFrom(raw)) {
            Type valueType = typeArgument(type, 1);
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : node.entrySet()) {
                map.put((String) entry.getKey(), convert(entry.getValue(), valueType));
            }
            return map;
        }
        if (List.class.isAssignableFrom(raw)) {
            Type elementType = typeArgument(type, 0);
            List<Object> list = new ArrayList<>();
            // Any map reads as the list of its values in key order, so {"0": a, "2": c} gives [a,
            // c], whereas Firebase puts null in such a gap.
            for (Object element : node.values()) {
                list.add(convert(element, elementType));
            }
            return list;
        }
        try {
            Constructor<?> constructor = raw.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Field field : mappedFields(raw)) {
                if (node.containsKey(field.getName()) && !Modifier.isFinal(field.getModifiers())) {
                    field.set(object, convert(node.get(field.getName()), field.getGenericType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Class " + raw.getName() + " does not define a no-argument constructor.", e);
        }
    }

    private static Object convertNumber(Number number, Class<?> raw) {
        if (raw == int.class || raw == Integer.class) return number.intValue();
        if (raw == long.class || raw == Long.class) return number.longValue();
        if (raw == double.class || raw == Double.class) return number.doubleValue();
        if (raw == float.class || raw == Float.class) return number.floatValue();
        if (raw == short.class || raw == Short.class) return number.shortValue();
        if (raw == byte.class || raw == Byte.class) return number.byteValue();
        return number;
    }

    private static List<Field> mappedFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                    || field.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            fields.add(field);
        }
        return fields;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return type instanceof Class ? (Class<?>) type : Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[index];
        }
        return Object.class;
    }

}
