/*
 * Static drawing and random helpers for a fixed 176 by 220 screen: image loading, clipped and
 * mirrored blits, text layout with the small system font, and bounded random integers. The
 * clipping helpers reset the clip to the full screen before returning.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScreenUtils {
    public static final Font smallFont = Font.getFont(0, 0, 8);
    private static final Random random = new Random();

    public static final String[] developerInfo = {"开发商：示例开发者", "演示团队", "分销商：示例发行商", "演示发行部门", "客服电话:", "000-00000000", "版本号：java 2.0"};

    /**
     * Strips the first seven characters when the path contains "/images", e.g. "/images/over.png"
     * loads "/over.png". A failed load returns null.
     */
    public static Image loadImage(String filename) {
        Image newImage = null;
        if (filename.indexOf("/images") != -1) {
            filename = filename.substring(7);
        }
        try {
            newImage = Image.createImage(filename);
        } catch (Exception e) {
            newImage = null;
        }
        return newImage;
    }

    public static final void drawTextBlock(Graphics g, String[] lines, int start, int end, int top) {
        // Lines containing "T" are centered individually with their first character dropped; all
        // others share a left edge set by the widest of them. The gap divides by end - start, so
        // end must exceed start; top 40 over 5 lines gives 140 / 5 = 28.
        int left = (176 - maxLineWidth(lines, start, end, smallFont)) / 2;
        int gap = (220 - top * 2) / (end - start);
        g.setColor(16777215);
        g.setFont(smallFont);
        int row = 0;
        int i = start;
        while (i < end && i < lines.length) {
            if (lines[i].indexOf("T") != -1) {
                String oneLine = lines[i].substring(1, lines[i].length());
                g.drawString(oneLine, (176 - smallFont.stringWidth(oneLine)) / 2, top + row * gap, 0);
            } else {
                g.drawString(lines[i], left, top + row * gap, 0);
            }
            i++;
            row++;
        }
    }

    private static final int maxLineWidth(String[] lines, int start, int end, Font font) {
        int max = 0;
        for (int i = start; i < end && i < lines.length; i++) {
            if (lines[i].indexOf("T") == -1 && max < font.stringWidth(lines[i])) {
                max = font.stringWidth(lines[i]);
            }
        }
        return max;
    }

    public static final void drawImageClipped(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h) {
        // The image is offset so source point (sx, sy) lands at (x, y), and the clip keeps only w
        // by h pixels.
        g.setClip(x, y, w, h);
        g.drawImage(img, x - sx, y - sy, 0);
        g.setClip(0, 0, 176, 220);
    }

    // Draws the region one pixel column at a time, mirrored horizontally.
    public static final void drawImageMirrored(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h) {
        for (int i = 0; i < w; i++) {
            g.setClip(x + i, y, 1, h);
            // Screen column x+i shows source column sx+w-1-i, e.g. w 4: i 0 shows sx+3.
            g.drawImage(img, x + i - sx - w + i + 1, y - sy, 0);
        }
        g.setClip(0, 0, 176, 220);
    }

    public static final int randomInt(int min, int max) {
        // e.g. min 2, max 5: the remainder is -3 to 3, its absolute value is 0 to 3, so the result
        // is 2 to 5.
        return Math.abs(random.nextInt() % ((max - min) + 1)) + min;
    }

    public static final void drawCenteredLines(Graphics g, String[] lines, int y) {
        int lineHeight = smallFont.getHeight();
        g.setColor(16777215);
        g.setFont(smallFont);
        int row = 0;
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], (176 - smallFont.stringWidth(lines[i])) / 2, y + (row * lineHeight), 0);
            row++;
        }
    }
}
