// Stand-in for protobuf-lite's GeneratedMessageLite: a tile proto message keeps its fields by field number.
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class ProtoMessage implements Serializable, Cloneable {
    public TreeMap<Integer, Object> fields = new TreeMap<>();
    // Set by MessageBuilder.build(); a built message is copied before the next write.
    public transient boolean built;

    public boolean has(int number) {
        return fields.containsKey(number);
    }

    public Object get(int number) {
        return fields.get(number);
    }

    public void set(int number, Object value) {
        fields.put(number, value);
    }

    public void clear(int number) {
        fields.remove(number);
    }

    @SuppressWarnings("unchecked")
    public List<Object> list(int number) {
        List<Object> list = (List<Object>) fields.get(number);
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
    }

    @SuppressWarnings("unchecked")
    public void add(int number, Object value) {
        List<Object> list = (List<Object>) fields.get(number);
        if (list == null) {
            list = new ArrayList<>();
            fields.put(number, list);
        }
        list.add(value);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> map(int number) {
        Map<String, Object> map = (Map<String, Object>) fields.get(number);
        return map == null ? Collections.emptyMap() : Collections.unmodifiableMap(map);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> mutableMap(int number) {
        Map<String, Object> map = (Map<String, Object>) fields.get(number);
        if (map == null) {
            map = new LinkedHashMap<>();
            fields.put(number, map);
        }
        return map;
    }

    // Copies the field table and its lists and maps; the messages inside are shared, as they are
    // built and never written again.
    @SuppressWarnings("unchecked")
    public ProtoMessage copy() {
        try {
            ProtoMessage copy = (ProtoMessage) super.clone();
            copy.fields = new TreeMap<>();
            for (Map.Entry<Integer, Object> entry : fields.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof List) {
                    value = new ArrayList<>((List<Object>) value);
                } else if (value instanceof Map) {
                    value = new LinkedHashMap<>((Map<String, Object>) value);
                }
                copy.fields.put(entry.getKey(), value);
            }
            copy.built = false;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes Java object serialization of the whole message, not the protobuf wire format that
     * GeneratedMessageLite.toByteArray produces, so these bytes read back only through parseFrom
     * here.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Gives back whatever message class was serialized; a protobuf parseFrom decodes wire format
     * into its own fixed type and throws InvalidProtocolBufferException on bad bytes.
     */
    public static ProtoMessage parseFrom(byte[] bytes) throws DeserializationException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (ProtoMessage) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new DeserializationException(e);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + fields;
    }
}
