import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows GameCanvas and runs its loop on a thread of its own; when the loop ends
 * ("退出游戏") the MIDlet ends.
 */
public class GameMIDlet extends MIDlet implements Runnable {
    private GameCanvas canvas;

    protected void startApp() {
        if (this.canvas == null) {
            this.canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(this.canvas);
            new Thread(this).start();
        }
    }

    public void run() {
        this.canvas.runLoop();
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
