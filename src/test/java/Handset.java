import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs ParkTheCar in the headless emulator (one MIDlet per JVM; surefire forks one JVM per test
 * class) and presses its keys through the emulator, as a player would.
 */
class Handset {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static ParkTheCar game;
    static DisplayAccess display;

    static ParkTheCar start(String rms) {
        Headless.main(new String[] {"--rms", rms, "--resizableDevice", "240", "400", "--appclassloader", "system",
            "ParkTheCar"});
        game = (ParkTheCar) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        return game;
    }

    /** Starts the game and passes the intro with sound on, to the main menu. */
    static ParkTheCar startToMenu(String rms) {
        start(rms);
        waitFor(() -> game.introView.menuActive);
        press(FIRE);
        press(FIRE);
        waitFor(() -> display.getCurrent() == game.mainMenu);
        return game;
    }

    /** Presses and releases a key, and returns once the MIDlet has handled both. */
    static void press(int key) {
        hold(key);
        release(key);
    }

    static void hold(int key) {
        display.keyPressed(key);
        sync();
    }

    static void release(int key) {
        display.keyReleased(key);
        sync();
    }

    /** Waits until the emulator's event thread has handled all that was sent to it. */
    static void sync() {
        CountDownLatch handled = new CountDownLatch(1);
        display.getDisplay().callSerially(handled::countDown);
        waitFor(() -> handled.getCount() == 0);
    }

    /** Moves the menu marker down to a row and selects it, then waits until it is done. */
    static void choose(int row, BooleanSupplier done) {
        while (game.mainMenu.getSelectedIndex() != row) {
            move(DOWN);
        }
        press(FIRE);
        waitFor(done);
    }

    /** Moves the menu marker one row; the menu takes no key until its car has driven there. */
    static void move(int key) {
        press(key);
        waitFor(() -> !game.mainMenu.animating && !game.mainMenu.inputLocked);
    }

    /** Back on the main menu, as the end of a game leaves it. */
    static void toMainMenu() {
        game.gameData.resumable = false;
        game.refreshResume();
        sync();
        waitFor(() -> display.getCurrent() == game.mainMenu);
    }

    /** New Game from the main menu, with no Resume row; the game runs once its screen shows. */
    static GameData newGame() {
        choose(0, () -> display.getCurrent() == game.gameView && game.gameView.running);
        return game.gameData;
    }

    static String[] rows() {
        String[] rows = new String[game.mainMenu.getItemCount()];
        System.arraycopy(game.mainMenu.items, 0, rows, 0, rows.length);
        return rows;
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
