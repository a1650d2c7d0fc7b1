/*
 * Stores five ints as one record through SaveManager's static record helpers. getScores decodes
 * the record into a new array, and saveScores sorts the caller's array in place before encoding
 * every entry back. The sort is what makes the stored row come back highest first.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The five best scores, highest first, in the record store "score".
 */
public class HighScoreStore {
    private final String storeName = "score";

    /**
     * Zeros while nothing is stored.
     */
    public int[] getScores() {
        int[] scores = new int[5];
        byte[] data = SaveManager.readRecord(this.storeName);
        if (data != null) {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            try {
                for (int i = 0; i < scores.length; i++) {
                    scores[i] = dis.readInt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return scores;
    }

    /**
     * Sorts the scores highest first, then stores them.
     */
    public void saveScores(int[] scores) {
        // Insertion sort, descending and in place, so the caller's array changes. For example {3,
        // 9, 5} becomes {9, 3, 5} and then {9, 5, 3}. Equal scores are never swapped.
        for (int i = 1; i < scores.length; i++) {
            for (int j = i; j > 0 && scores[j] > scores[j - 1]; j--) {
                int t = scores[j];
                scores[j] = scores[j - 1];
                scores[j - 1] = t;
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        try {
            for (int i = 0; i < scores.length; i++) {
                dos.writeInt(scores[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SaveManager.writeRecord(this.storeName, bytes.toByteArray());
    }
}
