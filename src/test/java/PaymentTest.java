/*
 * Checks the SMS purchase prompt that PaymentMenu shows during play. It uses the emulator's SMS
 * Connection, whose paid flag decides whether a send succeeds and which records the last address
 * and text sent. The After hook resets the flag so each test starts unpaid.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class PaymentTest {
    /**
     * The prompt is one shared instance, so its visibility and mode carry over between games;
     * Phone.fresh closes it with the right soft key.
     */
    private final PaymentMenu prompt = PaymentMenu.getInstance();

    @After
    public void unpaid() {
        Connection.setPaid(false);
    }

    @Test
    public void sevenOffersALifeThatOnlyAPaidMessageGives() {
        Phone p = Phone.playing();
        Connection.setPaid(false);
        // Key 7 opens mode "07". Unpaid, the left soft key grants nothing and records no send;
        // paid, lives go from 2 to 3 and play (3) resumes.
        p.press('7');
        assertTrue(prompt.isVisible());
        assertEquals("07", prompt.getMode());
        assertFalse(prompt.sendPurchaseSms());
        p.leftSoft();
        assertFalse(prompt.isVisible());
        assertEquals("unpaid grants nothing", 2, p.canvas.lives);
        assertNull(Connection.lastSent());

        Connection.setPaid(true);
        p.press('7').leftSoft();
        assertEquals(3, p.canvas.lives);
        assertEquals("sms://555012345 301070JH030140", Connection.lastSent());
        assertEquals(3, p.canvas.gameState);
    }

    @Test
    public void withNoLivesThePromptEndsTheGameUnpaidAndGoesOnPaid() {
        // Runs once unpaid and once paid, each with a new game.
        for (int paid = 0; paid < 2; paid++) {
            Connection.setPaid(paid == 1);
            Phone p = Phone.playing();
            p.lastLifeLost();
            assertEquals("07", prompt.getMode());
            p.leftSoft();
            if (paid == 0) {
                assertEquals(9, p.canvas.gameState);
                // After the refusal (9), 26 frames lead back to the main menu.
                p.frames(26);
                assertEquals(2, p.menu("screenState"));
            } else {
                assertEquals(1, p.canvas.lives);
                assertEquals(3, p.canvas.gameState);
                assertTrue(p.canvas.player.active);
            }
        }
    }

    @Test
    public void theNextWorldIsOfferedAfterEachClearAndLoadsOnlyWhenPaid() {
        Phone p = Phone.playing();
        // A clear plus 26 frames brings the "01" prompt; unpaid, the level stays 1 and the prompt
        // returns on the next frame.
        p.canvas.onLevelClear();
        p.frames(26);
        assertEquals("01", prompt.getMode());
        p.leftSoft();
        assertEquals(1, p.canvas.level);
        assertFalse(prompt.isVisible());
        p.frames(1);
        assertTrue("unpaid, it shows again", prompt.isVisible());

        Connection.setPaid(true);
        // Expected enemy and layout counts indexed by level; slots 0 and 1 are unused.
        int[] tables = {0, 0, 26, 26};
        int[] maps = {0, 0, 56, 40};
        for (int level = 2; level <= 3; level++) {
            p.leftSoft();
            assertEquals(level, p.canvas.level);
            // Eleven loading frames and 20 title frames leave the title (2) showing; one more
            // frame starts play.
            p.frames(11 + 20);
            assertEquals("the title of world " + level, 2, p.canvas.gameState);
            p.frames(1);
            assertEquals(3, p.canvas.gameState);
            assertEquals(tables[level], p.canvas.enemies.blocks.size());
            assertEquals(maps[level], ((int[][]) Phone.get(p.canvas.stage, "activeLayout")).length);
            p.canvas.onLevelClear();
            p.frames(26);
        }
        // Once world 3 is cleared, state 8 follows instead of a prompt, and 26 frames reach state
        // 0.
        assertFalse("after world 3 no prompt", prompt.isVisible());
        assertEquals(8, p.canvas.gameState);
        p.frames(26);
        assertEquals(0, p.canvas.gameState);
        assertEquals(2, p.menu("screenState"));
    }

    @Test
    public void theRightSoftKeyClosesAPromptWithoutSending() {
        Phone p = Phone.playing();
        Connection.setPaid(true);
        // The right soft key closes the prompt even when paid, with nothing sent and lives still
        // 2.
        p.press('7').rightSoft();
        assertFalse(prompt.isVisible());
        assertNull(Connection.lastSent());
        assertEquals(2, p.canvas.lives);
    }
}
