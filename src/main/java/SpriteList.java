/*
 * Keeps a level's bullets in one Vector and drives them each frame: render draws every active
 * bullet, runs its collision check by kind, and drops inactive ones. writeItems and readItems
 * store and restore the active bullets as a count followed by each bullet's own data. shiftX moves
 * the active bullets horizontally by one offset.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SpriteList {
    private Vector items;
    private GameCanvas game;

    public SpriteList(final GameCanvas game) {
        this.game = game;
        this.items = new Vector();
    }

    public final void writeItems(final DataOutputStream dataOutputStream) {
        // only active bullets are written, so only they are counted
        int activeCount = 0;
        for (int i = 0; i < this.items.size(); ++i) {
            if (((Bullet) this.items.elementAt(i)).active) {
                ++activeCount;
            }
        }
        try {
            dataOutputStream.writeInt(activeCount);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < this.items.size(); ++i) {
            final Bullet bullet = (Bullet) this.items.elementAt(i);
            if (bullet.active) {
                bullet.save(dataOutputStream);
            }
        }
    }

    /**
     * Appends to the existing list rather than replacing it. If the count cannot be read it stays
     * 0 and nothing is loaded.
     */
    public final void readItems(final DataInputStream dataInputStream) {
        int count = 0;
        try {
            count = dataInputStream.readInt();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < count; ++i) {
            final Bullet bullet = new Bullet();
            bullet.load(dataInputStream);
            this.add(bullet);
        }
    }

    public final void add(final Bullet bullet) {
        this.items.addElement(bullet);
    }

    public void render(final Graphics graphics) {
        int i = 0;
        // i advances only when a bullet is kept. Removing an element shifts the next one into slot
        // i, so that bullet is still examined in the same pass.
        while (i < this.items.size()) {
            final Bullet bullet = (Bullet) this.items.elementAt(i);
            if (bullet.active) {
                // Drawing comes before the collision check, so a bullet that hits something is
                // still drawn this frame.
                bullet.render(graphics);
                // Limit 1 bullets are tested against game.enemies.blocks and limit 2 bullets
                // against the player; bullets with any other limit are only drawn.
                switch (bullet.limit) {
                    case 1: {
                        bullet.checkEnemies(this.game.enemies.blocks);
                        break;
                    }
                    case 2: {
                        bullet.checkPlayerHit(this.game.player);
                        break;
                    }
                }
                this.items.setElementAt(bullet, i);
                ++i;
            }
            else {
                this.items.removeElementAt(i);
            }
        }
    }

    /**
     * Bullet.loadImages runs again with this game on every clear.
     */
    public void clear() {
        this.items.removeAllElements();
        Bullet.loadImages(this.game);
    }

    /**
     * Inactive bullets are skipped and keep their old x until render removes them.
     */
    public final void shiftX(final int dx) {
        for (int i = 0; i < this.items.size(); ++i) {
            final Bullet bullet = (Bullet) this.items.elementAt(i);
            if (bullet.active) {
                bullet.moveX(dx);
                this.items.setElementAt(bullet, i);
            }
        }
    }
}
