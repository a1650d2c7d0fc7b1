/*
 * Drives a simulated phone through key presses and frames to check saving and loading of a game in
 * progress. Saving is done either with '#' or through the game menu's save entry, after which the
 * next key leaves the saved page. Loading is done from the main menu, both in the same run and on
 * a freshly built phone. SaveManager is queried directly, and the restart cases rely on the save
 * outliving the Phone that made it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SaveTest {
    @Test
    public void hashSavesShowsTheSavedPageAndAKeyReturnsToPlay() {
        Phone p = Phone.playing();
        p.press('#');
        assertTrue(new SaveManager().hasSaveGame());
        assertEquals(6, p.canvas.gameState);
        p.frames(1);
        // One frame after saving, the saved page is drawn, and the test expects the pixel at (2,
        // 2) to be 0.
        assertEquals(0, p.pixel(2, 2));
        // Any key leaves the saved page and returns to state 3, the state assertSaved later
        // expects for a restored game.
        p.press('1');
        assertEquals(3, p.canvas.gameState);
    }

    @Test
    public void gameMenuSaveReturnsToTheGameMenuWhichThenSkipsIt() {
        Phone p = Phone.playing();
        p.leftSoft().down().fire();
        assertEquals(6, p.canvas.gameState);
        assertTrue(new SaveManager().hasSaveGame());
        p.frames(1).press('1');
        assertEquals(0, p.canvas.gameState);
        assertEquals(5, p.menu("screenState"));
        // After a save from the game menu, moving down goes from index 0 straight to 2, and moving
        // up goes from 2 back to 0, so entry 1 is skipped until the menu is reopened.
        p.down();
        assertEquals(2, p.menu("menuIndex"));
        p.up();
        assertEquals(0, p.menu("menuIndex"));
        p.fire();
        p.leftSoft().down();
        assertEquals("opened again, the game menu offers the save", 1, p.menu("menuIndex"));
    }

    @Test
    public void loadBringsBackTheSavedGameAfterMainMenuAndAfterARestart() {
        Phone p = Phone.playing();
        // The two placements differ only in x (300 and 400), so assertSaved can tell from
        // elementAt(1) that enemy order was kept.
        p.place(182, 5, 300, 0);
        p.place(182, 5, 400, 0);
        p.hold(Canvas.RIGHT).frames(3).release(Canvas.RIGHT).frames(1);
        p.fire().frames(2);
        p.canvas.effects.addExplosion(10, 100);
        p.canvas.ring.startEffect(120);
        p.canvas.score = 150;
        p.canvas.lives = 1;
        p.press('#').press('1');

        // Everything is changed after the save so that the later asserts can only pass if the load
        // restores it.
        p.canvas.ring.reset();
        p.hold(Canvas.RIGHT).frames(4).release(Canvas.RIGHT).frames(10);
        p.canvas.score = 0;
        p.canvas.lives = 2;
        p.canvas.enemies.blocks.removeAllElements();
        p.leftSoft().down().down().down().down().fire();
        assertEquals(2, p.menu("screenState"));
        p.frames(1).down();
        assertEquals("载入进度 is reachable", 1, p.menu("menuIndex"));
        p.fire().frames(11);
        assertSaved(p);

        // A fresh phone reaches the main menu after 10 frames, and one step down selects load at
        // index 1.
        Phone restarted = Phone.fresh().frames(10).down();
        assertEquals(1, restarted.menu("menuIndex"));
        restarted.fire().frames(11);
        assertSaved(restarted);
    }

    /**
     * The expected values are those set before the save; x 30 and scrollX 15 come from holding
     * right for three frames.
     */
    private static void assertSaved(Phone p) {
        assertEquals(3, p.canvas.gameState);
        assertEquals(1, p.canvas.level);
        assertEquals(1, p.canvas.lives);
        assertEquals(150, p.canvas.score);
        assertEquals(30, p.canvas.player.x);
        assertEquals(182, p.canvas.player.y);
        assertEquals(15, p.canvas.stage.scrollX);
        assertEquals(2, p.canvas.enemies.blocks.size());
        assertEquals(400, ((Enemy) p.canvas.enemies.blocks.elementAt(1)).x);
        assertEquals(1, p.shots().size());
        assertEquals(1, p.effects().size());
        assertTrue(p.ring().active);
    }

    @Test
    public void theSavedLevelIsSetBeforeItsMapIsBuilt() {
        Phone p = Phone.playing();
        // With level 2 saved, a 56-row activeLayout after the restart shows that the level was set
        // before the map was built.
        p.canvas.level = 2;
        p.press('#').press('1');
        Phone restarted = Phone.fresh().frames(10).down().fire().frames(11);
        assertEquals(2, restarted.canvas.level);
        assertEquals("world 2's map", 56, ((int[][]) Phone.get(restarted.canvas.stage, "activeLayout")).length);
    }
}
