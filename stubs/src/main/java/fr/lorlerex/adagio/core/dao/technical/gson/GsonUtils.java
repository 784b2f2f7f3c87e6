/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.core.dao.technical.gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Gson set up for the synchronization value objects exchanged with the server.
 * <ul>
 * <li>{@link Date}, {@link Timestamp} and {@link java.sql.Date} are written as
 * {@code "yyyy-MM-dd HH:mm:ss.SSS"}; reading also accepts {@code "yyyy-MM-dd HH:mm:ss"}
 * (the form the program stores) and {@code "yyyy-MM-dd"}.</li>
 * <li>Guava {@link Multimap}s (e.g. primary keys by table name) are written as a JSON object
 * whose values are arrays.</li>
 * </ul>
 */
public final class GsonUtils {

    /** Pattern used to write dates. */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    private static final String[] READ_DATE_PATTERNS = {DATE_PATTERN, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private GsonUtils() {
    }

    /** A new builder with the date and multimap handling above; callers may add to it. */
    public static GsonBuilder newBuilder() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(new DateAdapterFactory())
                .registerTypeAdapterFactory(new MultimapAdapterFactory());
    }

    /** Parses a date in one of the accepted patterns; the whole text must match. */
    private static Date parseDate(String text) {
        for (String pattern : READ_DATE_PATTERNS) {
            ParsePosition position = new ParsePosition(0);
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        throw new JsonSyntaxException("Unparseable date: " + text);
    }

    /** Handles java.util.Date and its java.sql subclasses, each read back as its own type. */
    private static final class DateAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Class<? super T> rawType = typeToken.getRawType();
            Function<Date, Date> converter;
            if (rawType == Date.class) {
                converter = date -> date;
            } else if (rawType == Timestamp.class) {
                converter = date -> new Timestamp(date.getTime());
            } else if (rawType == java.sql.Date.class) {
                converter = date -> new java.sql.Date(date.getTime());
            } else {
                return null;
            }
            @SuppressWarnings("unchecked")
            TypeAdapter<T> adapter = (TypeAdapter<T>) new TypeAdapter<Date>() {
                @Override
                public void write(JsonWriter out, Date value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        out.value(new SimpleDateFormat(DATE_PATTERN).format(value));
                    }
                }

                @Override
                public Date read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    return converter.apply(parseDate(in.nextString()));
                }
            };
            return adapter;
        }
    }

    /** Writes a multimap as {"key": [values...]}, and reads it back into a Guava multimap. */
    private static final class MultimapAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Class<? super T> rawType = typeToken.getRawType();
            if (!Multimap.class.isAssignableFrom(rawType)) {
                return null;
            }
            Supplier<Multimap<Object, Object>> factory;
            if (rawType.isAssignableFrom(ArrayListMultimap.class)) {
                factory = ArrayListMultimap::create;
            } else if (rawType.isAssignableFrom(LinkedHashMultimap.class)) {
                factory = LinkedHashMultimap::create;
            } else {
                return null;
            }

            Type keyType = Object.class;
            Type valueType = Object.class;
            if (typeToken.getType() instanceof ParameterizedType) {
                Type[] arguments = ((ParameterizedType) typeToken.getType()).getActualTypeArguments();
                if (arguments.length == 2 && isPlainType(arguments[0]) && isPlainType(arguments[1])) {
                    keyType = arguments[0];
                    valueType = arguments[1];
                }
            }
            @SuppressWarnings("unchecked")
            TypeAdapter<Map<Object, List<Object>>> mapAdapter = (TypeAdapter<Map<Object, List<Object>>>) gson.getAdapter(
                    TypeToken.getParameterized(Map.class, keyType, TypeToken.getParameterized(List.class, valueType).getType()));

            @SuppressWarnings("unchecked")
            TypeAdapter<T> adapter = (TypeAdapter<T>) new TypeAdapter<Multimap<Object, Object>>() {
                @Override
                public void write(JsonWriter out, Multimap<Object, Object> value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    Map<Object, List<Object>> map = new LinkedHashMap<>();
                    for (Map.Entry<Object, Collection<Object>> entry : value.asMap().entrySet()) {
                        map.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                    }
                    mapAdapter.write(out, map);
                }

                @Override
                public Multimap<Object, Object> read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    Map<Object, List<Object>> map = mapAdapter.read(in);
                    Multimap<Object, Object> multimap = factory.get();
                    for (Map.Entry<Object, List<Object>> entry : map.entrySet()) {
                        if (entry.getValue() != null) {
                            multimap.putAll(entry.getKey(), entry.getValue());
                        }
                    }
                    return multimap;
                }
            };
            return adapter;
        }

        private static boolean isPlainType(Type type) {
            return type instanceof Class || type instanceof ParameterizedType;
        }
    }
}
