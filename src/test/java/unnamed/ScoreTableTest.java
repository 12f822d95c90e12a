/*
 * Checks the ordering and capacity of the score table by calling the private addScore method of a
 * fresh ScoreScreen through reflection. It then reads row 1 of the scores array that Phone.field
 * returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

public class ScoreTableTest {
    private final ScoreScreen table = new ScoreScreen(null, new GameState());

    private void add(String name, int score) throws Exception {
        Method add = ScoreScreen.class.getDeclaredMethod("addScore", String.class, int.class, int.class);
        add.setAccessible(true);
        // The last argument 1 matches the row that side() reads, which is where these tests expect
        // each added entry to appear.
        add.invoke(table, name, score, 1);
    }

    private TextHolder[] side() {
        return ((TextHolder[][]) Phone.field(table, "scores"))[1];
    }

    @Test
    public void entriesAreKeptBestFirst() throws Exception {
        add("low", 10);
        add("high", 300);
        add("mid", 200);
        assertEquals("high", side()[0].text);
        assertEquals("mid", side()[1].text);
        assertEquals("low", side()[2].text);
    }

    @Test
    public void aFullTableTakesOnlyABetterScoreInPlaceOfItsLast() throws Exception {
        for (int i = 1; i <= ScoreScreen.maxScores; i++) {
            add("p" + i, i * 100);
        }
        // 50 is below the lowest score of 100, so the full table keeps its entries and its last
        // count stays 100.
        add("worse", 50);
        assertEquals(100, side()[ScoreScreen.maxScores - 1].count);
        add("better", 550);
        assertEquals(ScoreScreen.maxScores, side().length);
        // With maxScores at 10 the table holds 1000 down to 100. 550 goes in after the five scores
        // 600 to 1000, at index 5, and pushes 100 off, so the last count becomes 200.
        assertEquals("better", side()[5].text);
        assertEquals(200, side()[ScoreScreen.maxScores - 1].count);
    }
}
