/*
 * Calls Stage's collision rules directly on a level-1 game, setting the angel's position and the
 * stage scroll by hand. It then reads what checkPlayerBlocked and canLandOn return and how
 * checkPlayerBlocked moves her onto the ground line.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {
    @Test
    public void groundHoldsTheAngelAtItsLineAndAGapDoesNot() {
        Phone p = Phone.playing();
        Stage stage = p.canvas.stage;
        PlayerSprite angel = p.canvas.player;
        angel.x = 30;
        angel.y = 170;
        // checkPlayerBlocked returns true in the air; on ground it returns false and clamps y 190
        // to 182.
        assertTrue("above the ground she is in the air", stage.checkPlayerBlocked(angel));
        angel.y = 190;
        assertFalse(stage.checkPlayerBlocked(angel));
        assertEquals("clamped onto the ground line", 182, angel.y);
        // A scroll of 40 moves the ground under her so that she stands over the gap.
        stage.scrollX = 40;
        assertTrue("over the gap at 64..96", stage.checkPlayerBlocked(angel));

        // loadLevel rebuilds the stage from the changed level; world 2's low tile puts the ground
        // line at 198.
        p.canvas.level = 2;
        stage.loadLevel();
        angel.x = 40;
        angel.y = 200;
        assertFalse(stage.checkPlayerBlocked(angel));
        assertEquals("the low tile of world 2 holds her 16 lower", 198, angel.y);
    }

    @Test
    public void belowTheGroundAHoleEdgeRefusesALanding() {
        Phone p = Phone.playing();
        Stage stage = p.canvas.stage;
        PlayerSprite angel = p.canvas.player;
        // With scroll 312 and width 20, landing below the surface depends on her facing and where
        // she overlaps the hole tile; x 45 fits inside it.
        stage.scrollX = 312;
        angel.width = 20;
        angel.y = 182;
        angel.x = 30;
        angel.faceRight();
        assertTrue("at the surface she can always land", stage.canLandOn(angel));
        angel.y = 190;
        assertFalse("straddling the left edge of the hole tile at screen 40", stage.canLandOn(angel));
        angel.x = 60;
        angel.faceLeft();
        assertFalse("straddling its right edge", stage.canLandOn(angel));
        angel.x = 45;
        assertTrue(stage.canLandOn(angel));
    }

    @Test
    public void aShotHitsOneEnemyAndAnEnemyShotOnlyVanishesOnTheAngel() {
        Phone p = Phone.playing();
        Enemy first = p.place(182, 5, 60, 0);
        Enemy second = p.place(182, 5, 60, 0);
        // A moving player shot (limit 1, state 2) overlaps both enemies at x 60, but only the
        // first in the list loses health, going from 2 to 1.
        Bullet shot = new Bullet();
        shot.limit = 1;
        shot.state = 2;
        shot.x = 50;
        shot.y = 170;
        p.canvas.bullets.add(shot);
        p.frames(1);
        assertFalse(shot.active);
        assertEquals(1, first.health);
        assertEquals("one enemy a shot", 2, second.health);

        // An enemy shot (limit 2) that reaches her ends without taking a life or her activity.
        Bullet enemyShot = new Bullet();
        enemyShot.limit = 2;
        enemyShot.x = 40;
        enemyShot.y = 170;
        p.canvas.bullets.add(enemyShot);
        p.frames(1);
        assertFalse(enemyShot.active);
        assertEquals(3, p.canvas.player.lives);
        assertTrue(p.canvas.player.active);
    }
}
