/*
 * Shows a full-screen menu of up to 25 text items. A car sprite slides between fixed row stops as
 * the selection moves, and the chosen item is sent to a command listener after a short transition.
 * Key and pointer input change the selection and the phase flags (animating, wrappedUp,
 * parkingPhase, scrollPending, inputLocked). A thread started by showNotify steps updateAnimation
 * about every 50 ms, counts the transition ticks, sends leftCommand and repaints. paint reads the
 * same fields to draw the visible rows, stop highlights, lock icons and soft-key labels, or a
 * separate animated view while resultShown is set. Titles are compared with == against string
 * literals, so only those literal title instances pick a header image and the Levels rules.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen extends FullCanvas implements Runnable{
	public int screenWidth = this.getWidth();
	public int screenHeight = this.getHeight();
	public int maxItems = 25;
	public int menuTop = 100;
	public int columnOffset = screenWidth / 6;
	public int rowGap = 40;

	Thread thread;
	CommandListener listener, storedListener;
	ParkTheCar game;

	String title;
	int itemCount = 0;
	int selectedIndex = 0;
	int textAnchor = Graphics.TOP | Graphics.LEFT;
	int firstVisible = 0, lastVisible = 0;
	/**
	 * Sized once from maxItems at construction, so addItem can store at most 25 entries.
	 */
	String[] items = new String[maxItems];
	Command leftCommand, rightCommand;
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	int fontHeight = font.getHeight();
	/**
	 * Number of rows that fit below menuTop. For example, a 400 px screen with a 14 px font gives
	 * rows 54 px apart and (400 - 100) / 54 = 5 rows.
	 */
	int visibleRows = (screenHeight - menuTop) / (fontHeight + rowGap);

	boolean running;
	boolean resultShown = false;
	public int animStepY = 1;
	public int animStepZ = 1;
	long lastInputTime; 
	long frameTime;
	long frameDelta;

	public Image greenPointImage,redPointImage,greenBlockImage,
	redBlockImage,menuBackground,carSelectionImage,
	titleDriftImage,levelTitleImage,helpImage,
	infoImage,lockImage,upButtonImage,downButtonImage,
	modesImage,settingsImage,carImage;
	public Image[] splashFrames;

	public boolean transitionStarted = false, menuActive = false, animating = false, scrollPending = false,
	wrappedUp = false, parkingPhase = false, inputLocked = false, showingFrames  = false, idleFlag = false;

	public int transitionTick = 1;
	public int carX = 170;
	public int carY = 60;
	public int carFrame = 7;
	/**
	 * Y thresholds for stopIndex 0 to 4: a downward move ends once carY reaches
	 * carStopsUp[stopIndex], and an upward move once carY falls to carStopsDown[stopIndex].
	 */
	public int carStopsUp[] = { 100, 115, 167, 227, 277 };
	public int carStopsDown[] = { 70, 115, 187, 230, 240 };
	int spriteX = 0, spriteY = 0, spriteFrameCount = 8, spriteRows = 16,
	spriteCols = 8, spareCounter = 0, carWidthPx = 39, carHeightPx = 39;

	byte splashFrameIndex = 0;
	int animTick = 150;
	int colorR = 25, colorG = 255, colorB = 255, prevColorR = 255, prevColorG = 255, prevColorB = 255;
	int rectY = 165;
	int rectHeight = 1;
	boolean rectGrowing = false, colorToggle = false;
	Random random = new Random();
	int spareA = 0, spareB = 0, stopIndex = 0;
	boolean resetPending = false;
	int pendingAction = 0;
	int previousIndex;

	/**
	 * Maps touch areas of a 240x400 layout to the raw key codes that keyPressed handles. While
	 * resultShown is set, the first call only clears it, and the area checks below still run for
	 * the same tap.
	 */
	protected void pointerPressed(int x, int y) {
		if (resultShown && x > 0 && x < 240 && y > 0 && y < 400) {
			keyPressed(-6);
			resultShown = false;
		}
		if (x > 0 && x < 80 && y > 365 && y < 400) {
			keyPressed(-6);
			if (selectedIndex > 4) {
				keyPressed(-5);
			}

		} else if (x > 190 && x < 240 && y > 365 && y < 400){
			keyPressed(-7);
		}
		if (!parkingPhase && x > 180 && x < 220 && y > 330 && y < 370) {
			keyPressed(-2);
		}
		if ((!wrappedUp || selectedIndex - previousIndex < 1) && x > 180 && x < 220 && y > 60 && y < 100) {
			keyPressed(-1);
		}
	}

	/**
	 * An exception from any load is swallowed, so every image after the failing one keeps its
	 * previous value, which is null on the first show.
	 */
	public void loadImages() {
		// preload menu assets
		try {
			greenPointImage = Image.createImage("/green_point.png");
			redPointImage = Image.createImage("/red_point.png");
			greenBlockImage = Image.createImage("/green_block.png");
			redBlockImage = Image.createImage("/red_block.png");
			menuBackground = Image.createImage("/menu.jpg");
			carSelectionImage = Image.createImage("/selection_cars.png");
			titleDriftImage = Image.createImage("/driftnpark.png");
			levelTitleImage = Image.createImage("/level.png");
			helpImage = Image.createImage("/help.png");
			infoImage = Image.createImage("/info.png");
			lockImage = Image.createImage("/lock.png");
			upButtonImage = Image.createImage("/up-b.png");
			downButtonImage = Image.createImage("/down-b.png");
			modesImage = Image.createImage("/modes.png");
			settingsImage = Image.createImage("/settings.png");
			carImage = Image.createImage("/car.png");
			splashFrames = new Image[7];
			for (int i = 0; i < 7; i++) {
				StringBuffer name = new StringBuffer();
				name.append("/m4masti").append(i).append(".png");
				splashFrames[i] = Image.createImage(name.toString());
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Draws cell carFrame of a strip of 49x41 cells, 28 px below carY.
	 */
	public void drawCar(Graphics gfx) {
		drawSprite(gfx, carSelectionImage, 49, 41, carX, carY + 28, carFrame, true);
	}

	/**
	 * Runs once per thread tick while animating. Each phase moves carY 5 px per tick and steps
	 * carFrame, and the move ends by clearing animating and inputLocked once the frame returns to
	 * 7.
	 */
	public void updateAnimation() {
		try {
			// After an up move the car climbs 5 px per tick while its frame counts down from 7;
			// reaching frame 1 hands over to parkingPhase.
			if (this.wrappedUp) {
				if (stopIndex >= 0) {
					carY -= 5;
				}
				carFrame--;
				if (carFrame == 1) {
					wrappedUp = false;
					parkingPhase = true;
				}
			}

			// UP from stopIndex 0 leaves it at -1. This branch turns that into stop 0 with frame
			// 0, so the frame-0 step below can finish the move.
			if (parkingPhase || stopIndex == -1) {
				if (stopIndex >= 0) {
					carY -= 5;
				}
				if (stopIndex == -1) {
					resetPending = true;
					carFrame = 0;
					stopIndex = 0;
				}
				if (carY <= carStopsDown[stopIndex]) {
					if (carFrame == 1) {
						carFrame = 0;
					} else if (carFrame == 0) {
						carFrame = 7;
						parkingPhase = false;
						animating = false;
						menuActive = true;
						inputLocked = false;
						return;
					} else {
						carFrame--;
						if (carFrame == 5) {
							parkingPhase = false;
						}
					}
				}
			} else {
				// Moving down: from carY 60 with stopIndex 1, carY is 115 after 11 ticks. The
				// check below raises the frame to 6, and the next tick raises it to 7 and ends the
				// move.
				if (stopIndex < 5) {
					carY += 5;
				}
			}

			// Turns the car from frame 7 to 5 over two ticks at the start of a scroll.
			if (carFrame > 5 && scrollPending) {
				carFrame--;
				if (carFrame == 5) {
					scrollPending = false;
				}
			}

			// A down move past the last stop leaves stopIndex at 5; it is held on stop 4 and input
			// is unlocked.
			if (stopIndex == 5) {
				stopIndex = 4;
				inputLocked = false;
			}

			if (stopIndex != -1 && carY >= carStopsUp[stopIndex] && carFrame < 7 && !wrappedUp && !parkingPhase) {
				carFrame++;
				if (carFrame == 7) {
					animating = false;
					menuActive = true;
					inputLocked = false;

				}
			}
			// While resetPending holds, stopIndex goes back to -1 at the end of the tick, so the
			// -1 branch above runs again next tick.
			if (resetPending) {
				if (stopIndex == 0) {
					stopIndex = -1;
					resetPending = false;
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Clips to one cell (2 px taller) and shifts the strip left by frameIndex cells so that cell
	 * lands in the clip. For frame 7, width 49 at x 170, the strip is drawn at x -173. The
	 * full-screen clip is restored afterwards.
	 */
	public void drawSprite(Graphics gfx, Image img, int frameW, int frameH, int posX, int posY, int frameIndex,
			boolean flip) {
		gfx.setClip(posX, posY, frameW , frameH + 2);
		gfx.drawImage(img, posX - (frameIndex * frameW), posY, 0);
		gfx.setClip(0, 0, getWidth(), getHeight());
	}

	/**
	 * Keeps firstVisible..lastVisible a window of at most visibleRows that contains selectedIndex.
	 * With 5 rows and window 0..4, selecting 5 gives 1..5, and wrapping to 0 gives 0..4. A window
	 * shorter than visibleRows grows upward by one row per call.
	 */
	private void updateScroll() {
		if (selectedIndex < firstVisible) {
			firstVisible = selectedIndex;
			lastVisible = firstVisible + visibleRows - 1;
		} else if (selectedIndex > lastVisible) {
			lastVisible = selectedIndex;
			firstVisible = lastVisible - visibleRows + 1;
		} else if (lastVisible - firstVisible < visibleRows - 1) {
			firstVisible--;
		}
		if (lastVisible >= itemCount)
			lastVisible = itemCount - 1;
		if (firstVisible < 0)
			firstVisible = 0;
	}

	/**
	 * Ignores input while inputLocked is set, so a new move cannot start until updateAnimation
	 * finishes the current one.
	 */
	public void keyPressed(int key) {
		lastInputTime = System.currentTimeMillis();
		if (resultShown) {
			resultShown = false;
			return;
		}
		if (!inputLocked) {
			switch (this.getGameAction(key)) {
				case Canvas.UP:
					if (itemCount > 0 && !transitionStarted) {
						previousIndex = selectedIndex;
						// Wraps using Java's signed remainder: from 0 with 6 items, ((-1 % 6) + 6)
						// % 6 = 5.
						selectedIndex = (((selectedIndex - 1) % itemCount) + itemCount) % itemCount;
						menuActive = false;

						if (stopIndex == 5) {
							stopIndex = 4;
						}
						if (stopIndex >= 0) {
							stopIndex--;
						}
						// A fall in index is a normal move up. A wrap from the first item to the
						// last parks the car on stop 4, or on the item's own stop when there are
						// four items or fewer.
						if (selectedIndex - previousIndex < 1) {
							wrappedUp = true;
							scrollPending = false;
						} else {
							scrollPending = true;
							if (itemCount > 4) {
								stopIndex = 4;
							} else {
								stopIndex = selectedIndex;
							}
							wrappedUp = false;
						}
						resetPending = false;
						updateScroll();
						game.playTrack(4);
						// With a single item there is nothing to animate, so input is not locked.
						if (itemCount > 1)
							inputLocked = true;
						animating = true;
					}
					break;
					case Canvas.DOWN:
						if (itemCount > 0 && !transitionStarted) {
							selectedIndex = (selectedIndex + 1) % itemCount;
							// With one item the selection stays 0 and no animation starts.
							if (itemCount == 1)
								return;

							scrollPending = true;

							menuActive = false;
							if (stopIndex == -1)
								stopIndex = 0;
							if (stopIndex < 5) {
								stopIndex++;
							}
							wrappedUp = false;
							// Wrapping down to the first item sends the car back to stop 0 through
							// the up-move phases.
							if (selectedIndex == 0) {
								wrappedUp = true;
								scrollPending = false;
								stopIndex = 0;
							}
							resetPending = false;
							updateScroll();
							game.playTrack(4);

							if (itemCount > 1)
								inputLocked = true;
							animating = true;
						}
						break;
					// Net rule: any non-Levels title starts the transition. A Levels item starts
					// it only if it is open for the current mode: below normalLevelsOpen in normal
					// mode, otherwise below hardLevelsOpen. The run loop then sends leftCommand.
					case Canvas.FIRE:
						if (title != "Levels"
								|| (title == "Levels" && selectedIndex < game.gameData.normalLevelsOpen && game.gameData.normalMode)) {
							this.transitionStarted = true;
							this.pendingAction = -6;
							this.transitionTick = 1;
						}
						if (title == "Levels"
								&& (title != "Levels" || selectedIndex >= game.gameData.hardLevelsOpen || game.gameData.normalMode)) {
							break;
						}
						this.transitionStarted = true;
						this.pendingAction = -6;
						this.transitionTick = 1;
						break;
					default :
					break;

			}
			
				// Checked after the game-action switch for the same key, so -6 applies the same
				// selection rule even on a device where it maps to no game action.
				switch (key) {
					case -7:
						// Puts the car back at its starting position and stop before handing the
						// right soft key to the listener.
						stopIndex = 0;
						carX = 170;
						carY = 60;
						carFrame = 7;
						if (rightCommand != null && listener != null) {
							listener.commandAction(rightCommand, this);
						}
						break;
	
					case -6:
						if (title != "Levels"
								|| (title == "Levels" && selectedIndex < game.gameData.normalLevelsOpen && game.gameData.normalMode)) {
							this.transitionStarted = true;
							this.pendingAction = -6;
							this.transitionTick = 1;
						}
						if (title == "Levels"
								&& (title != "Levels" || selectedIndex >= game.gameData.hardLevelsOpen || game.gameData.normalMode)) {
							break;
						}
						this.transitionStarted = true;
						this.pendingAction = -6;
						this.transitionTick = 1;
						break;
					default:
						break;

				}
			}

		}

	public MenuScreen(ParkTheCar game, String title) {
		this.title = title;
		this.game = game;
	}

	/**
	 * Loops while the thread field still refers to this thread. When paused it waits without a
	 * timeout until showNotify calls notify.
	 */
	public void run() {
		Thread currentThread = Thread.currentThread();
		while (currentThread == thread) {
			if (running) {
				if (animating) {
					updateAnimation();
				}

				// transitionTick goes from 1 past 4 in four ticks, about 200 ms, before
				// leftCommand is sent. pendingAction stays -6 while no command or listener is set,
				// so the send is retried each tick.
				if (transitionStarted && transitionTick <= 4) {
					transitionTick++;
				} else if (pendingAction == -6) {
					if (leftCommand != null && listener != null) {
						listener.commandAction(leftCommand, this);
						pendingAction = 0;
					}
				}
				frameTime = System.currentTimeMillis();
				frameDelta = frameTime - lastInputTime;
				// The result view repaints about every 30 ms instead of 50.
				if (!resultShown) {
					try {
						synchronized (this) {
							this.wait(50);
						}
					} catch (Exception e) {
					}
				} else {
					try {
						synchronized (this) {
							this.wait(30);
						}
					} catch (Exception e) {
					}
				}
				this.repaint();
			} else {
				try {
					synchronized (this) {
						this.wait();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Called when the canvas screen is shown.
	 * Starts the animation thread for this screen.
	 */
	public void showNotify() {
		// Images are reloaded on every show because hideNotify releases them.
		loadImages();
		this.menuActive = true;
		try {
			// The thread is created only once; later shows only set running and wake the waiting
			// loop.
			if (this.thread == null) {
				this.thread = new Thread(this);
				this.thread.start();
			}
		} catch (Exception e) {
		}
		this.running = true;
		lastInputTime = System.currentTimeMillis();
		try {
			synchronized (this) {
				// notify must be called while holding this object's monitor, which the run loop
				// waits on.
				this.notify();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Called when the canvas screen is hiding.
	 * Pauses the thread loop.
	 */
	public void hideNotify() {
		// A hide queued behind a new show of this same screen is no hide: it stays current.
		if (isShown()) return;
		// release menu images
		try{
		// carImage and splashFrames are not released here.
		greenPointImage = null; 
		redPointImage = null;
		greenBlockImage = null; 
		redBlockImage = null;
		menuBackground = null; 
		carSelectionImage = null; 
		titleDriftImage = null; 
		levelTitleImage = null; 
		helpImage = null;
		infoImage = null; 
		lockImage = null;
		upButtonImage = null; 
		downButtonImage = null; 
		modesImage = null; 
		settingsImage = null;
	}catch(Exception e){

	}
	System.gc();
	// The run loop sees this on its next pass and waits until the next showNotify.
	running = false;
	}

	public void paint(Graphics g) {
		ParkTheCar.setKeyLight();
		if (!resultShown) {
			g.setFont(font);
			int drawRow = 0, stopRow = 0;
			// Without a background image a plain colour fill is used.
			if (menuBackground != null) {
				g.drawImage(menuBackground, 0, 0, textAnchor);
			} else {
				g.setColor(198, 237, 231);
				g.fillRect(0, 0, screenWidth, screenHeight);
			}
			g.setColor(114, 129, 155);
			if (title != null) {
				g.drawImage(upButtonImage, 177, 60, 0);
				g.drawImage(downButtonImage, 177, 340, 0);
				if (title == "Drift N Park") {
					// Anchor 3 is HCENTER | VCENTER, so headers are centred on (120, y).
					g.drawImage(titleDriftImage, 120, 39, 3);
				} else if (title == "Levels") {
					g.drawImage(levelTitleImage, 120, 32, 3);
				} else if (title == "Info") {
					g.drawImage(infoImage, 120, 32, 3);
				} else if (title == "Help") {
					g.drawImage(helpImage, 120, 32, 3);
				} else if (title == "Modes") {
					g.drawImage(modesImage, 120, 32, 3);
				} else if (title == "Settings") {
					g.drawImage(settingsImage, 120, 32, 3);
				}
			}
			if (itemCount > 0) {
				// drawRow and stopRow count from 0 at firstVisible, so stopIndex is matched
				// against the row on screen, not the item index.
				for (int i = firstVisible; i <= lastVisible; i++) {
					if (selectedIndex == i) {
						g.setColor(191, 211, 246);
					}
					if (stopIndex == stopRow && (!transitionStarted && menuActive )) {
						g.drawImage(redPointImage, 24, 2, Graphics.TOP | Graphics.LEFT);
						// The highlight block is 57 px per stop below y 95; stop 2 is drawn at y
						// 209. It is red while idle and green once a transition has started.
						g.drawImage(redBlockImage, 19, 95 + (57 * stopRow), Graphics.TOP | Graphics.LEFT);
					} else if (stopIndex == stopRow  && transitionStarted ) {
						g.drawImage(greenPointImage, 42, 2, Graphics.TOP | Graphics.LEFT);
						g.drawImage(greenBlockImage, 19, 95 + (57 * stopRow), Graphics.TOP | Graphics.LEFT);
					} else if (selectedIndex == i && menuActive) {

					} else {
						g.setColor(114, 129, 155);
					}
					g.drawString(items[i], screenWidth / 3, menuTop + drawRow * (fontHeight + rowGap), Graphics.TOP | Graphics.HCENTER);
					// Locks follow the same open-level rule as selection in keyPressed.
					if (title == "Levels"
							&& i >= game.gameData.normalLevelsOpen && game.gameData.normalMode) {
						g.drawImage(lockImage, 35, menuTop + 2 + drawRow * (fontHeight + rowGap), Graphics.TOP | Graphics.HCENTER);
						g.drawImage(lockImage, 135, menuTop + 2 + drawRow * (fontHeight + rowGap), Graphics.TOP | Graphics.HCENTER);
					} else if (title == "Levels"
							&& i >= game.gameData.hardLevelsOpen && !game.gameData.normalMode) {
						g.drawImage(lockImage, 35, menuTop + 2 + drawRow * (fontHeight + rowGap), Graphics.TOP | Graphics.HCENTER);
						g.drawImage(lockImage, 135, menuTop + 2 + drawRow * (fontHeight + rowGap), Graphics.TOP | Graphics.HCENTER);
					}
					drawRow++;
					stopRow++;
				}
				drawCar(g);

			} else {
				g.drawString("No Data", (screenWidth - font.stringWidth("No Data")) / 2 + 1, menuTop, textAnchor);
			}
			g.setColor(112, 212, 212);
			if (leftCommand != null) {
				g.drawString(leftCommand.getLabel(), 10, screenHeight - 10, Graphics.BOTTOM | Graphics.LEFT);
			}
			if (rightCommand != null) {
				g.drawString(rightCommand.getLabel(), screenWidth - 10, screenHeight - 10, Graphics.BOTTOM | Graphics.RIGHT);
			}
		} else {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			if (!showingFrames) {
				// The rounded rectangle travels between y 50 and 160, changing height by 2 px per
				// frame. It starts at 165 moving up, and its colour toggles each time it turns at
				// 160.
				if (rectY < 50) {
					rectGrowing = true;
				} else if (rectY > 160) {
					rectGrowing = false;
					if (!colorToggle) {
						colorToggle = true;
					} else {
						colorToggle = false;
					}
				}
				if (rectGrowing) {
					rectY++;
					rectHeight -= 2;
				} else {
					rectY--;
					rectHeight += 2;
				}
				if (colorToggle) {
					g.setColor(255, 249, 128);
				} else {
					g.setColor(255, 128, 255);
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				g.fillRoundRect(41, rectY, 154, rectHeight, 20, 20);
				drawSprite(g, carImage, carWidthPx, carHeightPx, spriteX, spriteY, spriteFrameCount, true);
				g.drawImage(titleDriftImage, 43, 150, 0);
				animTick++;
				// animTick cycles 150 to 169, so new random components from 0 to 254 are picked
				// every 20 frames and the previous ones are kept.
				if (animTick >= 170) {
					animTick = 150;
					prevColorR = colorR;
					prevColorG = colorG;
					prevColorB = colorB;
					colorR = random.nextInt(255);
					colorG = random.nextInt(255);
					colorB = random.nextInt(255);
				}
				font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			} else {
				// Draws the current splash frame centred on the screen.
				g.drawImage(splashFrames[splashFrameIndex], screenWidth / 2, screenHeight / 2, 3);
				drawSprite(g, carImage, carWidthPx, carHeightPx, spriteX, spriteY, spriteFrameCount, true);
			}
		}
	}

	public void removeCommand(Command cmd) {
		try {
			super.removeCommand(cmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also clears the matching soft key so paint stops drawing its label.
		if (cmd == leftCommand) {
			leftCommand = null;
		} else if (cmd == rightCommand) {
			rightCommand = null;
		}
	}

	public void addCommand(Command cmd) {
		try {
			super.addCommand(cmd);
		} catch (Exception e) {
			// When the superclass refuses the command by throwing, the command is kept as a soft
			// key instead: BACK, CANCEL and EXIT go on the right, any other type on the left.
			int type = cmd.getCommandType();
			if (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT) {
				rightCommand = cmd;
			} else {
				leftCommand = cmd;
			}
		}
	}

	public void setCommandListener(CommandListener cl) {
		try {
			super.setCommandListener(cl);
			this.storedListener = cl;
		} catch (Exception e) {
			// listener is only set on this path, and it is the one keyPressed and run call
			// directly.
			this.listener = cl;
		}
	}

	public void addItemWithIcon(String item, Image image) {
		// The image is not stored; only the text is added.
		addItem(item);
	}

	public void addItem(String item) {
		items[itemCount] = item;
		itemCount++;
		// Grows the visible window with each new item until it holds visibleRows rows. The first
		// item leaves 0..0, the second makes 0..1.
		if (lastVisible - firstVisible < visibleRows - 1 && lastVisible < itemCount - 1) {
			lastVisible++;
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index, boolean show) {
		// The show flag has no effect, and neither the scroll window nor the car is updated.
		selectedIndex = index;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void removeItem(int index) {
		if (index >= itemCount || itemCount <= 0)
			return;
		for (int i = index; i < itemCount - 1; i++) {
			items[i] = items[i + 1];
		}
		items[itemCount - 1] = null;
		itemCount--;
		// The selection moves back only when it fell past the new end, is not 0 and was the last
		// visible row. For example, with 3 items, selection 2 and item 0 removed, it becomes 1,
		// and updateScroll then clamps the window.
		if ((selectedIndex >= itemCount) && selectedIndex != 0 && lastVisible == selectedIndex) {
			selectedIndex--;
		}
		updateScroll();
		repaint();
	}
}
