/*
 * Plays level 1 through Phone: held keys feed keyPressed and keyReleased, and frames(n) paints n
 * frames. Enemies, shots and effects are placed or read through GameCanvas fields and Phone's
 * reflection helpers. Assertions come after exact frame counts, so each count reflects one of the
 * game's timers: loading, title, cooldown, blink, death pause and clear pause.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
    /** Counts the plays of one of the game's clips. */
    static class CountingClip extends SoundClip {
        int plays;

        /**
         * Counts the call instead of touching MMAPI; set into GameCanvas's clip fields by
         * reflection, it records each time a sound would play.
         */
        public void play() {
            plays++;
        }
    }

    @Test
    public void newGameFillsTheBarShowsTheTitleThenPlays() {
        // Fire on entry 0 starts loading (1).
        Phone p = Phone.fresh().frames(10).fire();
        assertEquals(1, p.canvas.gameState);
        p.frames(6);
        // The bar starts at x 40, so red from 40 to 87 is 48 pixels filled, with white at 88.
        assertEquals("step 5 of 10 fills half the bar", 0xff0000, p.pixel(40 + 47, 190));
        assertEquals(0xffffff, p.pixel(40 + 48, 190));
        // Eleven frames in all end loading; the title (2) then lasts 20 frames, and play (3)
        // begins on the 21st.
        p.frames(5);
        assertEquals(2, p.canvas.gameState);
        p.frames(20);
        assertEquals(2, p.canvas.gameState);
        p.frames(1);
        assertEquals(3, p.canvas.gameState);
        assertEquals(1, p.canvas.level);
        assertEquals(2, p.canvas.lives);
        assertEquals(3, p.canvas.player.lives);
        assertEquals(0, p.canvas.score);
    }

    @Test
    public void theAngelRunsJumpsShootsAndScrollsWithHerShots() {
        Phone p = Phone.playing();
        PlayerSprite angel = p.canvas.player;
        // Two held frames left move her from x 30 to 14; two held right bring her back to 30
        // without scrolling.
        p.hold(Canvas.LEFT).frames(2).release(Canvas.LEFT).frames(1);
        assertEquals(14, angel.x);
        assertEquals(182, angel.y);
        assertEquals("she stands on the tile", 4, angel.state);

        p.hold(Canvas.RIGHT).frames(2).release(Canvas.RIGHT).frames(1);
        assertEquals(30, angel.x);
        assertEquals(0, p.canvas.stage.scrollX);

        p.fire().frames(2);
        assertEquals(1, p.shots().size());
        Bullet shot = (Bullet) p.shots().elementAt(0);
        // Limit 1 marks her own shot; enemy shots carry 2.
        assertEquals(1, shot.limit);
        // One frame after the shot, key 5 is still inside the cooldown, so she stays in state 4.
        p.frames(1).press('5');
        assertEquals("no second attack before the cooldown", 4, angel.state);
        int shotX = shot.x;
        // One held right frame scrolls the stage by 5.
        p.hold(Canvas.RIGHT).frames(1);
        assertEquals(5, p.canvas.stage.scrollX);
        assertEquals("the shot flies 10 and the scroll carries it back 5", shotX + 10 - 5, shot.x);
        // Four more frames end the cooldown, so key 5 fires a new shot.
        p.release(Canvas.RIGHT).frames(4).press('5').frames(2);
        assertNotSame("a press after the cooldown shoots again", shot, p.shots().lastElement());

        // Up starts a jump: state 2, with y above 182.
        p.frames(1).up().frames(1);
        assertEquals(2, angel.state);
        assertTrue(angel.y < 182);
        // One fire in the air makes one shot; the next frame adds none.
        p.frames(3).fire().frames(1);
        Object airShot = p.shots().lastElement();
        assertEquals(2, angel.state);
        p.frames(1);
        assertSame("a shot in the air, once", airShot, p.shots().lastElement());
        // Twenty frames later she is back on the ground at y 182 in state 4.
        p.frames(20);
        assertEquals(4, angel.state);
        assertEquals(182, angel.y);
    }

    @Test
    public void aGapInTheGroundIsAFallAndADeath() {
        Phone p = Phone.playing();
        // Eight held frames right bring her over the gap (state 5); twelve more end her life,
        // giving state 7 and canvas lives going from 2 to 1.
        p.hold(Canvas.RIGHT).frames(8);
        assertEquals(5, p.canvas.player.state);
        p.frames(12);
        assertFalse(p.canvas.player.active);
        assertEquals(7, p.canvas.gameState);
        assertEquals(1, p.canvas.lives);
    }

    @Test
    public void enemiesMoveFireAndLeapAsTheirKindDoes() {
        Phone p = Phone.playing();
        // Kind 1 at x 160 moves to 156 in one frame. The shooter's timer of 39 fires on that
        // frame, and the leaper in state 2 at y 200 makes a splash.
        Enemy walker = p.place(157, 1, 160, 160);
        Enemy shooter = p.place(182, 3, 100, 0);
        shooter.timer = 39;
        Enemy leaper = p.place(182, 4, 120, 0);
        leaper.y = 200;
        leaper.state = 2;
        p.frames(1);
        assertEquals(156, walker.x);
        assertEquals(1, p.shots().size());
        assertEquals("an enemy shot", 2, ((Bullet) p.shots().elementAt(0)).limit);
        assertEquals(1, p.effects().size());
        assertEquals("a splash where it meets the water", 2, ((Effect) p.effects().elementAt(0)).limit);
        // The splash's animation ends within three more frames, and render then drops it.
        p.frames(3);
        assertEquals("the splash is dropped when done", 0, p.effects().size());
    }

    @Test
    public void aShotTakesOneHealthAndAnEnemyAtNoneExplodesForFifty() {
        Phone p = Phone.playing();
        // Kind 5 starts with health 2. Each hit takes one and ends the shot, and 5 frames wait out
        // the cooldown before the second shot.
        Enemy frog = p.place(182, 5, 70, 0);
        p.fire().frames(2);
        assertEquals(1, frog.health);
        assertFalse(((Bullet) p.shots().elementAt(0)).active);
        p.frames(5).fire().frames(2);
        assertEquals(0, frog.health);
        // At health 0 the next frame kills it: +50 score and an explosion (limit 1). The frame
        // after removes it from the list.
        p.frames(1);
        assertFalse(frog.active);
        assertEquals(50, p.canvas.score);
        assertEquals(1, ((Effect) p.effects().elementAt(0)).limit);
        p.frames(1);
        assertEquals("a dead enemy leaves the list", 0, p.canvas.enemies.blocks.size());
    }

    @Test
    public void aTouchHurtsOnceFlashesAndBlinksThenDeathPausesAndRestores() {
        Phone p = Phone.playing();
        PlayerSprite angel = p.canvas.player;
        // An enemy at her x 30 touches her at once: player lives go from 3 to 2 and blinkTimer
        // starts.
        p.place(182, 5, 30, 0);
        p.frames(1);
        assertEquals(2, angel.lives);
        assertEquals("25, less this frame's tick", 24, angel.blinkTimer);
        assertEquals("one red frame", 0xff0000, p.pixel(88, 110));
        p.frames(1);
        assertNotEquals(0xff0000, p.pixel(88, 110));
        p.frames(10);
        assertEquals("blinking, nothing hurts her", 2, angel.lives);

        // Lives 1 with no blink make the next touch fatal: state 7, and an explosion where she
        // fell.
        angel.lives = 1;
        angel.blinkTimer = 0;
        p.frames(1);
        assertFalse(angel.active);
        assertEquals(7, p.canvas.gameState);
        assertEquals(1, p.canvas.lives);
        assertEquals(1, ((Effect) p.effects().elementAt(0)).limit);
        // Twenty-one frames of pause restore her at x 30, y 182 with 3 lives; canvas lives stays
        // 1.
        p.frames(21);
        assertEquals(3, p.canvas.gameState);
        assertTrue(angel.active);
        assertEquals(3, angel.lives);
        assertEquals(30, angel.x);
        assertEquals(182, angel.y);
    }

    @Test
    public void withNoLivesLeftARefusedLifeEndsTheGame() {
        Phone p = Phone.playing();
        p.lastLifeLost();
        assertTrue(PaymentMenu.getInstance().isVisible());
        assertEquals("07", PaymentMenu.getInstance().getMode());
        // Refusing with the right soft key ends the game (9); 26 frames later state 0 and the main
        // menu show.
        p.rightSoft();
        assertFalse(PaymentMenu.getInstance().isVisible());
        assertEquals(9, p.canvas.gameState);
        p.frames(26);
        assertEquals(0, p.canvas.gameState);
        assertEquals(2, p.menu("screenState"));
    }

    @Test
    public void theBoxOpensAndTheRisingHaloPieceClearsTheLevel() {
        Phone p = Phone.playing();
        // Kind 7 spans 30 to 50 and does not hurt; five held frames left open it, setting its
        // timer to 3 and activating the ring.
        Enemy box = p.place(182, 7, 30, 50);
        p.frames(1);
        assertEquals("the box does not hurt", 3, p.canvas.player.lives);
        assertFalse(p.ring().active);
        p.hold(Canvas.LEFT).frames(5);
        assertTrue(p.ring().active);
        assertEquals(3, box.timer);
        int y = p.ring().y;
        p.release(Canvas.LEFT);
        // Moving her onto the box via toScreenX shows the open box keeps timer 3, and the ring
        // rises 10 per frame.
        p.canvas.player.x = p.canvas.stage.toScreenX(box.x);
        p.frames(1);
        assertEquals("touched again, the open box stays open", 3, box.timer);
        assertEquals(y - 10, p.ring().y);
        // Five frames after opening, the level is cleared (5) with 500 points.
        p.frames(4);
        assertEquals(3, p.canvas.gameState);
        p.frames(1);
        assertEquals(5, p.canvas.gameState);
        assertEquals(500, p.canvas.score);
        // The "01" prompt appears on the 26th frame of the clear pause, not the 25th.
        p.frames(25);
        assertFalse(PaymentMenu.getInstance().isVisible());
        p.frames(1);
        assertEquals(500, p.canvas.score);
        assertTrue(PaymentMenu.getInstance().isVisible());
        assertEquals("01", PaymentMenu.getInstance().getMode());
    }

    @Test
    public void pauseAndTheGameMenu() {
        Phone p = Phone.playing();
        // The right soft key pauses (4) and resumes (3); the left soft key opens the game menu
        // (menu state 5), where fire on the first entry resumes play.
        p.rightSoft().frames(1);
        assertEquals(4, p.canvas.gameState);
        p.frames(1).rightSoft();
        assertEquals(3, p.canvas.gameState);

        p.leftSoft();
        assertEquals(0, p.canvas.gameState);
        assertEquals(5, p.menu("screenState"));
        p.frames(1).fire();
        assertEquals("继续游戏", 3, p.canvas.gameState);

        p.leftSoft().down().down().fire();
        assertEquals("游戏设置", 3, p.menu("screenState"));
        p.rightSoft().down().fire();
        assertEquals("帮助", 4, p.menu("screenState"));
        p.rightSoft();
        assertEquals(5, p.menu("screenState"));
        p.down().fire();
        assertEquals("主菜单", 2, p.menu("screenState"));
        assertEquals(0, p.canvas.gameState);

        // In a new game, up from the first game-menu entry wraps to the entry that stops the loop.
        Phone q = Phone.playing();
        q.leftSoft().up().fire();
        assertEquals("退出游戏", false, Phone.get(q.canvas, "running"));
    }

    @Test
    public void clipsPlayAtTheirMomentsOnlyWithSoundOn() {
        // Pass 0 keeps the default sound, which is on; pass 1 turns sound off in settings. up()
        // then brings the cursor from 2 back to 0, the new game entry.
        for (int sound = 0; sound < 2; sound++) {
            Phone p = Phone.fresh().frames(10);
            if (sound == 1) {
                p.down().fire().down().fire().up();
            }
            p.fire();
            p.frames(11 + 21);
            p.canvas.enemies.blocks.removeAllElements();
            CountingClip explode = new CountingClip();
            CountingClip hurt = new CountingClip();
            CountingClip death = new CountingClip();
            CountingClip fail = new CountingClip();
            Phone.set(p.canvas, "explodeMusic", explode);
            Phone.set(p.canvas, "getGoodMusic", hurt);
            Phone.set(p.canvas, "deathMusic", death);
            Phone.set(p.canvas, "failMusic", fail);
            // An enemy with health 0 explodes on the next frame, playing the explode clip; the
            // death sequence plays the other three clips.
            p.place(182, 5, 150, 0).health = 0;
            // The death clip may play more than once over the frames of lastLifeLost.
            p.lastLifeLost().rightSoft();
            int on = sound == 0 ? 1 : 0;
            assertEquals(on, hurt.plays);
            assertEquals(on, fail.plays);
            assertTrue(sound == 0 ? death.plays >= 1 : death.plays == 0);
            assertEquals(on, explode.plays);
        }
        // A missing resource leaves the player null, so play and stop must return without
        // throwing.
        SoundClip broken = SoundLoader.create();
        broken.load("/no-such-clip.mid");
        broken.play();
        broken.stop();
    }
}
