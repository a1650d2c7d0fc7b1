/*
 * Runs the real MIDlet in the emulator and polls up to 100 times, 50 ms apart. It waits first for
 * the menu loop to leave the splash on its own, then for the current MIDlet to change after up
 * wraps the cursor to the last main-menu entry and fire picks it.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameMIDletTest {
    @Test
    public void theMidletShowsTheGameWhoseLoopLeavesTheSplashAndExitEndsIt() throws Exception {
        Phone p = new Phone();
        for (int i = 0; i < 100 && !Integer.valueOf(2).equals(p.menu("screenState")); i++) {
            Thread.sleep(50);
        }
        assertEquals("the run loop paints the splash away by itself", 2, p.menu("screenState"));
        p.up().fire();
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == Phone.midlet; i++) {
            Thread.sleep(50);
        }
        assertEquals(false, Phone.get(p.canvas, "running"));
        assertNotSame("退出 destroys the MIDlet", Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
