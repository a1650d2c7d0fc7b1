/*
 * Keeps the current level's list of Enemy objects in a Vector. buildLayout fills the list from a
 * fixed per-level table, and saveBlocks and loadBlocks write and read it as a count followed by
 * each element's own data. updateAndRender runs once per call over the list: it updates and draws
 * active elements and drops inactive ones. Enemy.init receives the shared GameCanvas in the
 * constructor, before any of these methods create an Enemy.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BlockManager {
    /**
     * Holds only Enemy instances, since every reader casts elements to Enemy. It is public, so
     * other code can see and change the list directly.
     */
    public Vector blocks;
    private GameCanvas game;
    /**
     * Kept as a field between calls. For a level other than 1, 2 or 3, buildLayout leaves the
     * table from the last matching level in place and builds from it again.
     */
    private int[][] layout;

    public BlockManager(GameCanvas game) {
        this.game = game;
        blocks = new Vector();
        // Runs once per manager, before buildLayout or loadBlocks create any Enemy.
        Enemy.init(game);
    }

    /**
     * Writes the element count first, then each element in list order, which is the order
     * loadBlocks reads them back. If writing the count throws, the error is printed and the
     * elements are still written.
     */
    public final void saveBlocks(DataOutputStream dos) {
        try {
            dos.writeInt(blocks.size());
        } catch (Exception e) { e.printStackTrace(); }
        for (int i = 0; i < blocks.size(); i++) {
            Enemy b = (Enemy) blocks.elementAt(i);
            b.save(dos);
        }
    }

    /**
     * Replaces the current list rather than appending, because clear runs first. If reading the
     * count throws, count stays 0 and the list ends up empty.
     */
    public final void loadBlocks(DataInputStream dis) {
        clear();
        int count = 0;
        try {
            count = dis.readInt();
        } catch (Exception e) { e.printStackTrace(); }
        for (int i = 0; i < count; i++) {
            Enemy m = new Enemy();
            // Each Enemy reads its own record, so it must read exactly the bytes its save wrote,
            // or every later element is misaligned.
            m.load(dis);
            blocks.addElement(m);
        }
    }

    public final void clear() {
        blocks.removeAllElements();
    }


    /**
     * Discards the existing list and creates one element per row of the table for game.level.
     */
    public final void buildLayout() {

        clear();

        // each row holds the four constructor arguments of one element
        switch (game.level) {
            case 1:
                layout = new int[][] {
                        {182, 4, 64, 0},
                        {182 - 25, 1, 160, 160},
                        {182, 6, 128, 0},
                        {182, 6, 160, 0},
                        {182, 3, 160, 0},
                        {182, 4, 192, 0},
                        {182, 3, 224, 0},
                        {182, 4, 256, 0},
                        {182, 3, 288, 0},
                        {182, 4, 320, 0},
                        {182, 3, 352, 0},
                        {182, 4, 384, 0},
                        {182, 4, 448, 0},
                        {182, 3, 480, 0},
                        {182 - 25, 1, 544, 608},
                        {182, 4, 704, 0},
                        {182 - 25, 1, 736, 800},
                        {182, 6, 992, 0},
                        {182, 6, 1028, 0},
                        {182, 6, 1042, 0},
                        {182, 6, 1056, 0},
                        {182, 6, 978, 0},
                        {182, 6, 964, 0},
                        {182, 4, 896, 0},
                        {182, 4, 960, 0},
                        {182, 4, 1024, 0},
                        {182, 4, 1088, 0},
                        {182, 4, 1152, 0},
                        {182, 4, 1216, 0},
                        {182 - 25, 1, 1312, 1376},
                        {182 - 25, 1, 1408, 1472},
                        {182, 7, 1450, 1472}
                };
                break;

            case 2:
                layout = new int[][] {
                        {182, 2, 64, 96},
                        {182, 2, 160, 224},
                        {182 - 25, 1, 192, 256},
                        {182 - 25, 1, 224, 256},
                        {182, 2, 352, 384},
                        {182 + 16, 2, 416, 480},
                        {182 + 16, 2, 448, 480},
                        {182, 3, 288, 0},
                        {182, 2, 512, 576},
                        {182, 2, 704, 736},
                        {182, 2, 704, 768},
                        {182 - 25, 1, 704, 768},
                        {182, 3, 640, 0},
                        {182, 3, 832, 0},
                        {182, 3, 896, 0},
                        {182, 3, 960, 0},
                        {182 - 25, 1, 832, 896},
                        {182, 2, 1024, 1056},
                        {182 - 25, 1, 1152, 1248},
                        {182 - 25, 1, 1280, 1440},
                        {182 - 25, 1, 1280, 1376},
                        {182, 3, 1120, 0},
                        {182, 3, 1184, 0},
                        {182, 3, 1312, 0},
                        {182, 3, 1376, 0},
                        {182, 7, 1450, 1472},
                };
                break;

            case 3:
                layout = new int[][] {
                        {182, 5, 64, 96},
                        {182, 4, 96, 0},
                        {182, 5, 192, 96},
                        {182, 3, 256, 0},
                        {182, 8, 320, 0},
                        {182, 3, 384, 0},
                        {182, 4, 416, 0},
                        {182, 8, 448, 0},
                        {182 + 16, 3, 544, 0},
                        {182 + 16, 8, 608, 0},
                        {182, 4, 736, 0},
                        {182 + 16, 3, 768, 0},
                        {182, 5, 896, 0},
                        {182, 3, 960, 0},
                        {182, 3, 1024, 0},
                        {182, 8, 1056, 0},
                        {182, 3, 1120, 0},
                        {182, 4, 1152, 0},
                        {182, 5, 1184, 0},
                        {182, 4, 1216, 0},
                        {182, 8, 1280, 0},
                        {182, 3, 1344, 0},
                        {182, 4, 1376, 0},
                        {182, 3, 1408, 0},
                        {182 - 10, 3, 1440, 0},
                        {182, 7, 1482, 1504},
                };
                break;
        }

        // Skips building when no table has been assigned yet, that is, when no call so far has
        // seen level 1, 2 or 3.
        if (layout == null || layout.length <= 0) return;
        for (int i = 0; i < layout.length; i++) {
            // Column order matches the constructor's parameter order. For example, level 1's first
            // row {182, 4, 64, 0} becomes new Enemy(182, 4, 64, 0).
            Enemy m = new Enemy(layout[i][0], layout[i][1], layout[i][2], layout[i][3]);
            blocks.addElement(m);
        }
    }

    public final void updateAndRender(Graphics g) {
        int i = 0;
        // The index advances only when an element is kept. A removal shifts the next element into
        // slot i, so it is still processed. For example, with [A inactive, B active], A is removed
        // at 0, then B is found at 0, updated, drawn, and i becomes 1.
        while (i < blocks.size()) {
            Enemy m = (Enemy) blocks.elementAt(i);
            if (m.active) {
                m.update();
                // Updating before rendering means each element is drawn in its new state for this
                // call.
                m.render(g);
                i++;
            } else {
                blocks.removeElementAt(i);
            }
        }
    }
}
