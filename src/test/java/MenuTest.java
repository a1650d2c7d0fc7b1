/*
 * Drives a fresh GameCanvas through the splash, main menu, settings, help and about screens with
 * key presses and painted frames. Each step is checked through the menu's private fields read by
 * reflection, and the help page is also checked by pixel.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {
    @Test
    public void splashGivesWayAfterTenFramesOrAtOnceOnAKey() {
        // Nine painted frames still show the splash (1); the tenth moves to the main menu (2).
        Phone p = Phone.fresh().frames(9);
        assertEquals(1, p.menu("screenState"));
        p.frames(1);
        assertEquals(2, p.menu("screenState"));

        // A key skips the splash after one frame, but the cursor stays at 0.
        Phone q = Phone.fresh().frames(1).press('3');
        assertEquals(2, q.menu("screenState"));
        assertEquals("the key that skips the splash picks nothing", 0, q.menu("menuIndex"));
    }

    @Test
    public void mainMenuCursorWrapsAndSkipsLoadWithoutASave() {
        // With no saved game, down from entry 0 lands on 2, and up from 0 wraps to 6.
        Phone p = Phone.fresh().frames(10);
        p.down();
        assertEquals(2, p.menu("menuIndex"));
        p.up();
        assertEquals(0, p.menu("menuIndex"));
        p.up();
        assertEquals(6, p.menu("menuIndex"));
        p.down();
        assertEquals(0, p.menu("menuIndex"));
        // Five downs from 0 step through 2, 3, 4, 5 and 6 without wrapping.
        for (int i = 0; i < 5; i++) {
            p.down();
        }
        assertEquals(6, p.menu("menuIndex"));
        p.frames(1);
    }

    @Test
    public void settingsConfirmSetsSoundAndBackForgetsAnUnconfirmedChoice() {
        // Down then fire opens settings (3); down and fire there switch sound off and return to
        // the main menu.
        Phone p = Phone.fresh().frames(10).down().fire();
        assertEquals(3, p.menu("screenState"));
        p.frames(1).down().fire();
        MenuScreen menu = (MenuScreen) Phone.get(p.canvas, "menuScreen");
        assertFalse(menu.isSoundEnabled());
        assertEquals(2, p.menu("screenState"));

        // The back key drops the unconfirmed up: sound stays off and settingIndex keeps 1.
        p.fire().up().rightSoft();
        assertEquals(2, p.menu("screenState"));
        assertFalse(menu.isSoundEnabled());
        assertEquals(1, p.menu("settingIndex"));
        p.fire().up().fire();
        assertTrue(menu.isSoundEnabled());
    }

    @Test
    public void helpOpensATopicPagesItAndBacksOutTwice() {
        Phone p = Phone.fresh().frames(10).down().down().fire();
        assertEquals(4, p.menu("screenState"));
        // Down and fire open the second help topic; down pages to 1, and a second down stays on
        // that last page.
        p.frames(1).down().fire().frames(1);
        assertEquals(true, p.menu("helpOpen"));
        assertEquals(1, p.menu("helpIndex"));
        p.down().frames(1);
        assertEquals(1, p.menu("helpPage"));
        p.down();
        assertEquals(1, p.menu("helpPage"));
        p.up();
        assertEquals(0, p.menu("helpPage"));
        p.rightSoft();
        assertEquals(false, p.menu("helpOpen"));
        assertEquals(4, p.menu("screenState"));
        p.up().fire().frames(1).down();
        assertEquals("the first topic does not page", 0, p.menu("helpPage"));
        // its eight lines share the page: ink where the eighth row stands and the seventh does not reach
        int h = ScreenUtils.smallFont.getHeight();
        boolean eighthLine = false;
        p.frames(1);
        // A pixel counts as ink when it differs from column 0 of the same row, which serves as
        // background.
        for (int y = 161 + h; y < 168 + h; y++) {
            for (int x = 0; x < 176; x++) {
                eighthLine |= p.pixel(x, y) != p.pixel(0, y);
            }
        }
        assertTrue("the first topic shows its eighth line", eighthLine);
        // The first back closes the topic and the second leaves help for the main menu.
        p.rightSoft().rightSoft();
        assertEquals(2, p.menu("screenState"));
    }

    @Test
    public void aboutShowsTheDeveloperPageAndBackReturns() {
        // Two ups from entry 0 wrap to 6 and then reach 5, which opens the about page (7).
        Phone p = Phone.fresh().frames(10).up().up().fire().frames(1);
        assertEquals(7, p.menu("screenState"));
        p.rightSoft();
        assertEquals(2, p.menu("screenState"));
    }
}
