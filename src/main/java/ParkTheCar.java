/*
 * Runs the game as a MIDlet that owns the display, the shared GameData, five MIDI players and the
 * screens, and moves between screens by integer codes. Each code's parent is the code divided by
 * 10, so Back from 131 reaches 13 and from 13 reaches 1. commandAction turns a menu choice into
 * the next code, normally screen * 10 plus the selected index. navigate then rebuilds the shared
 * list through buildMenu, fills the text view or starts the game view. The field screen holds the
 * last code reached and is the navigation state both methods share.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class ParkTheCar extends MIDlet implements CommandListener {

    /** ========== Command references ========== */
    Command back = new Command("Back", Command.CANCEL, 1);
    Command select = new Command("Select", Command.OK, 1);
    Command exit = new Command("Exit", Command.CANCEL, 2);
    Command ok = new Command("Ok", Command.OK, 2);
    Command proceed = new Command("Proceed", Command.OK, 1);

    /** ========== Sound players ========== */
    String[] soundFiles = {
        "welcome.mid", "background.mid", "congratulations.mid",
        "stage_clear.mid", "game_over.mid"
    };
    /**
     * One player per entry of soundFiles, filled by loadSounds; index i plays soundFiles[i], and
     * playTrack's track numbers are one higher.
     */
    Player[] players = new Player[soundFiles.length];

    /** ========== Display reference ========== */
    public Display display;

    /** ========== Screen references ========== */
    MenuCanvas introView;
    public GameCanvas gameView;
    MenuScreen mainMenu;
    ScrollTextCanvas textView = null;

    /** ========== Game data ========== */
    GameData gameData;

    /** ========== State ========== */
    int screen;
    /**
     * Mirrors gameData.resumable; when false the main menu has no Resume item, and commandAction
     * shifts the selected index up by one so the codes stay 10 to 14.
     */
    boolean hasSave = false;
    public short pendingState = 0;
    /**
     * While true, Back or Ok returns to the game view instead of the parent screen and clears the
     * flag.
     */
    boolean returnToGame = false;

    /**
     * Loads saved data before any screen is built; the game view is then given the same GameData
     * instance.
     */
    public ParkTheCar() {
        display = Display.getDisplay(this);
        gameData = new GameData();
        gameData.load();

        introView = new MenuCanvas(this);
        loadSounds();
        // Runs before gameView, mainMenu and textView exist; target 0 touches only introView,
        // and other targets would hit those null fields here.
        navigate(0);

        gameView = new GameCanvas(this, gameData);

        mainMenu = new MenuScreen(this, "Menu");
        mainMenu.setCommandListener(this);

        textView = new ScrollTextCanvas(this, "High scores");
        textView.setCommandListener(this);
    }

    /**
     * Copies gameData.resumable into hasSave before rebuilding the main menu, since buildMenu(1)
     * adds Resume only when hasSave is set.
     */
    public void refreshResume() {
        if (gameData.resumable) {
            hasSave = true;
        } else {
            hasSave = false;
        }
        navigate(1);
    }

    /** ========== Menu Building ========== */
    void buildMenu(int menuId) {
        switch (menuId) {
            case 1: // Main menu
                int total = mainMenu.getItemCount();
                for (int i = 0; i < total; i++) {
                    mainMenu.removeItem(0);
                }
                mainMenu.setTitle("Drift N Park");

                try {
                    if (hasSave) {
                        mainMenu.addItem("Resume");
                    }
                    mainMenu.addItem("New Game");
                    mainMenu.addItem("Levels");
                    mainMenu.addItem("Info");
                    mainMenu.addItem("Settings");
                } catch (Exception e) {
                }
                mainMenu.removeCommand(back);
                mainMenu.addCommand(exit);
                break;

            case 12: // Level select
                total = mainMenu.getItemCount();
                for (int i = 0; i < total; i++) {
                    mainMenu.removeItem(0);
                }
                mainMenu.setTitle("Levels");

                // Adds twenty entries; commandAction maps indices 0–9 to codes 120–129 and indices
                // 10–19 to codes 1210–1219.
                int lvl = 1;
                try {
                    while (lvl <= 20) {
                        mainMenu.addItem("Level " + lvl);
                        lvl++;
                    }
                } catch (Exception e) {
                }
                mainMenu.removeCommand(exit);
                mainMenu.addCommand(back);
                break;

            case 13: // Info
                total = mainMenu.getItemCount();
                for (int i = 0; i < total; i++) {
                    mainMenu.removeItem(0);
                }
                mainMenu.setTitle("Info");

                try {
                    mainMenu.addItem("High Scores");
                    mainMenu.addItem("Help");
                    mainMenu.addItem("About Us");
                    mainMenu.addItem("Disclaimer");
                } catch (Exception e) {
                }
                mainMenu.removeCommand(exit);
                mainMenu.addCommand(back);
                break;

            case 14: // Settings
                total = mainMenu.getItemCount();
                for (int i = 0; i < total; i++) {
                    mainMenu.removeItem(0);
                }
                mainMenu.setTitle("Settings");

                try {
                    if (!gameData.muted) {
                        mainMenu.addItemWithIcon("Sound-On", null);
                    } else {
                        mainMenu.addItemWithIcon("Sound-Off", null);
                    }
                    mainMenu.addItem("Modes");
                } catch (Exception e) {
                }
                mainMenu.removeCommand(exit);
                mainMenu.addCommand(back);
                break;

            case 15: // Help
                total = mainMenu.getItemCount();
                for (int i = 0; i < total; i++) {
                    mainMenu.removeItem(0);
                }
                mainMenu.setTitle("Help");

                try {
                    mainMenu.addItem("Theme");
                    mainMenu.addItem("Strategy");
                    mainMenu.addItem("Keys");
                    mainMenu.addItem("Scoring");
                } catch (Exception e) {
                }
                mainMenu.removeCommand(exit);
                mainMenu.addCommand(back);
                break;

            case 140:  // Toggle mute
                if (!gameData.muted) {
                    gameData.muted = true;
                } else {
                    gameData.muted = false;
                }
                buildMenu(14);
                break;

            case 141: // Mode select
                total = mainMenu.getItemCount();
                for (int i = 0; i < total; i++) {
                    mainMenu.removeItem(0);
                }
                mainMenu.setTitle("Modes");

                try {
                    mainMenu.addItem("Normal");
                    mainMenu.addItem("Hard");
                } catch (Exception e) {
                }

                // In normal mode the list starts on Normal and goes through the tail. In hard mode
                // it starts on Hard, sets stopIndex 1 and carY 105, and returns before the tail,
                // so these values stay in place of the tail's 0 and 60.
                if (gameData.normalMode) {
                    mainMenu.setSelectedIndex(0, true);
                    mainMenu.removeCommand(exit);
                    mainMenu.addCommand(back);
                } else {
                    mainMenu.setSelectedIndex(1, true);
                    mainMenu.stopIndex = 1;
                    mainMenu.carX = 170;
                    mainMenu.carY = 105;
                    mainMenu.carFrame = 7;
                    mainMenu.transitionStarted = false;
                    return;
                }
                break;

            case 142:
                buildMenu(142);
                break;
        }

        mainMenu.addCommand(select);
        mainMenu.transitionStarted = false;
        mainMenu.carX = 170;
        mainMenu.carY = 60;
        mainMenu.stopIndex = 0;
        mainMenu.carFrame = 7;
    }

    /** ========== Navigation ========== */
    public void navigate(int target) {
        switch (target) {
            case 0: // Intro
                display.setCurrent(introView);
                screen = 0;
                return;

            case 1:
            case 12:
            case 13:
            case 14:
            case 140:
            case 141:
                buildMenu(target);
                if (target == 1) {
                    display.setCurrent(mainMenu);
                    mainMenu.setSelectedIndex(0, true);
                } else if (target != 13 && target / 100 == 0) {
                    display.setCurrent(mainMenu);
                    mainMenu.setSelectedIndex(0, true);
                } else {
                    display.setCurrent(mainMenu);
                }
                screen = target;
                // Toggling sound has no screen of its own, so Select and Back keep working from
                // the settings code 14.
                if (screen == 140) {
                    screen = 14;
                }
                return;

            case 10: // Resume
                setKeyLight();
                gameView.resumeGame();
                display.setCurrent(gameView);
                screen = 10;
                return;

            case 11: // New game
                setKeyLight();
                gameView.startLevel(1);
                display.setCurrent(gameView);
                screen = 11;
                return;

            case 110:
                setKeyLight();
                gameView.startLevel(1);
                display.setCurrent(gameView);
                screen = 11;
                return;

            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 1210:
            case 1211:
            case 1212:
            case 1213:
            case 1214:
            case 1215:
            case 1216:
            case 1217:
            case 1218:
            case 1219:
                // Maps both code ranges to 1-based levels: 125 gives 125 % 120 + 1 = 6, and 1213
                // gives 1213 % 120 + 1 = 14, matching the list items "Level 6" and "Level 14".
                // screen becomes 120 for all of them, so Back returns to the level list (120 / 10
                // = 12).
                int levelForTarget = target % 120 + 1;
                gameView.startLevel(levelForTarget);
                display.setCurrent(gameView);
                screen = 120;
                return;

            case 130: // High scores
                textView.setTitle("High Scores");
                textView.addCommand(ok);
                display.setCurrent(textView);
                screen = 130;
                return;

            case 131: // Help menu
                buildMenu(15);
                display.setCurrent(mainMenu);
                mainMenu.setSelectedIndex(0, true);
                screen = 131;
                return;

            case 132: // About
                textView.setTitle("About Us");
                textView.wrapText("Copyright 2014. Sample Studio. Sample City.\n"
                        + " For more details please contact us at studio.example\n"
                        + " Park The Car Version : 1.0.0.");
                textView.addCommand(ok);
                display.setCurrent(textView);
                screen = 132;
                return;

            case 133: // Disclaimer
                textView.setTitle("Disclaimer");
                textView.wrapText("By running this application, you do acknowledge that you have read and accepted this disclaimer. "
                        + "Developed with the sole aim to entertain, our gaming applications are exclusively inventive and creative endeavors of ours. "
                        + "Any resemblance with our applications should be considered as merely coincidental and unintentional.\n"
                        + " Privacy Policy : what information do we collect? We collect information from you when you complete your game "
                        + "we take your name for displaying score by your name.What do we use information for? "
                        + "We use information only for saving the score of user by his name.How do we protect your information? "
                        + "Even though we only take user\u2019s name then too we take variety of measures to protect the information of user. "
                        + "Do we use cookies? No, we do not use cookies Do we disclose information to outside parties? "
                        + "No we don\u2019t sell, trade or otherwise transfer to outside parties your personally identifiable information."
                        + "This does not include trusted third parties who assist us in operating our website,conducting our business, "
                        + "or serving you so long as those parties agree to keep this information confidential."
                        + "We may also release your information when we believe such a release is appropriate to comply with the law, "
                        + "enforce our company policies, and protect ours or others rights, property or safety."
                        + "However non personally identifiable visit or information may be provided to other parties for marketing,"
                        + "advertising or other uses.Third Party LinksOccasionally, at our discretion,"
                        + "we may include, advertise or offer third party products\n or services in our apps/ games."
                        + "These parties have separate and independent privacy policies. "
                        + "We therefore have no responsibility or liability for the content and activities of these parties. "
                        + "Nonetheless, we seek to protect integrity of our site and welcome any feedback about these parties."
                        + "Online (game/ app) privacy policy onlyThis privacy policy applies only to information collected through our games/apps "
                        + "and not to information collected offline or through any other source.Terms and Conditions."
                        + "Please also visit our terms and conditions section establishing the use, disclaimers and limitations of liability "
                        + "governing the use of our website at www.studio.example Your consent By downloading our app/ game on your handset "
                        + "you consent to our Privacy Policy.Changes to our privacy policy.If we decide to change our privacy policy, "
                        + "we will post those changes on these pages.These policies were last modified on 8/03/13 Contacting Us "
                        + "If there are any questions regarding privacy policies you may contact us using the information below."
                        + "Sample Studio 1st floor 10 Example Street Sample City.Cont: +00-000-0000000 "
                        + "Email: contact@studio.example Web: www.studio.example");
                textView.addCommand(ok);
                display.setCurrent(textView);
                // Stored as 132 like About, so Back from either page reaches the Info list, 13.
                screen = 132;
                return;

            case 1310: // Help theme
                textView.setTitle("Theme");
                textView.wrapText("Drift N Park your car! Show your agility! Enjoy the fun and thrill while moving your car strategically. "
                        + "But, beware smashing into the other cars and barriers that block your way. "
                        + "Park your car moving through different genre of puzzles within the given time to prove yourself. "
                        + "Show others how to Drift N Park!");
                // Drops Proceed from the text view before adding Ok, so only Ok leads back from
                // this page.
                textView.removeCommand(proceed);
                textView.addCommand(ok);
                display.setCurrent(textView);
                screen = 1310;
                return;

            case 1311: // Help strategy
                textView.setTitle("Strategy");
                textView.wrapText("Two Modes: Normal and \nHard Time Limit: 60 Sec in\n each level (Normal Mode) Time Limit:\n"
                        + " 45 Sec in each level (Hard Mode)\n Life lines: There would be 5 lives\n"
                        + " given in the game(In each Mode).\n Smashing on to the hurdles\n"
                        + " for each time reduces one life.\nGame Over: Game gets over when \n"
                        + "lives are exhausted or when time lapses.");
                textView.removeCommand(proceed);
                textView.addCommand(ok);
                display.setCurrent(textView);
                screen = 1311;
                return;

            case 1312: // Help keys
                textView.setTitle("Keys");
                textView.wrapText("To move the car: \nTo accelarate  press on A \nTo reverse Press on Rv. \n"
                        + "To move left press on L.\nTo move right press on R.");
                textView.removeCommand(proceed);
                textView.addCommand(ok);
                display.setCurrent(textView);
                // Stores 1313 rather than its own code 1312; any code from 1310 to 1319 divides to
                // 131, so Back still returns to the help list.
                screen = 1313;
                return;

            case 1313: // Help scoring
                textView.setTitle("Scoring");
                textView.wrapText("Remaining time multiplied by10 (Normal Mode)\nRemaining time multiplied by20 (Hard Mode)");
                textView.removeCommand(proceed);
                textView.addCommand(ok);
                display.setCurrent(textView);
                screen = 1312;
                return;

            // Reads the choice from the list's selection, not from the code. Picking a different
            // mode clears resumable, so a run saved in one mode cannot be resumed in the other;
            // picking the current mode leaves it. hasSave is then refreshed and the settings list
            // rebuilt.
            case 1410:
            case 1411: // Mode select
                screen = 14;
                if (mainMenu.getSelectedIndex() == 0) {
                    if (!gameData.normalMode) {
                        gameData.resumable = false;
                    }
                    gameData.normalMode = true;
                } else {
                    if (gameData.normalMode) {
                        gameData.resumable = false;
                    }
                    gameData.normalMode = false;
                }
                if (gameData.resumable) {
                    hasSave = true;
                } else {
                    hasSave = false;
                }
                buildMenu(screen);
                display.setCurrent(mainMenu);
                mainMenu.setSelectedIndex(0, true);
                return;

            default:
                return;
        }
    }

    /** ========== MIDlet lifecycle ========== */
    protected void startApp() {
    }

    /**
     * Pauses the game view unless newGame is set.
     */
    protected void pauseApp() {
        if (!gameData.newGame) {
            gameView.pauseGame();
        }
    }

    /**
     * Clears resumable before the final save, so the next launch shows no Resume item. It then
     * waits 50 ms, writes both records and tells the platform the MIDlet has finished. The Exit
     * command also ends here.
     */
    protected void destroyApp(boolean unconditional) {
        gameData.resumable = false;
        try {
            Thread.sleep(50L);
        } catch (Exception e) {
        }
        gameData.saveAll();
        notifyDestroyed();
    }

    /** ========== Command handling ========== */
    public void commandAction(Command cmd, Displayable disp) {
        // Ok is removed from the text view each time it fires, which is why every text page adds
        // it again before being shown.
        if (cmd == ok) {
            textView.removeCommand(ok);
        }

        if (cmd == List.SELECT_COMMAND || cmd == select || cmd == proceed) {
            int navTarget;
            // Codes 0–9 are main-menu level. Example without a save: New Game is listed first, so
            // index 0 becomes 1 and leads to code 11; Settings at index 3 becomes 4, which saves
            // settings on the way to code 14.
            if (screen / 10 == 0) {
                int idx = mainMenu.getSelectedIndex();
                if (!hasSave) {
                    idx++;
                }
                if (idx == 4) {
                    gameData.saveSettings();
                }
                navTarget = idx;
            } else if (screen / 100 == 0) {
                navTarget = mainMenu.getSelectedIndex();
            } else {
                navTarget = mainMenu.getSelectedIndex();
            }

            // Only the level list has ten or more items: index 13 on screen 12 gives 12 * 10 * 10
            // + 10 + 3 = 1213. Other choices give screen * 10 + index; for example, index 1 on the
            // Info screen 13 gives 131.
            if (navTarget >= 10) {
                navigate(screen * 10 * 10 + 10 + navTarget % 10);
                return;
            }
            navigate(screen * 10 + navTarget);
            return;
        }

        if (cmd == back || cmd == ok) {
            if (returnToGame) {
                display.setCurrent(gameView);
                screen = 11;
                returnToGame = false;
            } else {
                // Goes to the parent code, for example from 1311 to 131 or from 132 to 13.
                navigate(screen / 10);
            }
        } else if (cmd == exit) {
            destroyApp(true);
        }
    }

    /** ========== Utilities ========== */
    public static void setKeyLight() {
        try {
            DeviceControl.setLights(0, 90);
        } catch (Exception e) {
        }
    }

    /** ========== Sound ========== */
    void loadSounds() {
        try {
            for (int i = 0; i < players.length; i++) {
                DataInputStream in = new DataInputStream(
                        getClass().getResourceAsStream(
                                "/sound/" + soundFiles[i]));
                players[i] = Manager.createPlayer(in, "audio/midi");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Does nothing while muted. Track numbers are 1-based, so 2 selects background.mid at
     * players[1].
     */
    public void playTrack(int track) {
        if (gameData.muted) {
            return;
        }
        try {
            // Stops every other loaded player first, so at most one track plays. A number outside
            // 1..5 still stops them all before the index error is swallowed. A player that the
            // emulator closed at its end of media is passed over: stop would throw on it.
            for (int i = 0; i < players.length; i++) {
                if (track - 1 != i && players[i] != null && players[i].getState() != Player.CLOSED) {
                    players[i].deallocate();
                    players[i].stop();
                }
            }
            int state = players[track - 1].getState();
            // Restart the track only when it is not playing
            if (state != Player.STARTED) {
                // Replaces the player with a fresh one built from its resource, then realizes and
                // starts it, so a track that is not playing starts again from the beginning.
                players[track - 1].close();
                players[track - 1] = Manager.createPlayer(new DataInputStream(
                        getClass().getResourceAsStream("/sound/"
                                + soundFiles[track - 1])), "audio/midi");
                players[track - 1].realize();
                players[track - 1].start();
            }
        } catch (Exception e) {
        }
    }
}
