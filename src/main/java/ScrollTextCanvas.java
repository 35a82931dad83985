import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollTextCanvas extends FullCanvas implements Runnable
{
    //Text data			
    String noDataMessage = "No Data "; //Placeholder text
    String title; //Screen title
    String[] lines = new String[5]; //All strings				 					
    byte lineCount; //Number of list items
    byte topLine; //Top displayed item
    byte scrollLimit; //Number of items to scroll to before screen can be exited.
    byte bottomLine; //Lowest visible item
    byte padding = 6; //Line spacing
    byte lineSpacing;
    //Screen info
    int width = getWidth(); //Screen size
    int height = getHeight();
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); //Text font
    /**
     * For example, a 320 px high screen gives 15.
     */
    byte rowSize = (byte)(height / 21); //Lines on screen
    int fontHeight = font.getHeight();
    //Soft button commands
    Command leftCommand;
    Command rightCommand;
    CommandListener commandListener;
    //Main class
    ParkTheCar game;

    //Scrolling Fields
    Thread scrollThread = null; //Scrolling thread
    int scrollOffset = 0; //Draw location
    boolean scrolling; //Scrolling enabled		
    boolean animating = false; //Is it presenting
    public boolean ownsBackground = false;
    boolean hidden; //Is it paused
    public Image upArrowImage, downArrowImage; //Scroll arrows
	public Image backgroundImage = null, okImage; //Background image
    byte scrollStep = 0;
    byte scrollVelocity; //Scroll speed
    boolean hasScrolled = false; //User has scrolled down
    //Button status
    boolean downHeld;
    boolean upHeld;
    boolean downSettling; //Stopping down
    boolean upSettling; //Stopping up								

    public ScrollTextCanvas(ParkTheCar newGame, String newTitle)
    {
		
        title = newTitle;
        game = newGame;
        // For example, a 14 px font gives 14 + 6 - 3 = 17 px per line.
        lineSpacing = (byte)(font.getHeight() + padding-3);
        //Start scroller thread
        if (scrollThread == null)
        {
            scrollThread = new Thread(this);
            scrollThread.start();
        }
    }
    //Change screen title
    public void setTitle(String newTitle)
    {
        title = newTitle;
    }

    //Paint Screen
    public void paint(Graphics g)
    {	
		ParkTheCar.setKeyLight();

        try
        {
			//Screen background			
			int corner = (Graphics.TOP | Graphics.LEFT);
			int pageTop = 2;
			if (backgroundImage!=null)
				g.drawImage(backgroundImage, 0, 0,corner);
			
            //Title
			if (title != null)
            {
				g.setColor(255,255,255);
				g.drawString(title, (width / 2), pageTop+27,Graphics.TOP |(Graphics.HCENTER));
            }
           
            g.setColor(235,205,205);
            g.setFont(font);
            //High score screen?
            if (title == "High Scores")
            {
            
				//Build high score screen text
				//Headers
				font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
				g.setFont(font);
				g.drawString("NAME", (width/5), 100, (Graphics.TOP | Graphics.LEFT));
				g.drawString("SCORE", (width * 2 / 3 - 20), 100, (Graphics.TOP | Graphics.LEFT));
				g.setColor(217,232,254);
				//Draw table lines
				int tableLimit = 0;
				for (tableLimit=0;tableLimit<6;tableLimit++)
				{
					// Six rows of 23 px from y 97: one header row and five entries.
					g.drawRect(40,97+tableLimit*(23),width-80,23); 	
				}	
				// tableLimit ends at 6, so the divider spans all rows, from y 97 to 235.
				g.drawLine(width/2,97,width/2,97+tableLimit*(23));
				
				if (game.gameData.normalMode) //Normal mode
				{
					font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
					g.setFont(font);
					g.drawString("Normal Mode", (width/2), 65, (Graphics.TOP | Graphics.HCENTER));
					font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
					g.setFont(font);
					g.setColor(235,205,205);
					for (int i=0; i < 5; i++)
					{
						g.drawString(game.gameData.playerNames[i], (width/5),120+i*24, (Graphics.TOP | Graphics.LEFT));
						g.drawString(String.valueOf(game.gameData.playerScores[i]), (width * 2 / 3 - 20),120+i*24,(Graphics.TOP | Graphics.LEFT));
					}
					
				}
				else //hard mode
				{
					font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
					g.setFont(font);
					g.drawString("Hard Mode", (width/2), 65, (Graphics.TOP | Graphics.HCENTER));
					font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
					g.setFont(font);
					g.setColor(235,205,205);
					//Build high score list
					for (int i=5; i < 10; i++)
					{
						g.drawString(game.gameData.playerNames[i], (width/5),120+(i-5)*24, (Graphics.TOP | Graphics.LEFT));
						g.drawString(String.valueOf(game.gameData.playerScores[i]), (width * 2 / 3 - 20),120+(i-5)*24,(Graphics.TOP | Graphics.LEFT));
					}
				}	
			}
            else //Normal page display
            {
                //Set clip area
                g.setClip(0,55,width,235);
                    
                //Single line?
                if (lineCount == 1)
                {
                    // The one line stands still in the middle; bottomLine follows topLine as if it
                    // scrolled, so the page closes by itself as the longer ones do.
                    g.drawString(lines[0],width / 2,55 + (235 - fontHeight) / 2,Graphics.TOP | Graphics.HCENTER);
                    bottomLine = (byte)(topLine + 1);
                }
                else //Display lines from scrolling offset
                {
				
                    // Line topLine is drawn at y = 237 - scrollOffset. The offset of -50 set in
                    // showNotify puts it at 287, near the bottom. An offset of 175 puts it at 62,
                    // just under the clip top of 55.
                    pageTop += 235;
                    pageTop -= scrollOffset;
					int line = topLine;
                    for (; line < lineCount && pageTop + lineSpacing<height-10;
                         line++, pageTop += lineSpacing)
                    {
                        g.drawString(lines[line],45,pageTop,Graphics.TOP | Graphics.LEFT);
                    }
                    // bottomLine is the index after the last drawn line. The arrows and the scroll
                    // thread both read it.
                    bottomLine = (byte)line;
                }
                //Restore clip
                g.setClip(0,0,width,height);
                
             

                if (bottomLine != lineCount) //Not at bottom yet?
                    g.drawImage(downArrowImage, getWidth() - 45, (280), Graphics.TOP | Graphics.LEFT);

                if ((bottomLine > 11 || bottomLine == lineCount)) //Not at top yet?
                    g.drawImage(upArrowImage, getWidth() - 45, (57), Graphics.TOP | Graphics.LEFT);

            }
            //Soft Buttons
			g.setColor(255,255,255);
			if (leftCommand!=null)
				g.drawImage(okImage,0,height-2, Graphics.BOTTOM | Graphics.LEFT);			
        }
        catch (Exception e)
        {
        }
    }
    //Main scrolling thread	            
    public void run()
    {
        try
        {
            //Main loop
            Thread thisThread = Thread.currentThread();
            // The loop runs as long as scrollThread still refers to this thread.
            while (thisThread == scrollThread)
            {
                if (animating)
                {

                    synchronized (this)
                    {
                        // wait needs this monitor. The 20 ms timeout paces frames, and notify can
                        // cut it short.
                        wait(20);
                    }
                    
 					repaint();
                    // serviceRepaints makes paint finish first, so the bottomLine read below comes
                    // from the frame just drawn.
                    serviceRepaints();
                        //Scroll speed effects					
                        if (scrolling)
                        {
                            if (downHeld) //Speed up scrolling?
                            {
                                if (scrollVelocity < 3)
                                    scrollVelocity++;
                            }
                            else if (scrollVelocity > 0 && downSettling) //Slow down?
                            {
                                scrollVelocity--;
                            }
                            else //Stop slowdown
                                downSettling = false;

                            if (upHeld && hasScrolled && topLine != 0) //Upward scrolling?
                            {
                                if (scrollVelocity > -8) //Keep accelerating for several frames
                                    scrollVelocity--;
                            }
                            else //Auto Scroll down?
                            {
                                // Near the start (bottomLine <= 11), holding key -1 pins velocity
                                // at -2, so the text holds still. With no key held, velocity is
                                // reset to 0 and the text drifts at 2 px per frame.
                                if (!upSettling && bottomLine <= 11 && upHeld) //Slow down for scroll key
                                    scrollVelocity = -2;
                                else if (!upSettling && bottomLine <= 11 && !downHeld && !upHeld) //Stand still
                                {
                                    scrollVelocity = 0;
                                }

                                // upSettling eases a negative velocity back toward 0 by one step
                                // per frame after key -1 is pressed.
                                if (scrollVelocity < 0 && upSettling) //Slows down upward movement?
                                {
                                    scrollVelocity++;
                                }
                                else
                                    upSettling = false;
                            }
                            //Adjust draw offset
                            scrollOffset += 2 + scrollVelocity;
                            //Scrolled up? Displace one line
                            if (scrollOffset <= (lineSpacing + 150) && topLine > 0) //Move up as needed
                            {
                                // Backing up a line happens only while the key is held, so
                                // automatic scrolling never moves topLine back.
                                if (upHeld) //Movement is user caused?
                                {
                                    topLine--;
                                    scrollOffset += lineSpacing;
                                }
                            }
                            else if (scrollOffset >= lineSpacing + 175) //Moved down?
                            {
                                hasScrolled = true; //User has viewed the text
                                topLine++; //Push the text up
                                scrollOffset -= lineSpacing;
                            }
                            //Check to see if the scroll is complete
                            if (scrollLimit <= bottomLine - 1)
                                exitPage();
                        }
                    }

                else //Stop when not animating
                {
                    synchronized (this)
                    {
                        upArrowImage = null;
                        downArrowImage = null;
                        // The thread parks here until showNotify calls notify. The arrow images
                        // are dropped while it sleeps.
                        this.wait();
                    }
                }
            }
        }
        catch (Exception e)
        {
        }

    }
    //Return to menu
    public void exitPage()
    {
        // A page that owns its background only frees it and stops. Other pages return to the menu.
        if (ownsBackground)
        {
			backgroundImage = null;
			System.gc();
            animating = false;
            ownsBackground = false;
        }
        else
        {
            animating = false;
            // Integer division by 10, so screen 23 navigates to 2.
            game.navigate(game.screen / 10);
        }
    }
    //Remove soft button commands
    public void removeCommand(Command command)
    {
        if (command == leftCommand)
            leftCommand = null;
        else if (command == rightCommand)
            rightCommand = null;
    }
    //Add soft button commands
    public void addCommand(Command command)
    {
        int commandType = command.getCommandType();
        // Back, cancel and exit go to the right soft key. Each side keeps one command, and a new
        // one replaces the old.
        if (commandType == Command.BACK || commandType == Command.CANCEL || commandType == Command.EXIT)
            rightCommand = command;
        else
            leftCommand = command;
    }
	//Command listener assignment
    public void setCommandListener(CommandListener listener)
    {
        commandListener = listener;
    }
    //Main text formatting
    public void wrapText(String text)
    {
        //Temporary variables
        int i = 0;
        int k = 0;
        //Initialize line measurements
        char breakChar = 'M';
        int breakWidth = font.stringWidth(String.valueOf(breakChar));
        int extraPadding = 20;
        int margin = (width - breakWidth - extraPadding);
        //Initialize line tracking
        int lineWidth = 0;
        int newCharPos = 0;
        //Initialize lines
        topLine = 0;
        lineCount = 0;
        lines[lineCount] = "";
        String newString = "";
        // String.valueOf turns a null text into the characters "null".
        StringBuffer sb = new StringBuffer(String.valueOf(text));
        //Add padding space
        sb.append(" ");
        char mText[] = sb.toString().toCharArray();
        //Last break was at a space
        boolean wasSpaceChar = false;
        for (; i < mText.length; i++)
        {
            // newCharPos holds the width of the word being read since the last break.
            newCharPos += font.charWidth(mText[i]);
            //Line Break?
            if (mText[i] == '\r' || mText[i] == '\n') //Newline
            {
                // Each '\r' or '\n' ends a line by itself, so "\r\n" gives an extra empty line.
                lines[lineCount] = lines[lineCount] + new String(mText, k, i - k);
                lineCount++;
                ensureCapacity(lineCount);
                lines[lineCount] = "";
                lineWidth = 0;
                newCharPos = 0;
                k = i + 1;
                continue;
            }
            //Space Character?
            else if (mText[i] == ' ')
            {
                lines[lineCount] = lines[lineCount] + new String(mText, k, i - k);
                lines[lineCount] += " ";
                lineWidth = font.stringWidth(lines[lineCount]);
                newCharPos = 0;
                k = i + 1;
                wasSpaceChar = true;
                continue;
            }
            //Wordwrap Check
            else if (newCharPos + lineWidth <= (margin - 30))
                continue; //Leave if text still fits on this line
            //Sentence word limit reached
            else if (wasSpaceChar)
            {
                lineCount++;
                ensureCapacity(lineCount);
                lines[lineCount] = new String(mText, k, i - k);
            }
            //Word compounding
            else
            {
                lines[lineCount] += new String(mText, k, i - k);
                lineCount++;
                ensureCapacity(lineCount);
                lines[lineCount] = "";
            }
            wasSpaceChar = false;
            newCharPos = font.charWidth(mText[i]);
            lineWidth = font.stringWidth(lines[lineCount]);
            k = i;
        }
        //Add final line
        lineCount++;
        ensureCapacity(lineCount);
        scrollLimit = lineCount;
    }
	//Grow line array when full
    public void ensureCapacity(int i)
    {
        // Callers raise the index by one at a time, so checking equality is enough. The array
        // grows in steps of 5.
        if (i == lines.length)
        {
            String[] grownLines = new String[lines.length + 5];
            System.arraycopy(lines, 0, grownLines, 0, lines.length);
            lines = null;
            lines = grownLines;
            System.gc();
        }
    }
	//Key release
    public void keyReleased(int i)
    {
        // Any key release clears both scroll flags.
        downHeld = false;
        upHeld = false;
    }
	//Key press
    public void keyPressed(int i)
    {
        //Scroll up/down commands
        if (i == -2)
        {
            downHeld = true;
            downSettling = true;
        }
        if (i == -1)
        {
            upHeld = true;
            upSettling = true;
        }
		//If paused but current screen is high score override allow commands
		if (!hidden || title == "High Scores")
		{
            //Command triggered?
            if (i == -6)
            {
                if (leftCommand != null)
                    if (commandListener != null)
                    {
						game.playTrack(5);
                        commandListener.commandAction(leftCommand, this);
                        // Clearing animating makes the scroll thread park on its next pass.
                        animating = false;
                    }
            }
            else
				if (i == -7)
                {
                    if (rightCommand != null)
                        if (commandListener != null)
                        {
							game.playTrack(5);
                            commandListener.commandAction(rightCommand, this);
                            animating = false;
                        }
                }
		}
        repaint();
    }
    public void showNotify()
    {		
				//Screen background
				try{
					// The images are loaded on every show and freed in hideNotify. A failed load
					// leaves the image null, and the catch in paint absorbs drawing errors.
					backgroundImage = Image.createImage("/dataform.jpg");
					okImage = Image.createImage("/ok.png");
					upArrowImage = Image.createImage("/up.png");
					downArrowImage = Image.createImage("/down.png");
				}
				catch(Exception e){
				}

        downHeld = false;
        upHeld = false;
        //If not high scores then move to center stage
        if (title != "High Scores")
        {
            // The text starts below the view. Notify wakes the thread parked in run.
            scrollOffset = -50;
            animating = true;
            synchronized (this)
            {
                notify();
            }
        }
        else
        {
            // The high score screen sets no animating and sends no notify, so the thread stays
            // parked.
            scrollOffset = 78;
            topLine = 0;
            scrollLimit = 2;
            bottomLine = 2;
            hasScrolled = false;
        }
        scrolling = true;
        hidden = false;
        repaint();
    }
    //Touch screen controls
    protected void pointerPressed(int px, int py)
    {
        // Touches in the lower left corner act as key -6.
        if (px > 0 && px < 70 && py > 350 && py < 400)
            keyPressed(-6);
        if (px > 180 && px < 210 && py > 42 && py < 65)
        {
			keyPressed(-1);
			upHeld = true;
			upSettling = true;
		}
		if (px > 180 && px < 210 && py > 265 && py < 290)
        {
            keyPressed(-2);
			downHeld = true;
			downSettling = true;
		}
    }
    protected void pointerReleased(int px, int py)
    {		
        if (px > 180 && px < 210 && py > 42 && py < 65)
            keyReleased(-2);
        if (px > 180 && px < 210 && py > 265 && py < 290)
            keyReleased(-1);
    }
	//Stop scroller
    public void hideNotify()
    {
        hidden = true;
        animating = false;
        scrolling = false;
		 upArrowImage = null;
            downArrowImage = null;       		
		backgroundImage = null;
		okImage = null;
		hasScrolled = false;		
		System.gc();
    }
}
