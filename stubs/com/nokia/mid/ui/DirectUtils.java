/** Stands in for the handset's Nokia UI API (com.nokia.mid.ui.DirectUtils): wraps a MIDP 2.0 Graphics. */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {
    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                int transform;
                switch (manipulation) {
                    case 0: transform = Sprite.TRANS_NONE; break;
                    case FLIP_HORIZONTAL: transform = Sprite.TRANS_MIRROR; break;
                    case FLIP_VERTICAL: transform = Sprite.TRANS_MIRROR_ROT180; break;
                    case FLIP_HORIZONTAL | FLIP_VERTICAL: transform = Sprite.TRANS_ROT180; break;
                    // Nokia's DirectGraphics also accepts its ROTATE_90, ROTATE_180 and ROTATE_270
                    // values. This stub throws for them and for any other value outside the two
                    // flips and their combination.
                    default: throw new IllegalArgumentException("manipulation " + manipulation);
                }
                int w = img.getWidth(), h = img.getHeight();
                // Anchor resolved here as Graphics.drawImage does (drawRegion's own rounding differs by a pixel).
                if (anchor == 0) anchor = Graphics.TOP | Graphics.LEFT;
                if ((anchor & Graphics.RIGHT) != 0) x -= w;
                else if ((anchor & Graphics.HCENTER) != 0) x -= w / 2;
                if ((anchor & Graphics.BOTTOM) != 0) y -= h;
                else if ((anchor & Graphics.VCENTER) != 0) y -= h / 2;
                g.drawRegion(img, 0, 0, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
            }
        };
    }
}
