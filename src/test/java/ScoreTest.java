/*
 * Ends games in game over with chosen scores, then reads the ranking screen to check that it keeps
 * the five highest in descending order and that they survive on a new Phone.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ScoreTest {
    private static int[] ranking(Phone p) {
        // Three steps down and fire open screen 6. Right soft and three steps up return to screen
        // 2 with index 0, so the next fire starts a game.
        p.down().down().down().fire().frames(1);
        assertEquals(6, p.menu("screenState"));
        int[] shown = (int[]) p.menu("scores");
        p.rightSoft().up().up().up();
        assertEquals(2, p.menu("screenState"));
        return shown;
    }

    /** A new game from the main menu that ends in game over with this score. */
    private static void gameOverWith(Phone p, int score) {
        p.fire().frames(11 + 21);
        p.canvas.enemies.blocks.removeAllElements();
        p.canvas.score = score;
        // The score is set just before the last life is lost, so that value is the one ranked.
        p.lastLifeLost().rightSoft().frames(26);
        assertEquals(0, p.canvas.gameState);
    }

    @Test
    public void rankingShowsFiveZerosBeforeAnyGameAndFinishedGamesEnterInOrder() {
        Phone p = Phone.fresh().frames(10);
        assertArrayEquals(new int[5], ranking(p));

        // These five fill the empty table and come back sorted. 20 is below the lowest (50) and is
        // dropped. 400 enters and pushes 50 out.
        int[] scores = {300, 500, 100, 200, 50};
        for (int i = 0; i < scores.length; i++) {
            gameOverWith(p, scores[i]);
        }
        assertArrayEquals(new int[] {500, 300, 200, 100, 50}, ranking(p));
        gameOverWith(p, 20);
        assertArrayEquals("too low to enter", new int[] {500, 300, 200, 100, 50}, ranking(p));
        gameOverWith(p, 400);

        Phone restarted = Phone.fresh().frames(10);
        assertArrayEquals(new int[] {500, 400, 300, 200, 100}, ranking(restarted));
    }
}
