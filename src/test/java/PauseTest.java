/*
 * Drives the game through the key, wait and menu helpers of FromTheMenu and checks pausing,
 * leaving to the menu and resuming, and the end-of-game high-score flow, by asserting on the
 * shared data, game and display objects. Each test starts a game with newGame. Because the game
 * runs on its own, checks on changing state poll with waitFor rather than read once. Tests also
 * write fields of data directly to stage a case, such as a score or a nearly spent clock.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class PauseTest extends FromTheMenu {

    @Test
    public void pauseStopsTheClockAndTheCarUntilPressedAgain() {
        newGame();
        hold(UP);
        // Waiting until the car moves means the pause is taken mid-drive, so the zero speed
        // asserted next shows that pausing cleared it.
        waitFor(() -> data.speedValue > 0);
        press(SOFT_LEFT);
        release(UP);
        assertTrue(data.paused);
        assertTrue(data.resumable);
        assertEquals(0, data.speedValue);
        int time = data.remainingTime, y = data.posY;
        // Holding UP while paused shows input is ignored: neither the clock nor the position may
        // change.
        hold(UP);
        sleep(300);
        release(UP);
        assertEquals(time, data.remainingTime);
        assertEquals(y, data.posY);

        press(SOFT_LEFT);
        assertFalse(data.paused);
        waitFor(() -> data.remainingTime < time);
    }

    @Test
    public void menuThenResumeGoesOnWithTheSameGame() {
        newGame();
        hold(UP);
        // Driving forward first leaves moved state to compare after resuming.
        waitFor(() -> data.posY < 260 * 16);
        release(UP);
        // Hand-set damage and bonus give distinct values to look for once Resume is chosen.
        data.damage = 2;
        data.bonusScore = 70;
        press(SOFT_RIGHT);
        waitFor(() -> display.getCurrent() == game.mainMenu);
        assertArrayEquals(new String[] {"Resume", "New Game", "Levels", "Info", "Settings"}, rows());
        int time = data.remainingTime, x = data.posX, y = data.posY, target = data.targetX;
        // The sleep shows the clock stands still while the menu is up.
        sleep(300);
        assertEquals(time, data.remainingTime);

        choose(0, () -> display.getCurrent() == game.gameView);
        assertEquals(10, game.screen);
        assertFalse(data.paused);
        assertEquals(1, data.levelIndex);
        assertEquals(2, data.damage);
        assertEquals(70, data.bonusScore);
        assertEquals(x, data.posX);
        assertEquals(y, data.posY);
        assertEquals(target, data.targetX);
        waitFor(() -> data.remainingTime < time);
        // The lower bound shows the clock went on from where it stopped, rather than charging the
        // time spent in the menu.
        assertTrue(data.remainingTime > time - 1000);
    }

    @Test
    public void switchingModesAfterLeavingDropsResume() {
        newGame();
        press(SOFT_RIGHT);
        waitFor(() -> display.getCurrent() == game.mainMenu && rows().length == 5);
        // Choice 4 is Settings in the five-row menu; the next two choices switch the mode, which
        // must clear resumable so the menu drops Resume.
        choose(4, () -> game.screen == 14);
        choose(1, () -> game.screen == 141);
        choose(1, () -> !data.normalMode);
        assertFalse(data.resumable);
        press(SOFT_RIGHT);
        waitFor(() -> game.screen == 1);
        assertEquals("New Game", rows()[0]);
    }

    /** Ends the running game on time, with the given score. */
    private void endWithScore(int score) {
        data.bonusScore = score;
        // A small remainingTime lets the clock run out within a wait, and data.newGame turning
        // true marks the end.
        data.remainingTime = 100;
        waitFor(() -> data.newGame);
    }

    @Test
    public void aHighScoreAsksTheNameAndShowsItInItsModesTable() {
        data.normalMode = false;
        newGame();
        endWithScore(35);
        waitFor(() -> display.getCurrent() instanceof TextBox);
        TextBox nameBox = (TextBox) display.getCurrent();
        nameBox.setString("Kim");
        display.commandAction(game.ok, nameBox);
        waitFor(() -> display.getCurrent() == game.textView);
        assertEquals("High Scores", game.textView.title);
        assertEquals(130, game.screen);
        assertArrayEquals(new String[] {"Alex", "Blake", "Casey", "Drew", "Ellis", "Frankie", "Gray", "Kim", "Harper",
            "Indy"}, data.playerNames);
        // With normalMode false the last five entries change: 35 goes between 40 and 30, and the
        // old lowest, 10, falls off.
        assertArrayEquals(new int[] {50, 40, 30, 20, 10, 50, 40, 35, 30, 20}, data.playerScores);

        // A score above all goes first; Ok leads on through Info to a menu with no Resume.
        data.normalMode = true;
        press(SOFT_LEFT);
        waitFor(() -> game.screen == 13);
        press(SOFT_RIGHT);
        waitFor(() -> game.screen == 1);
        newGame();
        endWithScore(60);
        waitFor(() -> display.getCurrent() instanceof TextBox);
        // Ok with the name untouched still files the entry, and Drew moving from index 3 to 4
        // shows the table shifted down.
        display.commandAction(game.ok, display.getCurrent());
        waitFor(() -> display.getCurrent() == game.textView);
        assertEquals(60, data.playerScores[0]);
        assertEquals("Drew", data.playerNames[4]);
        press(SOFT_LEFT);
        press(SOFT_RIGHT);
        waitFor(() -> game.screen == 1);
        assertEquals("New Game", rows()[0]);
    }

    @Test
    public void aScoreNotAboveTheLowestGoesBackToTheMenu() {
        newGame();
        String[] names = data.playerNames.clone();
        int[] scores = data.playerScores.clone();
        // A score equal to the lowest entry, scores[4], does not qualify, so no name is asked and
        // both arrays stay as they were.
        endWithScore(scores[4]);
        waitFor(() -> display.getCurrent() == game.mainMenu);
        assertArrayEquals(new String[] {"New Game", "Levels", "Info", "Settings"}, rows());
        assertArrayEquals(names, data.playerNames);
        assertArrayEquals(scores, data.playerScores);
    }
}
