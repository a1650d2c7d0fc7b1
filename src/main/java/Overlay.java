/*
 * Wraps a single Ring, passing save, load, reset, spawning and horizontal shifts through to it,
 * and draws it only while its active flag is set.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class Overlay {
   private Ring ring;

   public Overlay(GameCanvas game) {
      ring = new Ring();
      // Ring.init is static, so each new Overlay runs it again with the game.
      Ring.init(game);
   }

   public final void save(DataOutputStream d) {
      ring.save(d);
   }

   public final void load(DataInputStream d) {
      ring.load(d);
   }

   public final void reset() {
      ring.deactivate();
   }

   public final void startEffect(int x) {
      ring.spawn(x, 3);
   }

   public final void shiftX(int dx) {
      ring.move(dx);
   }

   public final void paint(Graphics g) {
      if (ring.active)
         ring.draw(g);
   }
}
