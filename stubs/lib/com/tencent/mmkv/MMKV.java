// Stand-in for MMKV (com.tencent.mmkv), whose served AAR is native code for Android devices only.
// Only the members StoreBox calls. A key-value store per id, kept in memory and written whole on
// every change to <files dir>/mmkv/<id>, so a value saved in one launch is read in the next. Each
// entry is written as key, type tag and value; Parcelable values are kept as their Parcel bytes and
// rebuilt through the class's CREATOR.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";
    private static File rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final HashMap<String, Object> values;

    /** A Parcelable value, as the bytes its writeToParcel wrote. */
    private static final class ParcelBytes {
        final byte[] bytes;

        ParcelBytes(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    private MMKV(File file) {
        this.file = file;
        this.values = load(file);
    }

    /**
     * Sets the folder the stores live in (<files dir>/mmkv). Stores are read again from there on
     * their next use, as at the start of a new launch.
     */
    public static synchronized void initialize(Context context) {
        // MMKV.initialize returns the root folder's path as a String, but this stub returns
        // nothing. The folder chosen, <files dir>/mmkv, is the same.
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        instances.clear();
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static synchronized MMKV mmkvWithID(String id) {
        if (rootDir == null) {
            throw new IllegalStateException("You should call MMKV.initialize() first.");
        }
        MMKV mmkv = instances.get(id);
        if (mmkv == null) {
            mmkv = new MMKV(new File(rootDir, id));
            instances.put(id, mmkv);
        }
        return mmkv;
    }

    // ---- encode ----

    /** A null value removes the key. */
    public void encode(String key, String value) {
        put(key, value);
    }

    /**
     * Each encode overload here returns nothing, unlike MMKV, whose encode methods return a
     * boolean telling whether the write succeeded; a failed write here instead throws
     * IllegalStateException from save.
     */
    public void encode(String key, int value) {
        put(key, value);
    }

    public void encode(String key, long value) {
        put(key, value);
    }

    public void encode(String key, float value) {
        put(key, value);
    }

    public void encode(String key, double value) {
        put(key, value);
    }

    public void encode(String key, boolean value) {
        put(key, value);
    }

    public void encode(String key, Set<String> value) {
        put(key, value == null ? null : new HashSet<>(value));
    }

    public void encode(String key, byte[] value) {
        put(key, value == null ? null : value.clone());
    }

    public void encode(String key, Parcelable value) {
        if (value == null) {
            put(key, null);
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            put(key, new ParcelBytes(parcel.marshall()));
        } finally {
            parcel.recycle();
        }
    }

    // ---- decode ----

    public synchronized String decodeString(String key, String defaultValue) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : defaultValue;
    }

    public float decodeFloat(String key) {
        return decodeFloat(key, 0f);
    }

    public synchronized float decodeFloat(String key, float defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : defaultValue;
    }

    public double decodeDouble(String key) {
        return decodeDouble(key, 0d);
    }

    public synchronized double decodeDouble(String key, double defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : defaultValue;
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    /** null when the key holds no string set. */
    @SuppressWarnings("unchecked")
    public synchronized Set<String> decodeStringSet(String key) {
        Object v = values.get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : null;
    }

    /** null when the key holds no bytes. */
    public synchronized byte[] decodeBytes(String key) {
        Object v = values.get(key);
        return v instanceof byte[] ? ((byte[]) v).clone() : null;
    }

    /** null when the key holds no Parcelable. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        Object v;
        synchronized (this) {
            v = values.get(key);
        }
        if (!(v instanceof ParcelBytes) || tClass == null) {
            return null;
        }
        byte[] bytes = ((ParcelBytes) v).bytes;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException(tClass.getName() + " has no public CREATOR", e);
        } finally {
            parcel.recycle();
        }
    }

    // ---- remove ----

    public synchronized void remove(String key) {
        // MMKV's own remove comes from the SharedPreferences.Editor it implements and returns that
        // editor. This one returns nothing, and it rewrites the file only when the key was
        // present.
        if (values.remove(key) != null) {
            save();
        }
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        boolean changed = false;
        for (String key : keys) {
            changed |= values.remove(key) != null;
        }
        if (changed) {
            save();
        }
    }

    // ---- storage ----

    private synchronized void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        save();
    }

    private static HashMap<String, Object> load(File file) {
        HashMap<String, Object> map = new HashMap<>();
        if (!file.isFile()) {
            return map;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            while (true) {
                int keyLength;
                try {
                    keyLength = in.readInt();
                } catch (EOFException end) {
                    return map;
                }
                String key = readString(in, keyLength);
                char type = in.readChar();
                switch (type) {
                    case 'S': map.put(key, readString(in)); break;
                    case 'I': map.put(key, in.readInt()); break;
                    case 'J': map.put(key, in.readLong()); break;
                    case 'F': map.put(key, in.readFloat()); break;
                    case 'D': map.put(key, in.readDouble()); break;
                    case 'Z': map.put(key, in.readBoolean()); break;
                    case 'T': {
                        int n = in.readInt();
                        HashSet<String> set = new HashSet<>();
                        for (int i = 0; i < n; i++) {
                            set.add(readString(in));
                        }
                        map.put(key, set);
                        break;
                    }
                    case 'B': map.put(key, readBytes(in)); break;
                    case 'P': map.put(key, new ParcelBytes(readBytes(in))); break;
                    default: throw new IOException("unknown type " + type + " for key " + key);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return readString(in, in.readInt());
    }

    private static String readString(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }

    /** Writes the whole store to a temporary file, then puts it in place of the old one. */
    @SuppressWarnings("unchecked")
    private void save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                Object v = e.getValue();
                writeString(out, e.getKey());
                if (v instanceof String) {
                    out.writeChar('S');
                    writeString(out, (String) v);
                } else if (v instanceof Integer) {
                    out.writeChar('I');
                    out.writeInt((Integer) v);
                } else if (v instanceof Long) {
                    out.writeChar('J');
                    out.writeLong((Long) v);
                } else if (v instanceof Float) {
                    out.writeChar('F');
                    out.writeFloat((Float) v);
                } else if (v instanceof Double) {
                    out.writeChar('D');
                    out.writeDouble((Double) v);
                } else if (v instanceof Boolean) {
                    out.writeChar('Z');
                    out.writeBoolean((Boolean) v);
                } else if (v instanceof Set) {
                    Set<String> set = (Set<String>) v;
                    out.writeChar('T');
                    out.writeInt(set.size());
                    for (String item : set) {
                        writeString(out, item);
                    }
                } else if (v instanceof byte[]) {
                    out.writeChar('B');
                    out.writeInt(((byte[]) v).length);
                    out.write((byte[]) v);
                } else {
                    byte[] bytes = ((ParcelBytes) v).bytes;
                    out.writeChar('P');
                    out.writeInt(bytes.length);
                    out.write(bytes);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        if (!tmp.renameTo(file)) {
            throw new IllegalStateException("cannot replace " + file);
        }
    }
}
