/*
 * Follows a fresh start through the intro: the cars slide across the 240 px screen, the splash
 * shows, then the sound chooser toggles muted with DOWN and UP. FIRE confirms sound on, which the
 * game data takes on and which starts the first player, and a second FIRE leads to the main menu,
 * screen 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class IntroTest extends Handset {

    @Test
    public void introSlidesCarsShowsLogoAsksForSoundAndLeadsToTheMenu() {
        start("memory");
        MenuCanvas intro = game.introView;
        waitFor(() -> display.getCurrent() == intro);
        waitFor(() -> intro.slideX > 0 && intro.slideX < 240);
        waitFor(() -> intro.slideX >= 240 && intro.splashActive);
        waitFor(() -> intro.menuActive);
        // The chooser's art was found (the emulator looks it up before startApp).
        assertNotNull(intro.scoreboardImage);

        assertFalse(intro.muted);
        press(DOWN);
        assertTrue(intro.muted);
        press(UP);
        assertFalse(intro.muted);

        press(FIRE);
        assertTrue(intro.exiting);
        assertFalse(game.gameData.muted);
        // players[0] can be null until the first track plays, so it is checked before its state.
        waitFor(() -> game.players[0] != null && game.players[0].getState() == Player.STARTED);

        press(FIRE);
        waitFor(() -> display.getCurrent() == game.mainMenu);
        assertEquals(1, game.screen);
    }
}
