/*
 * Draws a side-scrolling level and answers ground and wall queries against it. loadLevel picks one
 * of three tile tables by game.level and loads the images. paint then draws a wrapping background
 * and the on-screen tiles, and drawHud overlays lives, health and score. scroll advances scrollX
 * and moves the game's enemies and effects the opposite way. snapToGround and isPathClear compare
 * the player with tiles converted through the same scrollX.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingMap {
   private Image backImage;
   private Image tilesImage;
   private Image tilesAltImage;
   private Image bloodImage;
   private Image numberImage;
   private Image lifeImage;
   private Game game;

   private final byte tileKind1;
   private final byte tileKind2;
   private final byte tileKind3;
   private final byte tileKind4;
   private final byte tileKind5;
   private final byte tileKind6;
   private final byte tileKind7;
   private final byte tileKind8;
   /**
    * Each row is {world x of a 32 pixel column, tile kind}, and the kind selects a case in
    * drawTiles and snapToGround. Rows need not be sorted or unique: tableRaised lists x 1120
    * twice, and drawTiles draws both, with the later row on top.
    */
   private final int[][] tableStraight;
   private final int[][] tableRaised;
   private final int[][] tableHigh;

   private final byte groundKind;
   private final int spanA;
   private final int spanB;
   private final int bloodStartX;
   private final int bloodSpacing;
   private final int barY;
   private final int barX;

   /**
    * World x of the screen's left edge. toScreenX subtracts it, and scroll raises it in steps of
    * 5.
    */
   public int scrollX;
   /**
    * Screen y of the top of the normal ground row. Kinds 5 and 7 draw 16 pixels lower and kind 8
    * draws 10 higher.
    */
   private int baseY;
   private int[][] currentTable;

   public ScrollingMap(Game g) {
      tileKind1 = 1;
      tileKind2 = 2;
      tileKind3 = 3;
      tileKind4 = 4;
      tileKind5 = 5;
      tileKind6 = 6;
      tileKind7 = 7;
      tileKind8 = 8;
      tableStraight = new int[][]{
         {0, 1}, {32, 1}, {96, 1}, {128, 1}, {160, 1}, {224, 1},
         {288, 1}, {352, 2}, {416, 2}, {480, 2}, {544, 1}, {576, 1},
         {608, 1}, {672, 1}, {736, 1}, {768, 1}, {800, 1}, {864, 1},
         {928, 2}, {992, 2}, {1056, 2}, {1120, 2}, {1184, 2}, {1248, 1},
         {1312, 1}, {1344, 1}, {1376, 1}, {1408, 1}, {1440, 1},
         {1472, 1}, {1504, 1}, {1536, 1}, {1568, 1}
      };
      tableRaised = new int[][]{
         {0, 3}, {32, 5}, {64, 3}, {96, 3}, {128, 4}, {160, 3},
         {192, 3}, {224, 3}, {256, 4}, {288, 3}, {320, 4}, {352, 3},
         {384, 3}, {416, 5}, {448, 5}, {480, 5}, {512, 3}, {544, 3},
         {576, 3}, {608, 4}, {640, 3}, {672, 4}, {704, 3}, {736, 3},
         {768, 3}, {800, 4}, {832, 3}, {864, 4}, {896, 3}, {928, 4},
         {960, 3}, {992, 4}, {1024, 3}, {1056, 3}, {1088, 5}, {1120, 5},
         {1152, 5}, {1184, 5}, {1216, 5}, {1248, 5}, {1280, 5}, {1312, 5},
         {1344, 5}, {1376, 5}, {1408, 5}, {1440, 5}, {1472, 5}, {1504, 5},
         {1536, 5}, {1568, 5}, {1120, 2}, {1184, 2}, {1248, 2}, {1312, 2},
         {1376, 2}, {1440, 2}
      };
      tableHigh = new int[][]{
         {0, 6}, {32, 6}, {64, 6}, {128, 8}, {160, 6}, {192, 6},
         {224, 6}, {256, 6}, {288, 6}, {320, 6}, {384, 6}, {448, 6},
         {512, 6}, {544, 7}, {576, 7}, {608, 7}, {640, 7}, {704, 7},
         {768, 7}, {832, 6}, {864, 6}, {896, 6}, {928, 8}, {960, 6},
         {992, 6}, {1024, 6}, {1056, 6}, {1120, 6}, {1184, 6}, {1248, 6},
         {1280, 6}, {1312, 6}, {1344, 6}, {1408, 6}, {1440, 8}, {1472, 6},
         {1504, 6}, {1536, 6}, {1568, 6}, {1600, 6}
      };
      groundKind = 5;
      spanA = 2;
      spanB = 2;
      bloodStartX = 60;
      bloodSpacing = 4;
      barY = 132;
      barX = 4;
      game = g;
      baseY = 156;
   }

   /**
    * Example: with scrollX 100, a tile at world x 160 appears at screen x 60.
    */
   public final int toScreenX(int worldX) {
      return worldX - scrollX;
   }

   /**
    * True when the actor's span overlaps the 176 pixel window starting at scrollX. With scrollX
    * 100, an actor at x 60 with width 50 reaches 110, so it counts as visible.
    */
   public final boolean isVisible(Actor a) {
      return (a.x + a.width > scrollX) && (a.x < scrollX + 176);
   }

   public final void save(DataOutputStream d) {
      try {
         d.writeInt(scrollX);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Only scrollX is stored, and loadLevel sets it back to 0, so loadLevel has to run before load
    * or the restored value is lost.
    */
   public final void load(DataInputStream d) {
      try {
         scrollX = d.readInt();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void loadLevel() {
      // The background changes per level and is reloaded every time. The other images are loaded
      // once and kept.
      backImage = null;
      backImage = ImageUtil.loadImage("/images/back" + game.level + ".png");
      if (tilesImage == null)
         tilesImage = ImageUtil.loadImage("/images/mapElement.png");
      if (tilesAltImage == null)
         tilesAltImage = ImageUtil.loadImage("/images/mapElement1.png");
      if (bloodImage == null)
         bloodImage = ImageUtil.loadImage("/images/imgBlood.png");
      if (numberImage == null)
         numberImage = ImageUtil.loadImage("/images/number.png");
      if (lifeImage == null)
         lifeImage = ImageUtil.loadImage("/images/life.png");
      scrollX = 0;
      // A level other than 1, 2 or 3 leaves currentTable as it was, which is null before any valid
      // level.
      switch (game.level) {
         case 1:
            currentTable = tableStraight;
            break;
         case 2:
            currentTable = tableRaised;
            break;
         case 3:
            currentTable = tableHigh;
            break;
      }
   }

   public final void paint(Graphics g) {
      drawBackground(g);
      drawTiles(g);
   }

   // the background is tiled twice across the 176 pixel wide screen
   private final void drawBackground(Graphics g) {
      // With scrollX 200 the offset is 24, so the two copies start at -24 and 152.
      int offset = scrollX % 176;
      g.drawImage(backImage, -offset, 0, 0);
      g.drawImage(backImage, 176 - offset, 0, 0);
   }

   private final void drawTiles(Graphics g) {
      for (int i = 0; i < currentTable.length; i++) {
         int screenX = toScreenX(currentTable[i][0]);
         // Skips columns that are entirely off screen. A 32 pixel tile at -32 ends at 0, and one
         // at 176 starts past the right edge.
         if (screenX <= -32 || screenX >= 176)
            continue;
         // Kinds 1 and 2 are one tile. Kinds 3 and 4 stack a second tile 32 lower, and 5 and 7 sit
         // 16 lower. Kinds 6 and 8 add 10 pixel strips from source y 22 beneath, with kind 8
         // starting 10 higher. Any other kind draws nothing.
         switch (currentTable[i][1]) {
            case 1:
               ImageUtil.drawRegion(g, tilesImage, screenX, baseY, 64, 0, 32, 32);
               break;
            case 2:
               ImageUtil.drawRegion(g, tilesAltImage, screenX, baseY, 0, 0, 32, 32);
               break;
            case 3:
               ImageUtil.drawRegion(g, tilesImage, screenX, baseY, 32, 0, 32, 32);
               ImageUtil.drawRegion(g, tilesAltImage, screenX, baseY + 32, 64, 0, 32, 32);
               break;
            case 4:
               ImageUtil.drawRegion(g, tilesAltImage, screenX, baseY, 32, 0, 32, 32);
               ImageUtil.drawRegion(g, tilesAltImage, screenX, baseY + 32, 64, 0, 32, 32);
               break;
            case 5:
               ImageUtil.drawRegion(g, tilesImage, screenX, baseY + 16, 32, 0, 32, 32);
               break;
            case 6:
               ImageUtil.drawRegion(g, tilesImage, screenX, baseY, 0, 0, 32, 32);
               ImageUtil.drawRegion(g, tilesImage, screenX, baseY + 32, 0, 22, 32, 10);
               ImageUtil.drawRegion(g, tilesImage, screenX, baseY + 32 + 10, 0, 22, 32, 10);
               break;
            case 7:
               ImageUtil.drawRegion(g, tilesImage, screenX, baseY + 16, 0, 0, 32, 32);
               ImageUtil.drawRegion(g, tilesImage, screenX, baseY + 32 + 16, 0, 22, 32, 10);
               break;
            case 8:
               ImageUtil.drawRegion(g, tilesImage, screenX, baseY - 10, 0, 0, 32, 32);
               ImageUtil.drawRegion(g, tilesImage, screenX, baseY - 10 + 32, 0, 22, 32, 10);
               ImageUtil.drawRegion(g, tilesImage, screenX, baseY + 32, 0, 22, 32, 10);
               ImageUtil.drawRegion(g, tilesImage, screenX, baseY + 32 + 10, 0, 22, 32, 10);
               break;
         }
      }
   }

   public void drawHud(Graphics g) {
      g.drawImage(lifeImage, 2, 2, 0);
      // Lives use 2 zero-padded digits and the score uses 4, so higher values lose their leading
      // digits.
      drawNumber(g, game.lives, 2, 28, 5);
      for (int i = 0; i < game.hero.health; i++) {
         // One blood icon per health point, spaced by its width plus 2. With a 6 pixel wide image
         // the icons sit at x 60, 68 and 76.
         g.drawImage(bloodImage, 60 + i * (bloodImage.getWidth() + 2), 4, 0);
      }
      drawNumber(g, game.score, 4, 132, 4);
   }

   public final boolean snapToGround(Player p) {
      // Player x is compared with tile screen x, and only columns left of screen x 70 are checked,
      // with the overlap test assuming a 20 pixel wide player. The first overlapping row whose
      // surface the player has reached sets p.y to that surface and returns false. True means no
      // ground was found.
      for (int i = 0; i < currentTable.length; i++) {
         int screenX = toScreenX(currentTable[i][0]);
         if (screenX <= -32 || screenX >= 70)
            continue;
         // Surfaces are 166 for kinds 1, 2, 3 and 6, 182 for kinds 5 and 7, and 156 for kind 8.
         // Kind 4 has no case, so it never catches the player. Example: a tile at screen x 30 with
         // p.x 40 and p.y 170 gives 60 > 30, 40 < 62 and 170 >= 166, so p.y becomes 166.
         switch (currentTable[i][1]) {
            case 1:
               if (p.x + 20 > screenX && p.x < screenX + 32 && p.y >= 166) {
                  p.y = 166;
                  return false;
               }
               break;
            case 2:
               if (p.x + 20 > screenX && p.x < screenX + 32 && p.y >= 166) {
                  p.y = 166;
                  return false;
               }
               break;
            case 3:
               if (p.x + 20 > screenX && p.x < screenX + 32 && p.y >= 166) {
                  p.y = 166;
                  return false;
               }
               break;
            case 5:
               if (p.x + 20 > screenX && p.x < screenX + 32 && p.y >= 166 + 16) {
                  p.y = 166 + 16;
                  return false;
               }
               break;
            case 6:
               if (p.x + 20 > screenX && p.x < screenX + 32 && p.y >= 166) {
                  p.y = 166;
                  return false;
               }
               break;
            case 7:
               if (p.x + 20 > screenX && p.x < screenX + 32 && p.y >= 166 + 16) {
                  p.y = 166 + 16;
                  return false;
               }
               break;
            case 8:
               if (p.x + 20 > screenX && p.x < screenX + 32 && p.y >= 166 - 10) {
                  p.y = 166 - 10;
                  return false;
               }
               break;
         }
      }
      return true;
   }

   public final boolean isPathClear(Player p) {
      // At or above the normal surface nothing blocks movement. Below it, only kinds 2 and 3 act
      // as walls.
      if (p.y <= 166)
         return true;
      for (int i = 0; i < currentTable.length; i++) {
         if (currentTable[i][1] != 2 && currentTable[i][1] != 3)
            continue;
         int screenX = toScreenX(currentTable[i][0]);
         if (screenX <= -32 || screenX >= 70)
            continue;
         // State 1 is blocked when the player straddles a wall's right edge, and state 2 when it
         // straddles the left edge. Other states are never blocked. Example: a wall at screen x 30
         // with p.x 50 and width 20 in state 1 gives 50 <= 62 and 70 > 62, so the result is false.
         switch (p.state) {
            case 1:
               if (p.x <= screenX + 32 && p.x + p.width > screenX + 32)
                  return false;
               break;
            case 2:
               if (p.x + p.width > screenX && p.x < screenX) {
                  return false;
               }
               break;
         }
      }
      return true;
   }

   public final void scroll() {
      // Stops at 1440, which is reached exactly because it is a multiple of 5. Enemies and effects
      // move by -5 on each step, so they keep their place relative to the map.
      if (scrollX < 1440) {
         scrollX += 5;
         game.enemies.shiftBy(-5);
         game.effects.scrollBy(-5);
      }
   }

   private final void drawDigit(Graphics g, int x, int y, int digit) {
      // The number image is treated as ten equal-width glyphs side by side, with digit d starting
      // at d times a tenth of the width.
      int charWidth = numberImage.getWidth() / 10;
      ImageUtil.drawRegion(g, numberImage, x, y, digit * charWidth, 0, charWidth, numberImage.getHeight());
   }

   private void drawNumber(Graphics g, int value, int maxDigits, int x, int y) {
      int[] digits = new int[maxDigits];
      int tmp = value;
      int count = 0;
      int charWidth = numberImage.getWidth() / 10;
      for (int i = digits.length - 1; i >= 0; i--) {
         digits[i] = 0;
      }
      // digits are collected least significant first
      while (tmp != 0 && count < digits.length) {
         digits[count++] = tmp % 10;
         tmp /= 10;
      }
      // Index maxDigits - 1 is drawn leftmost. Value 37 with 4 digits fills {7,3,0,0} and shows
      // 0037. 12345 stops after four digits and shows 2345, and 0 skips the loop and shows all
      // zeros.
      for (int i = digits.length - 1; i >= 0; i--) {
         drawDigit(g, x + charWidth * (digits.length - 1 - i), y, digits[i]);
      }
   }
}
