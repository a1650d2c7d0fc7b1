import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless device with memory storage, then drives a
 * GameCanvas as a phone does: key presses into keyPressed, frames painted into an Image.
 */
public class Phone {
    static GameMIDlet midlet;
    final GameCanvas canvas;
    final Image screen = Image.createImage(176, 220);

    static synchronized GameCanvas start() {
        if (midlet == null) {
            Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
            midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        }
        Display display = Display.getDisplay(midlet);
        for (int i = 0; i < 100 && display.getCurrent() == null; i++) {
            Thread.yield();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }
        return (GameCanvas) display.getCurrent();
    }

    /** The canvas the MIDlet shows. */
    Phone() {
        this(start());
    }

    Phone(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /** A second game made as GameMIDlet makes its own, for tests that need a fresh one. */
    static Phone fresh() {
        start();
        PaymentMenu.getInstance().handleKey(-7);
        return new Phone(new GameCanvas());
    }

    /** A private field's value, for what the screen shows only as art. */
    static Object get(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    Object menu(String name) {
        return get(get(canvas, "menuScreen"), name);
    }

    Phone frames(int n) {
        for (int i = 0; i < n; i++) {
            canvas.paint(screen.getGraphics());
        }
        return this;
    }

    Phone press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        return this;
    }

    Phone hold(int gameAction) {
        canvas.keyPressed(canvas.getKeyCode(gameAction));
        return this;
    }

    Phone release(int gameAction) {
        canvas.keyReleased(canvas.getKeyCode(gameAction));
        return this;
    }

    Phone action(int gameAction) {
        return press(canvas.getKeyCode(gameAction));
    }

    Phone up() { return action(Canvas.UP); }
    Phone down() { return action(Canvas.DOWN); }
    Phone fire() { return action(Canvas.FIRE); }
    Phone leftSoft() { return press(-6); }
    Phone rightSoft() { return press(-7); }

    int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** New game from the main menu, through the loading bar and the title, into play. */
    Phone newGame() {
        frames(10);
        fire();
        frames(11 + 21);
        return this;
    }

    /** In play on level 1 with no enemies, so that a test places its own. */
    static Phone playing() {
        Phone p = fresh().newGame();
        p.canvas.enemies.blocks.removeAllElements();
        return p;
    }

    /** The last blood of the last life is lost to a touch; the death pause ends at the buy-a-life prompt. */
    Phone lastLifeLost() {
        canvas.lives = 1;
        canvas.player.lives = 1;
        place(182, 5, 30, 0);
        return frames(1 + 21);
    }

    Enemy place(int y, int kind, int minX, int maxX) {
        Enemy e = new Enemy(y, kind, minX, maxX);
        canvas.enemies.blocks.addElement(e);
        return e;
    }

    java.util.Vector shots() {
        return (java.util.Vector) get(canvas.bullets, "items");
    }

    java.util.Vector effects() {
        return (java.util.Vector) get(canvas.effects, "effects");
    }

    Actor ring() {
        return (Actor) get(canvas.ring, "ring");
    }
}
