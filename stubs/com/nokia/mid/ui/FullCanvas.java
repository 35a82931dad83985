package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a Canvas that
 * covers the whole screen and, as on the handset, takes no commands. addCommand and
 * setCommandListener throw IllegalStateException, which the game's canvases catch to draw their
 * own soft-key labels.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }

    public void addCommand(Command cmd) {
        throw new IllegalStateException("FullCanvas takes no commands");
    }

    public void setCommandListener(CommandListener l) {
        throw new IllegalStateException("FullCanvas takes no command listener");
    }
}
