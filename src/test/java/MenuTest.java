/*
 * Walks the menus from the main menu, checking the rows each screen lists and the screen number
 * each choice leads to. Settings toggles sound, whose effect shows on players[1], and switches
 * Normal and Hard; Info opens its text pages and the Help submenu, each left with Ok or backed out
 * of with the right soft key. One test renders a one-line page by hand and counts text-coloured
 * pixels. The last shows that Levels opens only the rows open in the current mode.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest extends FromTheMenu {

    @Test
    public void mainMenuListsItsRowsAndMovesTheCarMarker() {
        // No Resume row, since backToMainMenu clears resumable before each test.
        assertArrayEquals(new String[] {"New Game", "Levels", "Info", "Settings"}, rows());
        assertEquals(0, game.mainMenu.getSelectedIndex());
        int carY = game.mainMenu.carY;
        // move waits until the marker car has finished driving, so carY is final here.
        move(DOWN);
        assertEquals(1, game.mainMenu.getSelectedIndex());
        assertTrue(game.mainMenu.carY > carY);
        move(UP);
        assertEquals(0, game.mainMenu.getSelectedIndex());
    }

    @Test
    public void settingsToggleSoundAndSwitchModes() {
        choose(3, () -> game.screen == 14);
        assertArrayEquals(new String[] {"Sound-On", "Modes"}, rows());

        // Choosing the sound row toggles muted and relabels the row, staying on Settings.
        choose(0, () -> game.gameData.muted);
        assertEquals("Sound-Off", rows()[0]);
        assertEquals(14, game.screen);
        // Track 2 plays on players[1]; muted, it must not start.
        game.playTrack(2);
        assertNotEquals(Player.STARTED, game.players[1].getState());

        choose(0, () -> !game.gameData.muted);
        assertEquals("Sound-On", rows()[0]);
        game.playTrack(2);
        assertEquals(Player.STARTED, game.players[1].getState());

        choose(1, () -> game.screen == 141);
        assertArrayEquals(new String[] {"Normal", "Hard"}, rows());
        // Choosing Hard switches the mode and returns to Settings.
        choose(1, () -> !game.gameData.normalMode);
        assertEquals(14, game.screen);
        choose(1, () -> game.screen == 141);
        // The Modes menu reopens with the current mode, Hard, selected.
        assertEquals(1, game.mainMenu.getSelectedIndex());
        move(UP);
        press(FIRE);
        waitFor(() -> game.gameData.normalMode && game.screen == 14);

        // The right soft key backs out from Settings to the main menu.
        press(SOFT_RIGHT);
        waitFor(() -> game.screen == 1);
    }

    @Test
    public void infoOpensHighScoresHelpAboutAndDisclaimer() {
        choose(2, () -> game.screen == 13);
        assertArrayEquals(new String[] {"High Scores", "Help", "About Us", "Disclaimer"}, rows());
        // Help has no page of its own; it opens submenu 131.
        String[] pages = {"High Scores", null, "About Us", "Disclaimer"};
        for (int row = 0; row < 4; row++) {
            if (row == 1) {
                choose(1, () -> game.screen == 131);
                assertArrayEquals(new String[] {"Theme", "Strategy", "Keys", "Scoring"}, rows());
                for (int help = 0; help < 4; help++) {
                    // Each help page is titled with its row's label.
                    readPage(help, rows()[help], 131);
                }
                press(SOFT_RIGHT);
                waitFor(() -> game.screen == 13);
            } else {
                readPage(row, pages[row], 13);
            }
        }
        press(SOFT_RIGHT);
        waitFor(() -> game.screen == 1);
    }

    @Test
    public void aOneLinePageShowsItsLineAndClosesByItself() {
        choose(2, () -> game.screen == 13);
        ScrollTextCanvas page = game.textView;
        page.setTitle("About Us");
        page.wrapText("Sample Studio");
        // The page is shown directly with the screen number 132, as if opened from Info.
        game.screen = 132;
        game.display.setCurrent(page);
        sync();
        waitFor(() -> page.isShown() && page.backgroundImage != null);

        // The line is drawn in the text colour, inside the text area.
        Image shot = Image.createImage(240, 400);
        page.paint(shot.getGraphics());
        // Covers the full width from y 55 through 289.
        int[] area = new int[240 * 235];
        shot.getRGB(area, 0, 240, 0, 55, 240, 235);
        int inked = 0;
        for (int pixel : area) {
            // The mask drops the alpha byte before comparing with the text colour.
            inked += (pixel & 0xffffff) == 0xebcdcd ? 1 : 0;
        }
        assertTrue(inked > 0);
        // A one-line page returns to the Info menu by itself, with no key pressed.
        waitFor(() -> display.getCurrent() == game.mainMenu && game.screen == 13);
    }

    /** Opens a text page from the menu and leaves it with Ok, back to the menu it came from. */
    private void readPage(int row, String title, int menu) {
        choose(row, () -> display.getCurrent() == game.textView);
        assertEquals(title, game.textView.title);
        press(SOFT_LEFT);
        waitFor(() -> display.getCurrent() == game.mainMenu && game.screen == menu);
    }

    @Test
    public void levelsOpenOnlyTheRowsOfTheCurrentMode() {
        choose(1, () -> game.screen == 12);
        assertEquals(20, rows().length);
        assertEquals("Level 20", rows()[19]);

        // Hard mode has its own open levels; Normal's do not open them.
        data.normalMode = false;
        data.hardLevelsOpen = 1;
        data.normalLevelsOpen = 20;
        // Level 2 is not open in Hard, so choosing it must leave the Levels menu showing; the
        // sleep gives a wrong switch time to happen.
        choose(1, () -> true);
        sleep(600);
        assertEquals(12, game.screen);
        assertSame(game.mainMenu, display.getCurrent());

        data.normalMode = true;
        // Back in Normal, where all 20 are open, row 13 starts level 14 on screen 120, not New
        // Game's 11.
        choose(13, () -> display.getCurrent() == game.gameView);
        assertEquals(14, data.levelIndex);
        assertEquals(120, game.screen);
        assertFalse(data.newGame);
    }
}
