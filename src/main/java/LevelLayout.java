/*
 * Keeps the enemies of the current level in a vector. populate builds them from a per-level table
 * picked by the parent canvas's level, save and load write and read them as a count followed by
 * each enemy's own record, and render updates and draws each active enemy once per call while
 * dropping inactive ones. Both populate and load clear the vector first, so each replaces the
 * current set rather than adding to it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LevelLayout {
    /**
     * Every element is cast to Enemy in save and render, so only Enemy objects may be added.
     */
    public Vector items;

    private GameCanvas world;
    /**
     * Table chosen by the last populate call, with one row per enemy; if a later level matches no
     * case, the previous table stays and is rebuilt again.
     */
    private int[][] layout;
	
	public LevelLayout(GameCanvas parent) {
		this.world = parent;
		this.items = new Vector();

        // Runs before any enemy is created by populate or load on this layout.
        Enemy.init(parent);
	}

    public final void save(DataOutputStream out) {
        try {
            // The count goes first so load knows how many enemy records to read back.
            int size = this.items.size();
            out.writeInt(size);
        } catch (Exception err) {
            // A failed count write is only printed; the loop below still asks every enemy to write
            // its record.
            err.printStackTrace();
        }

        // Enemies are written in vector order, which is the order load adds them back.
        for (int i = 0; i < items.size(); i++) {
                Enemy m = (Enemy)items.elementAt(i);
                m.save(out);
        }
    }

    public final void load(DataInputStream in) {
        // Clearing first makes a load replace the current enemies instead of appending to them.
        this.clear();

        // Starts at zero so a failed readInt leaves the layout empty instead of reading records.
        int size = 0;
        try {
            size = in.readInt();
        } catch (Exception err) {
            err.printStackTrace();
        }

        for (int s = 0; s < size; s++) {
                // The no-argument enemy gets its state from its own load call on the same stream.
                Enemy e = new Enemy();
                e.load(in);
                items.addElement(e);
        }
    }

    public final void clear() {
        this.items.removeAllElements();
    }

    public final void populate() {
        // Clearing first means calling populate twice does not duplicate enemies.
        clear();

        // each row holds the four Enemy constructor arguments
        switch (world.level) {
            // A row such as {166 - 25, 1, 160, 160} is just the integers 141, 1, 160, 160 passed
            // to the constructor.
            case 1:
                layout = new int[][] {
                    {166, 4, 64, 0},
                    {166 - 25, 1, 160, 160},

                    {166, 6, 128, 0},
                    {166, 6, 160, 0},
                    {166, 3, 160, 0},
                    {166, 4, 192, 0},
                    {166, 3, 224, 0},
                    {166, 4, 256, 0},
                    {166, 3, 288, 0},
                    {166, 4, 320, 0},
                    {166, 3, 352, 0},
                    {166, 4, 384, 0},
                    {166, 4, 448, 0},
                    {166, 3, 480, 0},

                    {166 - 25, 1, 544, 608},

                    {166, 4, 704, 0},

                    {166 - 25, 1, 736, 800},

                    {166, 6, 992, 0},
                    {166, 6, 1028, 0},
                    {166, 6, 1042, 0},
                    {166, 6, 1056, 0},

                    {166, 6, 978, 0},
                    {166, 6, 964, 0},

                    {166, 4, 896, 0},
                    {166, 4, 960, 0},
                    {166, 4, 1024, 0},
                    {166, 4, 1088, 0},

                    {166, 4, 1152, 0},
                    {166, 4, 1216, 0},

                    {166 - 25, 1, 1312, 1376},
                    {166 - 25, 1, 1408, 1472},

                    {166, 7, 1450, 1472}
                };
                break;
                
            case 2:
                layout = new int[][] {
                    {166, 2, 64, 96},
                    {166, 2, 160, 224},
                    
                    {166 - 25, 1, 192, 256},
                    {166 - 25, 1, 224, 256},
                    
                    {166, 2, 352, 384},
                    
                    {166 + 16, 2, 416, 480},
                    {166 + 16, 2, 448, 480},
                    
                    {166, 3, 288, 0},
                    
                    {166, 2, 512, 576},
                    
                    {166, 2, 704, 736},
                    
                    {166, 2, 704, 768},
                    {166 - 25, 1, 704, 768},
                    
                    {166, 3, 640, 0},
                    {166, 3, 832, 0},
                    {166, 3, 896, 0},
                    {166, 3, 960, 0},
                    
                    {166 - 25, 1, 832, 896},
                    
                    {166, 2, 1024, 1056},
                    
                    {166 - 25, 1, 1152, 1248},
                    {166 - 25, 1, 1280, 1440},
                    {166 - 25, 1, 1280, 1376},
                    
                    {166, 3, 1120, 0},
                    {166, 3, 1184, 0},
                    
                    {166, 3, 1312, 0},
                    {166, 3, 1376, 0},
                    
                    {166, 7, 1450, 1472}
                };
                break;
                
            case 3:
                layout = new int[][] {
                    {166, 5, 64, 96},
                    {166, 4, 96, 0},
                    {166, 5, 192, 96},
                    
                    {166, 3, 256, 0},
                    {166, 8, 320, 0},
                    {166, 3, 384, 0},
                    {166, 4, 416, 0},
                    {166, 8, 448, 0},
                    
                    {166 + 16, 3, 544, 0},
                    {166 + 16, 8, 608, 0},
                    
                    {166, 4, 736, 0},
                    {166 + 16, 3, 768, 0},
                    
                    {166, 5, 896, 0},
                    {166, 3, 960, 0},
                    {166, 3, 1024, 0},
                    {166, 8, 1056, 0},
                    {166, 3, 1120, 0},
                    
                    {166, 4, 1152, 0},
                    {166, 5, 1184, 0},
                    {166, 4, 1216, 0},
                    {166, 8, 1280, 0},
                    {166, 3, 1344, 0},
                    {166, 4, 1376, 0},
                    {166, 3, 1408, 0},
                    
                    {166 - 10, 3, 1440, 0},
                    
                    {166, 7, 1482, 1504}
                };
                break;
        }
        
        // layout is still null if populate has never met a level with a case, and then nothing is
        // added.
        if (layout != null && layout.length > 0) {
            for (int i = 0; i < layout.length; i++) {
                // The row {166, 4, 64, 0} becomes new Enemy(166, 4, 64, 0), and rows are added in
                // table order.
                Enemy e = new Enemy(layout[i][0], layout[i][1], layout[i][2], layout[i][3]);
                items.addElement(e);
            }
        }        
    }
	
	/**
	 * update runs just before render for each active enemy, so each render call also advances the
	 * enemies one step.
	 */
	public final void render(Graphics g) {
            int i = 0;
            while (i < items.size()) {
                    Enemy m = (Enemy)items.elementAt(i);
                    if (m.active == true) {
                            m.update();
                            m.render(g);
                            // i advances only past a kept enemy.
                            i++;
                    } else {
                            // Removal shifts the next enemy into slot i, so i stays put. For items
                            // [A inactive, B active], A is removed, B moves to slot 0 and is
                            // handled on the next pass.
                            items.removeElementAt(i);
                    }
            }
	}
}
