/*
 * Drives whole levels on the game canvas through emulated keys and checks the shared GameData
 * after each tick. The tests cover starting, accelerating, turning and reversing, smashes and
 * lives, the clock running out, parking with its time bonus, the per-mode opening of levels, and
 * the last level. A final pair rebuilds every level twice to prove the layouts are fixed and
 * clearable, and draws from RangedRandom outside small ranges. Every test starts on the main menu
 * in Normal mode, which FromTheMenu sets up.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class GameTest extends FromTheMenu {

    /** Puts the car, standing, into the middle of the target slot. */
    void park() {
        // targetX and targetY are in 2 px units and positions in sixteenths; for slot 2, targetX
        // 48 gives a left edge of 96, a centre of 120 and posX 1920, so the car sits 8 px inside
        // each side of the slot. The car is standing right after newGame, which parked needs.
        data.posX = (data.targetX * 2 + GameCanvas.SLOT_W / 2) * 16;
        data.posY = (data.targetY * 2 + GameCanvas.SLOT_H / 2) * 16;
    }

    @Test
    public void newGameStartsLevelOneOnTheGameScreen() {
        newGame();
        assertEquals(11, game.screen);
        assertEquals(1, data.levelIndex);
        assertEquals(0, data.damage);
        assertEquals(0, data.bonusScore);
        assertFalse(data.newGame);
        assertEquals(60, data.timeLimit);
        int time = data.remainingTime;
        // The clock may already have ticked before this read, so only a range is checked.
        assertTrue(time <= 60000 && time > 55000);
        waitFor(() -> data.remainingTime < time);
        // step plays track 2 on every tick, and this and the other tests find track n on players[n
        // - 1].
        waitFor(() -> game.players[1].getState() == Player.STARTED);
    }

    @Test
    public void drivingMovesAndTurnsTheCar() {
        newGame();
        assertEquals(GameCanvas.START_ANGLE, data.angle);
        hold(UP);
        // At angle 8 the x cosine is 0, so only posY falls, by the speed per tick, and posX stays
        // 1920.
        waitFor(() -> data.posY < 270 * 16);
        assertEquals(120 * 16, data.posX);
        hold(RIGHT);
        // Turning right raises the angle; at 11 the x cosine is -36, so posX grows.
        waitFor(() -> data.angle >= 11);
        release(RIGHT);
        release(UP);
        assertTrue(data.posX > 120 * 16);
        // With no key held, speed falls back toward zero by ACCEL each tick.
        waitFor(() -> data.speedValue == 0);

        // Standing still, the car does not turn.
        int angle = data.angle;
        hold(LEFT);
        // About six 50 ms ticks, in which a standing car must not turn.
        sleep(300);
        assertEquals(angle, data.angle);
        release(LEFT);

        int y = data.posY;
        hold(DOWN);
        waitFor(() -> data.posY > y + 16);
        // Reverse is capped at half of MAX_SPEED; a negative speed pushes posY up, back toward the
        // start.
        assertTrue(data.speedValue < 0);
        release(DOWN);
        assertEquals(0, data.damage);
    }

    @Test
    public void aSmashCostsALifeAndTheLastOneEndsTheGame() {
        newGame();
        // Angle 0 heads left at full x cosine, so from x 30 the car's left edge passes 0 after 14
        // px and counts a smash.
        data.angle = 0;
        data.posX = 30 * 16;
        hold(UP);
        waitFor(() -> data.damage == 1);
        release(UP);
        assertEquals(120 * 16, data.posX);
        assertEquals(GameCanvas.START_ANGLE, data.angle);
        assertFalse(data.newGame);

        // One life left; angle 16 heads right, and from x 210 the right edge passes 240 after 15
        // px, reaching LIVES.
        data.damage = 4;
        data.angle = 16;
        data.posX = 210 * 16;
        hold(UP);
        waitFor(() -> data.newGame);
        release(UP);
        assertEquals(5, data.damage);
        assertEquals("Game Over", game.gameView.banner);
        // The banner counts down for BANNER_TICKS, then finishGame leads back to the main menu.
        waitFor(() -> display.getCurrent() == game.mainMenu);
    }

    @Test
    public void timeRunningOutEndsTheGame() {
        newGame();
        // Four 50 ms ticks; on the last one the clock is clamped to 0.
        data.remainingTime = 200;
        waitFor(() -> data.newGame);
        assertEquals(0, data.remainingTime);
        assertEquals("Time Up", game.gameView.banner);
        assertFalse(data.resumable);
        waitFor(() -> game.players[4].getState() == Player.STARTED);
        waitFor(() -> display.getCurrent() == game.mainMenu);
        // An ended game is not resumable, so the menu has no Resume row.
        assertArrayEquals(new String[] {"New Game", "Levels", "Info", "Settings"}, rows());
    }

    @Test
    public void parkingClearsTheLevelAndOpensTheNextInItsModeOnly() {
        data.normalLevelsOpen = 1;
        data.hardLevelsOpen = 1;
        newGame();
        // The bonus counts whole seconds times 10 in Normal: 42500 ms, or 42450 if a tick comes
        // before the parking, gives 42, so 420.
        data.remainingTime = 42500;
        park();
        waitFor(() -> data.levelIndex == 2);
        assertEquals(420, data.bonusScore);
        assertEquals(2, data.normalLevelsOpen);
        assertEquals(1, data.hardLevelsOpen);
        GameData saved = new GameData();
        // The clearing tick saves after it starts the next level; the lock waits for its end.
        synchronized (game.gameView) {
            saved.load();
        }
        assertEquals(2, saved.normalLevelsOpen);
        waitFor(() -> game.players[3].getState() == Player.STARTED);
        // While the cleared banner counts down the run loop does not step, so the new level's 60 s
        // clock holds.
        assertEquals(60000, data.remainingTime);
        waitFor(() -> data.remainingTime < 60000);

        toMainMenu();
        // Row 1 of the main menu opens Levels (screen 12), and row 1 there is level 2.
        choose(1, () -> game.screen == 12);
        choose(1, () -> display.getCurrent() == game.gameView);
        assertEquals(2, data.levelIndex);
    }

    @Test
    public void hardModeScoresDoubleAndOpensHardLevels() {
        data.normalMode = false;
        data.normalLevelsOpen = 1;
        data.hardLevelsOpen = 1;
        newGame();
        assertEquals(45, data.timeLimit);
        data.remainingTime = 30000;
        park();
        waitFor(() -> data.levelIndex == 2);
        // 30 whole seconds times 20 in Hard makes 600.
        assertEquals(600, data.bonusScore);
        assertEquals(1, data.normalLevelsOpen);
        assertEquals(2, data.hardLevelsOpen);
    }

    @Test
    public void clearingLevelTwentyCompletesTheGame() {
        data.normalLevelsOpen = 20;
        choose(1, () -> game.screen == 12);
        // Row 19 of Levels is level 20.
        choose(19, () -> display.getCurrent() == game.gameView && data.levelIndex == 20);
        park();
        // Clearing level 20 ends the game on track 3, leaving the level at 20 and the open count
        // capped at 20.
        waitFor(() -> data.newGame);
        assertEquals(20, data.levelIndex);
        assertEquals(20, data.normalLevelsOpen);
        assertEquals("Game Complete", game.gameView.banner);
        waitFor(() -> game.players[2].getState() == Player.STARTED);
    }

    @Test
    public void everyLevelHasOneLayoutThatCanBeCleared() {
        GameCanvas view = game.gameView;
        int lastCount = 0;
        for (int level = 1; level <= 20; level++) {
            data.levelIndex = level;
            view.buildLevel();
            int[] first = layout(view);
            view.buildLevel();
            assertArrayEquals(first, layout(view));
            // barrierCount is 1 + level / 3, so it never falls as the level rises.
            assertTrue(view.barrierCount >= lastCount);
            lastCount = view.barrierCount;

            // The way from the start along the bottom, then up into the slot, is free.
            int slotX = data.targetX * 2 + GameCanvas.SLOT_W / 2, slotY = data.targetY * 2 + GameCanvas.SLOT_H / 2;
            // The start row at y 290 puts the car between 274 and 306, below the lowest barrier
            // band at 165 to 175 px.
            for (int x = Math.min(slotX, GameCanvas.START_X); x <= Math.max(slotX, GameCanvas.START_X); x++) {
                assertFalse(view.smashed(x, GameCanvas.START_Y));
            }
            // buildLevel keeps every barrier out of the 64 px lane centred on the target, and the
            // car is only 32 px wide.
            for (int y = slotY; y <= GameCanvas.START_Y; y++) {
                assertFalse(view.smashed(slotX, y));
            }
            assertTrue(view.parked(slotX, slotY));
            // A point just inside the first barrier's top-left corner hits it.
            assertTrue(view.smashed(view.barrierX[0] + 1, view.barrierY[0]));
            // The next slot to the right, wrapping from slot 4 to slot 0, holds a parked car that
            // must count as a smash.
            int other = (data.targetX * 2 / GameCanvas.SLOT_W + 1) % GameCanvas.SLOTS;
            assertTrue(view.smashed(other * GameCanvas.SLOT_W + GameCanvas.SLOT_W / 2, slotY));
        }
        // Level 20 has 1 + 20 / 3 = 7 barriers.
        assertTrue(lastCount > 1);
    }

    /**
     * The timeout fails the test should a draw never return.
     */
    @Test(timeout = 5000)
    public void rangesBeyondSevenBitsAreDrawnToo() {
        RangedRandom random = new RangedRandom();
        for (int i = 0; i < 50; i++) {
            int wide = random.nextInRange(100, 200), negative = random.nextInRange(-3, -1);
            assertTrue(wide >= 100 && wide <= 200 && negative >= -3 && negative <= -1);
        }
        // Equal bounds leave only one value to draw.
        assertEquals(7, random.nextInRange(7, 7));
    }

    private int[] layout(GameCanvas view) {
        // Flattens the target and three values per barrier into one array, so one
        // assertArrayEquals compares whole layouts.
        int[] layout = new int[2 + 3 * view.barrierCount];
        layout[0] = data.targetX;
        layout[1] = data.targetY;
        for (int i = 0; i < view.barrierCount; i++) {
            layout[2 + 3 * i] = view.barrierX[i];
            layout[3 + 3 * i] = view.barrierY[i];
            layout[4 + 3 * i] = view.barrierW[i];
        }
        return layout;
    }
}
