/** Stands in for the handset's Nokia UI API (com.nokia.mid.ui.DirectGraphics): flipped image drawing only. */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    int FLIP_HORIZONTAL = 0x2000;
    int FLIP_VERTICAL = 0x4000;

    /** Draws img like Graphics.drawImage; manipulation is 0, FLIP_HORIZONTAL, FLIP_VERTICAL or both. */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
