/** Stands in for the handset's Nokia UI API (com.nokia.mid.ui.FullCanvas): a Canvas shown full screen. */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
