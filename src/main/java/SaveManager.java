import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved game: one record of GameCanvas.saveState in the record store "save".
 */
public class SaveManager {
    private static final String storeName = "save";

    public boolean hasSaveGame() {
        return readRecord(storeName) != null;
    }

    public void save(GameCanvas game) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        game.saveState(new DataOutputStream(bytes));
        writeRecord(storeName, bytes.toByteArray());
    }

    /**
     * Load step 1: the level, lives and score, which the map and the enemies are built from.
     */
    public void prepareLoad(GameCanvas game) {
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(readRecord(storeName)));
            game.level = dis.readInt();
            game.lives = dis.readInt();
            game.score = dis.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load step 10, after every sub-screen is rebuilt: the whole record.
     */
    public void finishLoad(GameCanvas game) {
        byte[] data = readRecord(storeName);
        if (data != null) {
            game.loadState(new DataInputStream(new ByteArrayInputStream(data)));
        }
    }

    /**
     * The first record of the named store, or null when there is none.
     */
    static byte[] readRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Makes data the first record of the named store.
     */
    static void writeRecord(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
