/*
 * Runs a full-screen front end in three phases: a splash where two car sprites cross the screen
 * and the logo then holds, a sound ON/OFF menu, and a blinking "touch to continue" screen. One
 * background thread repaints every 200 ms and moves through the phases in that order. paint()
 * draws whichever phase the flags menuActive, splashActive and exiting select. keyPressed changes
 * those flags, and pointerPressed only turns taps into key codes for it. The mute choice is read
 * from parkGame.gameData in showNotify and written back when the menu is confirmed, and a separate
 * score-screen mode can reset the shared high-score table before navigating away.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Extending Canvas provides full Control on graphics
class MenuCanvas extends FullCanvas implements Runnable {

    private ParkTheCar parkGame;
    Thread thread = new Thread(this);
    Image frames[] = new Image[7];
    Image carImage;
    Image logoImage;
    /**
     * Working copy of the mute setting; menu toggles change only this field until the menu is
     * confirmed.
     */
    boolean muted;
    /**
     * Set when the menu is confirmed and cleared by the next key press, which ends this canvas.
     */
    boolean exiting = false;
    boolean menuActive = false;
    boolean splashActive = true;
    boolean scoreScreen = false;
    boolean scoreSelected = false;
    boolean running = false;
    /**
     * Becomes true once the splash counter starts falling, so that reaching zero again ends the
     * splash.
     */
    boolean peaked = false;
    /**
     * During the splash this counts 0 up to 6 and back to 0 and only sets how long the logo stays;
     * releaseImages reuses it as a loop index and leaves it at 7.
     */
    byte frameIndex;
    Image scoreboardImage;
    Image lineImage;
    /**
     * Captured once at construction; paint uses these for layout alongside live
     * getWidth()/getHeight() calls.
     */
    int canvasWidth = getWidth();
    int canvasHeight = getHeight();
    int slideX;
    int carX;
    /**
     * Animation tick: its parity drives blinking in the menu, and on the continue screen it cycles
     * 1 to 3 to rotate colours.
     */
    int state = 0;
    Font font = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_BOLD, 8);
    int flip = 0;

    /**
     * Hit boxes are fixed pixel areas for a 240 by 400 screen. The bottom-left box, under the
     * "Select" label, sends -6, and the two rows in the middle send -1 and -2.
     */
    protected void pointerPressed(int x, int y) {
        if (x > 0 && x < 90 && y > 360 && y < 400) {
            keyPressed(-6);
        }

        if (x > 50 && x < 150 && y > 146 && y < 166) {
            keyPressed(-1);
        } else if (x > 50 && x < 150 && y > 180 && y < 200) {
            keyPressed(-2);
        } else if (exiting && x > 0 && x < 240 && y > 0 && y < 400) {
            keyPressed(-6);
        }
    }

    /**
     * Sets up the splash: the second car starts at the right edge and moves left. If an image
     * fails to load, the error is ignored and the field stays null.
     */
    public MenuCanvas(ParkTheCar ref) { // constructor
        parkGame = ref;
        state = 1;

        try {
            carImage = Image.createImage("/car.png");
            logoImage = Image.createImage("/logo.png");
        } catch (Exception e) {
        }

        frameIndex = 0;
        slideX = 0;
        carX = getWidth();
    }

    /**
     * Runs each time the canvas is shown. It reloads the mute flag and the images that
     * releaseImages dropped; the logo is not dropped there and is not reloaded.
     */
    public void showNotify() {
        muted = parkGame.gameData.muted;

        try {
            if (scoreboardImage == null) {
                scoreboardImage = Image.createImage("/scoreboard.png");
            }
            if (lineImage == null) {
                lineImage = Image.createImage("/line.png");
            }
            carImage = Image.createImage("/car.png");
        } catch (Exception e) {
        }

        try {
            // The animation thread starts only when it is not running or alive and the score
            // screen is not active. Any exception from start() is printed, not thrown.
            if (!running && !thread.isAlive() && !scoreScreen) {
                thread.start();
            }
        } catch (Exception ex) {
            System.out.println("Exception here");
            ex.printStackTrace();
        }

    }

    /**
     * Drops image references so they can be reclaimed; showNotify loads the scoreboard, line and
     * car images again.
     */
    public void releaseImages() {
        scoreboardImage = null;
        lineImage = null;
        frameIndex = 0;
        while (frameIndex < 7) {
            frames[frameIndex] = null;
            frameIndex++;
        }

        carImage = null;
    }

    /**
     * Three loops run one after another. Once a loop's condition fails, control never goes back to
     * an earlier loop, so the phases only move forward.
     */
    public void run() {
        running = true;
        while (running == true && !menuActive) { // initial splash screen
            slideX = slideX + 30;
            carX = carX - 30;

            // Worked timing: slideX reaches 270 on tick 9, the counter climbs to 6 by tick 14,
            // falls to 0 by tick 20, and the menu takes over on tick 21, about 4.2 s in.
            if (slideX > 240) {
                if (frameIndex < 6 && peaked == false) {
                    frameIndex++;
                } else if (frameIndex > 0 && exiting == false) {
                    frameIndex--;
                    peaked = true;
                } else if (peaked == true) {
                    menuActive = true;
                    splashActive = false;
                }


            }

            repaint();
            try {
                synchronized (this) {
                    wait(200);
                }
            } catch (Exception e) {
            }

        }

        // Menu phase: state rises every tick and paint wraps it back to 1 above 1000. The loop
        // ends when the menu is confirmed.
        while (running == true && menuActive == true && exiting == false) {
            state++;
            repaint();
            try {
                synchronized (this) {
                    wait(200);
                }
            } catch (Exception e) {
            }
        }
        // Continue-screen phase: state cycles 1, 2, 3 and playTrack(1) is called on every tick.
        // The loop ends when the next key press clears running.
        while (running == true && exiting == true) {
            state++;
            if (state == 4) {
                state = 1;
            }
            repaint();
            parkGame.playTrack(1);

            try {
                synchronized (this) {
                    wait(200);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Checks menu, score screen and exit completion in that order; pointerPressed also routes
     * through here.
     */
    public void keyPressed(int KeyCode) {
        if (menuActive == true) {
            // UP or DOWN toggles the choice and FIRE selects it.
            switch (getGameAction(KeyCode)) {
                case Canvas.UP:
                case Canvas.DOWN:
                    if (muted == true) {
                        muted = false;
                    } else {
                        muted = true;
                    }
                    state = 1;
                    break;

                case Canvas.FIRE:
                    if (exiting == false) {
                        exiting = true;
                        // store mute settings
                        parkGame.gameData.muted = muted;

                        state = 1;
                        // Returning skips the completion block below, so confirming only enters
                        // the continue screen; a later key press finishes it.
                        return;
                    }
                    break;
            }

            switch (KeyCode) {
                case -6:

                    if (exiting == false) {
                        exiting = true;
                        // store mute settings
                        parkGame.gameData.muted = muted;

                        state = 1;
                        return;
                    }
                    break;
            }

        }
        // Score-screen mode: UP or DOWN toggles scoreSelected, and confirming resets the table
        // when it is selected, then navigates away.
        if (scoreScreen == true) {
            switch (getGameAction(KeyCode)) {
                case Canvas.UP:
                case Canvas.DOWN:
                    if (scoreSelected) {
                        scoreSelected = false;
                    } else {
                        scoreSelected = true;
                    }
                    state = 1;
                    repaint();
                    break;
                case Canvas.FIRE:
                    // reset the scoreboard
                    if (scoreSelected) {
                        // Restores the default ten-entry table, with scores running 50 down to 10
                        // twice.
                        parkGame.gameData.playerNames[0] = "Alex";
                        parkGame.gameData.playerNames[1] = "Blake";
                        parkGame.gameData.playerNames[2] = "Casey";
                        parkGame.gameData.playerNames[3] = "Dana";
                        parkGame.gameData.playerNames[4] = "Eli";
                        parkGame.gameData.playerNames[5] = "Finn";
                        parkGame.gameData.playerNames[6] = "Gray";
                        parkGame.gameData.playerNames[7] = "Hale";
                        parkGame.gameData.playerNames[8] = "Ivy";
                        parkGame.gameData.playerNames[9] = "Jules";

                        parkGame.gameData.playerScores[0] = 50;
                        parkGame.gameData.playerScores[1] = 40;
                        parkGame.gameData.playerScores[2] = 30;
                        parkGame.gameData.playerScores[3] = 20;
                        parkGame.gameData.playerScores[4] = 10;
                        parkGame.gameData.playerScores[5] = 50;
                        parkGame.gameData.playerScores[6] = 40;
                        parkGame.gameData.playerScores[7] = 30;
                        parkGame.gameData.playerScores[8] = 20;
                        parkGame.gameData.playerScores[9] = 10;

                    }
                    releaseImages();
                    parkGame.navigate(parkGame.screen);
                    break;
            }

            // Raw soft-key codes: -7 leaves without resetting, and -6 resets the table when
            // scoreSelected is set and then navigates without calling releaseImages.
            switch (KeyCode) {
                case -7:
                    releaseImages();
                    parkGame.navigate(parkGame.screen);
                    break;
                case -6:
                    if (scoreSelected) {
                        parkGame.gameData.playerNames[0] = "Alex";
                        parkGame.gameData.playerNames[1] = "Blake";
                        parkGame.gameData.playerNames[2] = "Casey";
                        parkGame.gameData.playerNames[3] = "Dana";
                        parkGame.gameData.playerNames[4] = "Eli";
                        parkGame.gameData.playerNames[5] = "Finn";
                        parkGame.gameData.playerNames[6] = "Gray";
                        parkGame.gameData.playerNames[7] = "Hale";
                        parkGame.gameData.playerNames[8] = "Ivy";
                        parkGame.gameData.playerNames[9] = "Jules";

                        parkGame.gameData.playerScores[0] = 50;
                        parkGame.gameData.playerScores[1] = 40;
                        parkGame.gameData.playerScores[2] = 30;
                        parkGame.gameData.playerScores[3] = 20;
                        parkGame.gameData.playerScores[4] = 10;
                        parkGame.gameData.playerScores[5] = 50;
                        parkGame.gameData.playerScores[6] = 40;
                        parkGame.gameData.playerScores[7] = 30;
                        parkGame.gameData.playerScores[8] = 20;
                        parkGame.gameData.playerScores[9] = 10;

                    }
                    parkGame.navigate(parkGame.screen);
                    break;
            }
        }
        // Reached on a key press while the continue screen is up. It hands control back through
        // refreshResume, and clearing running and menuActive lets the run() loops end.
        if (exiting == true && scoreScreen == false) {
            // disable the splashActive to stop updates
            splashActive = false;
            parkGame.refreshResume();
            running = false;
            menuActive = false;
            exiting = false;
        }

    }

    /**
     * Draws the current phase, giving exiting priority over the menu and the menu over the splash.
     */
    public void paint(Graphics g) {

        ParkTheCar.setKeyLight();
        try {
            if (exiting == true) {
                // keyPressed can set state to 1 while run increments it, so this catches a 4
                // before it is used as a colour index.
                if (state == 4) {
                    state = 1;
                }

                g.setFont(font);


                // front.jpg is decoded on every paint. A load failure throws IOException, which
                // the outer catch swallows, so none of the later drawing happens.
                if (flip == 0) {
                    g.drawImage(Image.createImage("/front.jpg"), 0, 0, Graphics.TOP | Graphics.LEFT);
                    flip = 1;
                } else if (flip == 1) {
                    g.drawImage(Image.createImage("/front.jpg"), 0, 0, Graphics.TOP | Graphics.LEFT);
                    flip = 0;
                }
                g.setColor(0, 200, 255);
                g.drawRect(1, canvasHeight - 22, canvasWidth - 3, 20);
                if (state == 1) {
                    g.setColor(0, 255, 255);
                } else if (state == 2) {
                    g.setColor(0, 139, 248);
                } else if (state == 3) {
                    g.setColor(0, 172, 255);
                }

                // The prompt is drawn three times under clips that start at height-20, height-15
                // and height-12 and run to the bottom. Each later draw covers the lower part of
                // the one before, which leaves three stripes. Their colours shift one place per
                // tick, so the colour appears to roll through the text.
                g.setClip(2, canvasHeight - 20, canvasWidth - 10, canvasHeight - 15);
                g.drawString("Touch on screen to continue", getWidth() / 2,
                        getHeight() - 5, Graphics.HCENTER | Graphics.BASELINE);

                if (state == 1) {
                    g.setColor(0, 172, 255);
                } else if (state == 2) {
                    g.setColor(0, 255, 255);
                } else if (state == 3) {
                    g.setColor(0, 139, 248);
                }
                g.setClip(2, canvasHeight - 15, canvasWidth - 10, canvasHeight - 12);
                g.drawString("Touch on screen to continue", getWidth() / 2,
                        getHeight() - 5, Graphics.HCENTER | Graphics.BASELINE);
                if (state == 1) {
                    g.setColor(0, 139, 248);
                } else if (state == 2) {
                    g.setColor(0, 172, 255);
                } else if (state == 3) {
                    g.setColor(0, 255, 255);
                }
                g.setClip(2, canvasHeight - 12, canvasWidth - 10, canvasHeight);
                g.drawString("Touch on screen to continue", getWidth() / 2,
                        getHeight() - 5, Graphics.HCENTER | Graphics.BASELINE);
            } else if (menuActive) { // if in menu
                // Keeps the tick small; only its parity is used here.
                if (state > 1000) {
                    state = 1;
                }
                // draw menu
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.drawImage(scoreboardImage, canvasWidth / 2, canvasHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(lineImage, canvasWidth / 2, canvasHeight / 2 - 45,
                        Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(lineImage, canvasWidth / 2, canvasHeight / 2 - 22,
                        Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0xffff00);
                g.drawString("SOUND", canvasWidth / 2, 135,
                        Graphics.HCENTER | Graphics.BASELINE);

                // Unmuted, the ON label is highlighted and blinks on even state; muted, the OFF
                // label does. The car marks the row at y 144 or 168.
                if (muted == false) {
                    g.setColor(191, 211, 246);
                    drawSlidingCar(g, carImage, 39, 39, 60, 144, 16, true);
                    if (state % 2 == 0) {
                        g.drawString("ON", canvasWidth / 2, 170,
                                Graphics.HCENTER | Graphics.BASELINE);
                    }
                    g.setColor(114, 129, 155);

                    g.drawString("OFF", canvasWidth / 2, 195,
                            Graphics.HCENTER | Graphics.BASELINE);
                } else {
                    g.setColor(114, 129, 155);
                    drawSlidingCar(g, carImage, 39, 39, 60, 168, 16, true);
                    g.drawString("ON", canvasWidth / 2, 170,
                            Graphics.HCENTER | Graphics.BASELINE);
                    g.setColor(191, 211, 246);
                    if (state % 2 == 0) {
                        g.drawString("OFF", canvasWidth / 2, 195,
                                Graphics.HCENTER | Graphics.BASELINE);
                    }
                }

                g.setColor(191, 211, 246);
                g.drawString("Select", 0, canvasHeight,
                        Graphics.LEFT | Graphics.BOTTOM);

            }
            else if (splashActive) {
                // clear slate
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, canvasWidth, canvasHeight);

                // The cars are drawn only while slideX is below 240. From tick 8 (slideX 240) the
                // logo replaces them and stays until the menu starts.
                if (slideX < 240) {

                    drawSlidingCar(g, carImage, 39, 39, slideX, 151, 16, true);
                    drawSlidingCar(g, carImage, 39, 39, carX, 130, 0, true);
                } else {
                    g.drawImage(logoImage, getWidth() / 2, getHeight() / 2,
                            Graphics.HCENTER | Graphics.VCENTER);
                }

            }
        } catch (IOException e) {
        }
    }

    /**
     * Draws one cell of a horizontal sprite sheet whose cells are w wide. The clip is set to the
     * cell's screen box and the whole sheet is shifted left by frame times w. For example, frame
     * 16 with w 39 draws the sheet at dx - 624, so only cell 16 shows. The clip is two pixels
     * taller than h, and the clip is reset to the full canvas afterwards.
     */
    public void drawSlidingCar(Graphics g, Image img, int w, int h, int dx, int dy, int frame, boolean right) {
        g.setClip(dx, dy, w, h + 2);

        // determine x for drawing the frame in the car sheet
        int x = dx - frame * w;

        g.drawImage(img, x, dy, 0);

        g.setClip(0, 0, getWidth(), getHeight());
    }
}
