import org.junit.Before;
import org.junit.BeforeClass;

/** Tests that start on the main menu, in Normal mode: the MIDlet passes its intro once. */
public abstract class FromTheMenu extends Handset {

    GameData data;

    @BeforeClass
    public static void startGame() {
        startToMenu("memory");
    }

    @Before
    public void backToMainMenu() {
        toMainMenu();
        data = game.gameData;
        data.normalMode = true;
    }
}
