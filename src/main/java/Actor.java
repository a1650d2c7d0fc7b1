/*
 * Holds a rectangle, an active flag, a counter and a state code for one game object, and writes or
 * reads all eight fields as a fixed binary record. Subclasses can override render and
 * advanceTimer.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class Actor {
   public int x;
   public int y;
   public int width;
   public int height;
   public boolean active;
   public int timer;
   public int limit;
   public int state;

   /**
    * The field order here must match load exactly: active first, then the seven ints. A write
    * error is printed and swallowed, so the caller is not told.
    */
   public void save(DataOutputStream d) {
      try {
         d.writeBoolean(active);
         d.writeInt(x);
         d.writeInt(y);
         d.writeInt(width);
         d.writeInt(height);
         d.writeInt(timer);
         d.writeInt(limit);
         d.writeInt(state);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void load(DataInputStream d) {
      try {
         active = d.readBoolean();
         x = d.readInt();
         y = d.readInt();
         width = d.readInt();
         height = d.readInt();
         timer = d.readInt();
         limit = d.readInt();
         state = d.readInt();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Counts up to lim and then wraps. With lim 3 and timer 0, successive calls leave timer at 1,
    * 2, 3, then 0, so one cycle takes lim plus one calls.
    */
   public final void updateTimer(int lim) {
      if (timer >= lim) {
         resetTimer();
      } else {
         advanceTimer();
      }
   }

   public void advanceTimer() {
      timer++;
   }

   public final void resetTimer() {
      timer = 0;
   }

   public final void setStateHigh() {
      state = 2;
   }

   public final void setStateLow() {
      state = 1;
   }

   public void moveX(int dx) {
      x += dx;
   }

   public void moveY(int dy) {
      y += dy;
   }

   public void activate() {
      active = true;
   }

   public void deactivate() {
      active = false;
   }

   /**
    * Draws one frame; an Actor with nothing to show draws nothing.
    */
   public void render(Graphics g) {
   }
}
