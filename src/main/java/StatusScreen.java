/*
 * Holds every screen effect in one Vector that render walks each frame, drawing active effects and
 * removing finished ones in the same pass. saveState writes a count and then only the active
 * effects. loadState reads that count and appends that many new Effects, so effects already in the
 * list stay unless load has cleared it first.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The effects on screen: explosions (Effect kind 1) and splashes (kind 2), in screen coordinates.
 * Each is drawn until its animation ends and is then dropped.
 */
public class StatusScreen {
    private Vector effects;

    public StatusScreen() {
        this.effects = new Vector();
    }

    /**
     * The count comes first so loadState knows how many effects follow.
     */
    public final void saveState(final DataOutputStream dataOutputStream) {
        // Finished effects can sit in the list until the next render drops them, so they are left
        // out of the count to match what is written below.
        int activeCount = 0;
        for (int i = 0; i < this.effects.size(); ++i) {
            if (((Effect) this.effects.elementAt(i)).active) {
                ++activeCount;
            }
        }
        try {
            dataOutputStream.writeInt(activeCount);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < this.effects.size(); ++i) {
            final Effect effect = (Effect) this.effects.elementAt(i);
            if (effect.active) {
                effect.save(dataOutputStream);
            }
        }
    }

    public final void loadState(final DataInputStream dataInputStream) {
        int count = 0;
        try {
            count = dataInputStream.readInt();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < count; ++i) {
            final Effect effect = new Effect();
            effect.load(dataInputStream);
            this.effects.addElement(effect);
        }
    }

    public final void addExplosion(final int x, final int y) {
        this.effects.addElement(new Effect(x, y, 1));
    }

    public final void addSplash(final int x, final int y) {
        this.effects.addElement(new Effect(x, y, 2));
    }

    public void render(final Graphics graphics) {
        int i = 0;
        // i advances only past an effect that stays; after removeElementAt the next effect moves
        // into slot i, so none is skipped.
        while (i < this.effects.size()) {
            final Effect effect = (Effect) this.effects.elementAt(i);
            if (effect.active) {
                effect.render(graphics);
                ++i;
            }
            else {
                this.effects.removeElementAt(i);
            }
        }
    }

    public void load() {
        this.effects.removeAllElements();
        Effect.loadImages();
    }
}
