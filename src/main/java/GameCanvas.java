import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game screen. A level is a row of parking slots at the top of the play area, the target one
 * among them and parked cars in the others, with barriers between the start at the bottom and the
 * slots. Every value of the game lives in GameData, so pausing, leaving and resuming keep it; car
 * positions and speed are in sixteenths of a pixel.
 */
public class GameCanvas extends FullCanvas implements Runnable, CommandListener {

    /** ========== Layout, in pixels of the 240x400 screen ========== */
    static final int PLAY_TOP = 22, PLAY_BOTTOM = 316, PLAY_WIDTH = 240;
    static final int SLOTS = 5, SLOT_W = 48, SLOT_H = 62, BARRIER_H = 10;
    static final int START_X = 120, START_Y = 290, BUTTONS_Y = 322;
    /** Half the side of the square the car takes for smashes and parking. */
    static final int CAR_R = 16;
    /** The /car.png strip: 39 px frames; frame 0 heads left, 8 up, 16 right, 24 down. */
    static final int CAR_FRAME = 39, START_ANGLE = 8;
    static final int[] COS = {64, 63, 59, 53, 45, 36, 24, 12, 0}; // frames 0..8, times 64

    /** ========== Rules ========== */
    static final int LIVES = 5, TICK = 50, MAX_SPEED = 48, ACCEL = 2, BANNER_TICKS = 30;

    /** The touch buttons left to right, with the game action each stands for. */
    static final String[] BUTTON_LABELS = {"L", "R", "Rv", "A"};
    static final int[] BUTTON_ACTIONS = {Canvas.LEFT, Canvas.RIGHT, Canvas.DOWN, Canvas.UP};

    ParkTheCar game;
    GameData gameData;
    Thread thread;
    boolean running;
    Image carImage;
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /** Seeded with the level, so a level has the same layout every time. */
    RangedRandom random = new RangedRandom();
    int barrierCount;
    int[] barrierX = new int[8], barrierY = new int[8], barrierW = new int[8];

    /** A message over the play area; the clock waits while it counts down. */
    String banner;
    int bannerTicks;
    TextBox nameBox;

    public GameCanvas(ParkTheCar game, GameData gameData) {
        this.game = game;
        this.gameData = gameData;
    }

    /** ========== Game flow ========== */
    public synchronized void startLevel(int level) {
        gameData.damage = 0;
        gameData.bonusScore = 0;
        gameData.newGame = false;
        bannerTicks = 0;
        beginLevel(level);
    }

    void beginLevel(int level) {
        gameData.levelIndex = level;
        gameData.timeLimit = gameData.normalMode ? 60 : 45;
        gameData.remainingTime = gameData.timeLimit * 1000;
        gameData.paused = false;
        buildLevel();
        toStart();
        releaseKeys();
    }

    public synchronized void pauseGame() {
        gameData.paused = true;
        gameData.resumable = true;
        gameData.speedValue = 0;
        releaseKeys();
    }

    public synchronized void resumeGame() {
        buildLevel();
        gameData.paused = false;
    }

    /**
     * Picks the target slot and places the barriers. A lane 64 px wide below the target is kept
     * free down to the start row, which no barrier reaches, so every level can be cleared.
     */
    void buildLevel() {
        random.setSeed(gameData.levelIndex);
        int slot = random.nextInRange(0, SLOTS - 1);
        // Stored in units of 2 px: a byte holds no 240.
        gameData.targetX = (byte) (slot * SLOT_W / 2);
        gameData.targetY = (byte) (PLAY_TOP / 2);
        int laneLeft = slot * SLOT_W + SLOT_W / 2 - 32;
        barrierCount = 1 + gameData.levelIndex / 3;
        for (int i = 0; i < barrierCount; i++) {
            barrierW[i] = 2 * random.nextInRange(20, 36);
            barrierY[i] = 120 + (i % 3) * 45;
            do {
                barrierX[i] = 2 * random.nextInRange(0, (PLAY_WIDTH - barrierW[i]) / 2);
            } while (barrierX[i] < laneLeft + 64 && barrierX[i] + barrierW[i] > laneLeft);
        }
    }

    void toStart() {
        gameData.posX = START_X * 16;
        gameData.posY = START_Y * 16;
        gameData.angle = START_ANGLE;
        gameData.speedValue = 0;
    }

    void releaseKeys() {
        gameData.keyUp = false;
        gameData.keyDown = false;
        gameData.keyLeft = false;
        gameData.keyRight = false;
    }

    /** One tick of driving, smashes, parking and the clock. */
    synchronized void step() {
        GameData d = gameData;
        if (d.keyUp) {
            d.speedValue = Math.min(d.speedValue + ACCEL, MAX_SPEED);
        } else if (d.keyDown) {
            d.speedValue = Math.max(d.speedValue - ACCEL, -MAX_SPEED / 2);
        } else if (d.speedValue != 0) {
            d.speedValue -= d.speedValue > 0 ? ACCEL : -ACCEL;
        }
        // The car turns only while it moves; in reverse the nose swings the other way.
        if (d.speedValue != 0) {
            int turn = (d.keyRight ? 1 : 0) - (d.keyLeft ? 1 : 0);
            d.angle = (d.angle + (d.speedValue > 0 ? turn : -turn)) & 31;
        }
        d.posX -= cos(d.angle) * d.speedValue / 64;
        d.posY -= cos(d.angle - 8) * d.speedValue / 64;

        int x = d.posX / 16, y = d.posY / 16;
        if (smashed(x, y)) {
            d.damage++;
            toStart();
            if (d.damage >= LIVES) {
                endGame("Game Over", 5);
                return;
            }
        } else if (d.speedValue == 0 && parked(x, y)) {
            levelCleared();
            return;
        }
        d.remainingTime -= TICK;
        if (d.remainingTime <= 0) {
            d.remainingTime = 0;
            endGame("Time Up", 5);
            return;
        }
        game.playTrack(2);
    }

    /** cos of an angle frame, times 64. */
    static int cos(int angle) {
        angle &= 31;
        if (angle > 16) {
            angle = 32 - angle;
        }
        return angle <= 8 ? COS[angle] : -COS[16 - angle];
    }

    boolean smashed(int x, int y) {
        if (x - CAR_R < 0 || x + CAR_R > PLAY_WIDTH || y - CAR_R < PLAY_TOP || y + CAR_R > PLAY_BOTTOM) {
            return true;
        }
        for (int i = 0; i < SLOTS; i++) {
            if (i * SLOT_W != gameData.targetX * 2
                    && overlaps(x, y, i * SLOT_W + 8, PLAY_TOP + 6, SLOT_W - 16, SLOT_H - 12)) {
                return true;
            }
        }
        for (int i = 0; i < barrierCount; i++) {
            if (overlaps(x, y, barrierX[i], barrierY[i], barrierW[i], BARRIER_H)) {
                return true;
            }
        }
        return false;
    }

    boolean overlaps(int x, int y, int left, int top, int w, int h) {
        return x + CAR_R > left && x - CAR_R < left + w && y + CAR_R > top && y - CAR_R < top + h;
    }

    /** True when the whole car stands inside the target slot. */
    boolean parked(int x, int y) {
        int left = gameData.targetX * 2, top = gameData.targetY * 2;
        return x - CAR_R >= left && x + CAR_R <= left + SLOT_W && y - CAR_R >= top && y + CAR_R <= top + SLOT_H;
    }

    /**
     * Scores the seconds left, opens the next level in the Levels menu of the current mode and goes
     * on with it.
     */
    void levelCleared() {
        GameData d = gameData;
        int level = d.levelIndex;
        d.bonusScore += d.remainingTime / 1000 * (d.normalMode ? 10 : 20);
        byte open = (byte) Math.min(level + 1, 20);
        if (d.normalMode && d.normalLevelsOpen < open) {
            d.normalLevelsOpen = open;
        } else if (!d.normalMode && d.hardLevelsOpen < open) {
            d.hardLevelsOpen = open;
        }
        if (level == 20) {
            endGame("Game Complete", 3);
        } else {
            game.playTrack(4);
            beginLevel(level + 1);
            banner = "Level " + level + " Cleared";
            bannerTicks = BANNER_TICKS;
        }
        d.saveAll();
    }

    /** Ends the game; its banner is shown, then the run loop calls finishGame. */
    void endGame(String message, int track) {
        banner = message;
        bannerTicks = BANNER_TICKS;
        gameData.markNewGame();
        gameData.resumable = false;
        gameData.speedValue = 0;
        game.playTrack(track);
    }

    /** A score above the lowest of the mode's five asks the player's name; else the menu. */
    void finishGame() {
        if (gameData.bonusScore > gameData.playerScores[scoreBase() + 4]) {
            nameBox = new TextBox("Your name", "", 12, TextField.ANY);
            nameBox.addCommand(game.ok);
            nameBox.setCommandListener(this);
            game.display.setCurrent(nameBox);
        } else {
            game.refreshResume();
        }
    }

    /** Entries 0 to 4 are Normal mode's high scores, 5 to 9 Hard mode's. */
    int scoreBase() {
        return gameData.normalMode ? 0 : 5;
    }

    /** The name box's Ok: the score goes into its mode's five in order, the lowest drops out. */
    public void commandAction(Command cmd, Displayable disp) {
        int base = scoreBase();
        int i = base + 4;
        for (; i > base && gameData.playerScores[i - 1] < gameData.bonusScore; i--) {
            gameData.playerNames[i] = gameData.playerNames[i - 1];
            gameData.playerScores[i] = gameData.playerScores[i - 1];
        }
        gameData.playerNames[i] = nameBox.getString();
        gameData.playerScores[i] = gameData.bonusScore;
        gameData.saveAll();
        game.hasSave = false;
        game.navigate(130);
    }

    /** ========== Thread ========== */
    public void run() {
        while (true) {
            synchronized (this) {
                // Parked while the canvas is hidden; showNotify wakes it.
                while (!running) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (bannerTicks > 0) {
                bannerTicks--;
                if (bannerTicks == 0 && gameData.newGame) {
                    finishGame();
                }
            } else if (!gameData.paused && !gameData.newGame) {
                step();
            }
            repaint();
            try {
                synchronized (this) {
                    wait(TICK);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    protected void showNotify() {
        try {
            if (carImage == null) {
                carImage = Image.createImage("/car.png");
            }
        } catch (Exception e) {
        }
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
        synchronized (this) {
            running = true;
            notify();
        }
    }

    protected void hideNotify() {
        running = false;
    }

    /** ========== Input ========== */
    protected void keyPressed(int key) {
        // An ended game takes no keys while its banner shows.
        if (gameData.newGame) {
            return;
        }
        // -6 and -7 are the left and right soft keys: Pause (again to go on) and Menu.
        if (key == -6) {
            if (gameData.paused) {
                gameData.paused = false;
            } else {
                pauseGame();
            }
        } else if (key == -7) {
            pauseGame();
            game.refreshResume();
        } else {
            setKey(getGameAction(key), true);
        }
    }

    protected void keyReleased(int key) {
        if (key != -6 && key != -7) {
            setKey(getGameAction(key), false);
        }
    }

    void setKey(int action, boolean down) {
        switch (action) {
            case Canvas.UP:
                gameData.keyUp = down;
                break;
            case Canvas.DOWN:
                gameData.keyDown = down;
                break;
            case Canvas.LEFT:
                gameData.keyLeft = down;
                break;
            case Canvas.RIGHT:
                gameData.keyRight = down;
                break;
            default:
                break;
        }
    }

    /** The soft-key corners act as keys -6 and -7; a touch button is held until released. */
    protected void pointerPressed(int x, int y) {
        if (y > 365 && x < 80) {
            keyPressed(-6);
        } else if (y > 365 && x > 160) {
            keyPressed(-7);
        } else if (y > BUTTONS_Y && y < BUTTONS_Y + 40 && x >= 0 && x < PLAY_WIDTH) {
            setKey(BUTTON_ACTIONS[x / 60], true);
        }
    }

    protected void pointerReleased(int x, int y) {
        releaseKeys();
    }

    /** ========== Drawing ========== */
    public void paint(Graphics g) {
        ParkTheCar.setKeyLight();
        GameData d = gameData;
        g.setFont(font);
        g.setColor(40, 44, 52);
        g.fillRect(0, 0, getWidth(), getHeight());

        // Slots: the target green, parked cars in the others.
        int targetLeft = d.targetX * 2;
        g.setColor(60, 170, 90);
        g.fillRect(targetLeft, PLAY_TOP, SLOT_W, SLOT_H);
        for (int i = 0; i < SLOTS; i++) {
            if (i * SLOT_W != targetLeft) {
                g.setColor(90, 110, 160);
                g.fillRect(i * SLOT_W + 8, PLAY_TOP + 6, SLOT_W - 16, SLOT_H - 12);
            }
            g.setColor(255, 255, 255);
            g.drawRect(i * SLOT_W, PLAY_TOP, SLOT_W - 1, SLOT_H);
        }
        g.setColor(230, 120, 40);
        for (int i = 0; i < barrierCount; i++) {
            g.fillRect(barrierX[i], barrierY[i], barrierW[i], BARRIER_H);
        }
        g.setColor(255, 255, 255);
        g.drawLine(0, PLAY_BOTTOM, PLAY_WIDTH, PLAY_BOTTOM);

        if (carImage != null) {
            g.drawRegion(carImage, d.angle * CAR_FRAME, 0, CAR_FRAME, CAR_FRAME, Sprite.TRANS_NONE,
                    d.posX / 16, d.posY / 16, Graphics.HCENTER | Graphics.VCENTER);
        }

        g.drawString("Level " + d.levelIndex, 2, 3, Graphics.TOP | Graphics.LEFT);
        g.drawString("Time " + (d.remainingTime + 999) / 1000, 64, 3, Graphics.TOP | Graphics.LEFT);
        g.drawString("Lives " + (LIVES - d.damage), 120, 3, Graphics.TOP | Graphics.LEFT);
        g.drawString("Score " + d.bonusScore, 238, 3, Graphics.TOP | Graphics.RIGHT);

        for (int i = 0; i < BUTTON_LABELS.length; i++) {
            g.drawRect(i * 60 + 2, BUTTONS_Y, 56, 38);
            g.drawString(BUTTON_LABELS[i], i * 60 + 30, BUTTONS_Y + 12, Graphics.TOP | Graphics.HCENTER);
        }
        g.setColor(112, 212, 212);
        g.drawString("Pause", 10, getHeight() - 10, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("Menu", getWidth() - 10, getHeight() - 10, Graphics.BOTTOM | Graphics.RIGHT);

        String message = bannerTicks > 0 ? banner : d.paused ? "Paused" : null;
        if (message != null) {
            g.setColor(255, 255, 0);
            g.drawString(message, PLAY_WIDTH / 2, 250, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
