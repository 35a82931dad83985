/*
 * Checks that the record store, kept in files, outlives an Exit, under a temporary home per test
 * so that runs never share a store. The first test changes the sound choice, the mode, the open
 * Hard levels and one Hard high score, exits with the right soft key and expects a new MIDlet to
 * load them all. The second test rebuilds a store that holds only the sound record and expects
 * later starts to fill in the default levels and names.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;

public class ExitTest extends Handset {

    @Test
    public void exitSavesAndTheNextStartLoadsIt() throws Exception {
        // Record stores in files, under a home of this test's own.
        System.setProperty("user.home", Files.createTempDirectory("driftnpark").toString());
        ParkTheCar first = start("file");
        waitFor(() -> game.introView.menuActive);
        // In the intro's sound chooser, DOWN turns sound off; the two FIREs then confirm it and
        // pass the splash.
        press(DOWN);
        press(FIRE);
        press(FIRE);
        waitFor(() -> display.getCurrent() == game.mainMenu);
        assertTrue(first.gameData.muted);
        // Set straight on the data with no save, so they reach the second start only if Exit
        // writes them.
        first.gameData.normalMode = false;
        first.gameData.hardLevelsOpen = 4;
        first.gameData.playerNames[5] = "Quinn";
        first.gameData.playerScores[5] = 90;

        // Exit ends the MIDlet and its display with it, so no press waits for the key.
        display.keyPressed(SOFT_RIGHT);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != first);

        ParkTheCar second = start("file");
        assertNotSame(first, second);
        assertTrue(second.gameData.muted);
        assertFalse(second.gameData.normalMode);
        assertEquals(4, second.gameData.hardLevelsOpen);
        // Untouched in the first run, so it stays at its starting value of one open level.
        assertEquals(1, second.gameData.normalLevelsOpen);
        assertEquals("Quinn", second.gameData.playerNames[5]);
        assertEquals(90, second.gameData.playerScores[5]);
        // A finished Exit leaves no game to resume.
        assertFalse(second.gameData.resumable);
    }

    @Test
    public void aStoreHoldingOnlyTheSoundRecordIsCompleted() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("driftnpark").toString());
        start("file");
        waitFor(() -> game.introView.menuActive);
        // With the store deleted, saveSettings leaves it holding only the sound record.
        RecordStore.deleteRecordStore("driftnpark");
        game.gameData.saveSettings();

        // The next start completes the store; one after that, with no save between, loads it.
        start("file");
        waitFor(() -> game.introView.menuActive);
        ParkTheCar third = start("file");
        assertEquals(1, third.gameData.normalLevelsOpen);
        // Entry 0 holds the first default high-score name.
        assertEquals("Alex", third.gameData.playerNames[0]);
    }
}
