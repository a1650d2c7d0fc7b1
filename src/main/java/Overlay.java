import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps a single Ring; each construction also calls the static Ring.init with the game.
 */
public class Overlay {
   private Ring effects;

   public Overlay(GameCanvas g) {
      effects = new Ring();
      Ring.init(g);
   }

   public final void save(DataOutputStream d) {
      effects.save(d);
   }

   public final void load(DataInputStream d) {
      effects.load(d);
   }

   public final void reset() {
      effects.deactivate();
   }

   public final void startEffect(int x) {
      effects.spawn(x, 3);
   }

   public final void shake(int x) {
      effects.move(x);
   }

   public final void paint(Graphics g) {
      // Nothing is drawn while the ring is inactive.
      if (effects.active)
         effects.draw(g);
   }
}
