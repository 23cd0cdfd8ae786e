/*
 * Stores and reads string values by key in a named record store through RecordStoreCache. Each
 * value is written with DataOutputStream.writeUTF and read back with readUTF. saveValue calls
 * loadValue to decide whether to update an existing record or add a new one. getField picks one
 * field out of comma-separated text by its position.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveData {
    public static void saveValue(String storeName, String key, String value) {
        RecordStoreCache store = new RecordStoreCache(storeName, 10);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // writeUTF throws UTFDataFormatException, an IOException, when the encoded value
            // exceeds 65535 bytes; it is caught below and nothing is stored.
            dos.writeUTF(value);
            byte[] data = bos.toByteArray();
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            RecordEntry rec = new RecordEntry(key, dis);
            // A non-null value means a record with this key exists, so the first record whose name
            // matches is overwritten; otherwise a new record is added.
            String existing = SaveData.loadValue(storeName, key);
            if (existing != null) {
                for (int i = 0; i < store.count; ++i) {
                    if (!store.getName(i).equals(key)) continue;
                    store.update(i, rec);
                    break;
                }
            } else {
                store.add(rec);
            }
            dos.close();
            bos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static String loadValue(String storeName, String key) {
        String result = null;
        RecordEntry rec = null;
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        RecordStoreCache store = new RecordStoreCache(storeName, 10);
        // Every record is scanned, so when several share the key, the last one's value is
        // returned; null means no match or a failed read.
        if (store.count > 0) {
            for (int i = 0; i < store.count; ++i) {
                rec = store.get(i);
                if (!store.getName(i).equals(key)) continue;
                bis = new ByteArrayInputStream(rec.data);
                dis = new DataInputStream(bis);
                try {
                    result = dis.readUTF();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    // Returns the comma-separated field at the given index.
    public static String getField(String str, int index) {
        // Each loop step drops everything up to the first comma: "a,b,c" gives "a" for 0, "b" for
        // 1 (cut at the next comma) and "c" for 2. Index 3 runs past the end twice, so pastEnd
        // reaches 2 and null is returned. A null str throws NullPointerException.
        String remaining = str;
        int commaPos = remaining.indexOf(',');
        int pastEnd = 0;
        int i = 0;
        if (index > 0) {
            for (i = 0; i < index; ++i) {
                int pos = remaining.indexOf(',');
                remaining = remaining.substring(pos + 1);
                commaPos = remaining.indexOf(',');
                if (commaPos != -1) continue;
                ++pastEnd;
            }
        }
        if (commaPos != -1) {
            remaining = remaining.substring(0, commaPos);
        } else if (pastEnd > 1) {
            return null;
        }
        return remaining;
    }
}
