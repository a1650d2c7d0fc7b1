/*
 * Plays a short one-shot sprite animation at a fixed screen position, either an explosion (limit
 * 1) or a water splash (limit 2). The constructor sets the frame size for the kind, and loadImages
 * loads both shared strips. Each render call draws the frame that timer selects, then either
 * advances timer or deactivates the effect, so the animation moves on per render call rather than
 * per update.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Effect extends Actor {
    /**
     * Shared by every Effect and null until loadImages runs, which render depends on.
     */
    private static Image explodeImage;
    private static Image waterImage;

    public Effect() {
        super();
    }

    /**
     * x and y are used directly as screen coordinates, with y as the bottom edge. A limit other
     * than 1 or 2 leaves width and height unset, and render then draws nothing.
     */
    public Effect(final int x, final int y, final int limit) {
        this.active = true;
        this.x = x;
        this.y = y;
        this.resetTimer();
        this.limit = limit;
        switch (this.limit) {
            case 1: {
                this.width = 45;
                this.height = 46;
                break;
            }
            case 2: {
                this.width = 30;
                this.height = 33;
                break;
            }
            default: {}
        }
    }

    public final void save(final DataOutputStream dataOutputStream) {
        super.save(dataOutputStream);
    }

    public final void load(final DataInputStream dataInputStream) {
        super.load(dataInputStream);
    }

    public static void loadImages() {
        // Only explodeImage is tested because both images are loaded together here.
        if (Effect.explodeImage == null) {
            Effect.explodeImage = ScreenUtils.loadImage("/images/explode.png");
            Effect.waterImage = ScreenUtils.loadImage("/images/water.png");
        }
    }

    @Override
    public void render(final Graphics graphics) {
        switch (this.limit) {
            case 1: {
                // Frames sit side by side in one strip, so the source x is width times timer; at
                // timer 3 an explosion reads from x 135. Drawing at y - height makes y the bottom
                // edge.
                ScreenUtils.drawImageClipped(graphics, Effect.explodeImage, this.x, this.y - this.height, this.width * this.timer, 0, this.width, this.height);
                // The frame for timer 4 is still drawn before the effect deactivates.
                if (this.timer >= 4) {
                    this.deactivate();
                }
                else {
                    this.advanceTimer();
                }
                break;
            }
            case 2: {
                ScreenUtils.drawImageClipped(graphics, Effect.waterImage, this.x, this.y - this.height, this.width * this.timer, 0, this.width, this.height);
                // The splash deactivates at timer 2 rather than 4.
                if (this.timer >= 2) {
                    this.deactivate();
                }
                else {
                    this.advanceTimer();
                }
                break;
            }
            default: {}
        }
    }
}
