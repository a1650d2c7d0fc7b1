/*
 * Builds and draws the side-scrolling terrain for one of three levels and answers the player's
 * ground-contact questions. loadLevel must run first: it loads the images, resets scrollX and
 * picks the layout by game.level, where the layout is a table of {world x, tile kind} rows. scroll
 * moves the shared scrollX right by 5 px and shifts the bullets and ring by -5. render,
 * checkPlayerBlocked and canLandOn all turn each row's world x into a screen x by subtracting
 * scrollX. drawHud reads lives and score from the game, and writeState and readState persist only
 * scrollX.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Stage {

    private final byte kind1 = 1; //tanah
    private final byte kind2 = 2; //hole (lubang)
    private final byte kind3 = 3; //dua tingkat
    private final byte kind4 = 4; //dua tingkat berlapis
    private final byte kind5 = 5; //platform bawah
    private final byte kind6 = 6; //tanah tinggi
    private final byte kind7 = 7; //platform bawah
    private final byte kind8 = 8; //tanah dan platform atas
    /**
     * Each row is {world x, kind}, with x written as a pixel amount divided by 4, so 128 / 4
     * places a tile at x 32. Tiles are drawn 32 px wide, so a jump of more than 32 between rows
     * leaves a bare stretch: 32 then 96 leaves x 64 to 96 empty.
     */
    private final int mapLayoutEasy[][] =
new int [][]{
    //px,kind
    {0, kind1},
    {128 / 4, kind1},
    {384 / 4, kind1},
    {512 / 4, kind1},
    {640 / 4, kind1},
    {896 / 4, kind1},
    {1152 / 4, kind1},

    {1408 / 4, kind2},
    {1664 / 4, kind2},
    {1920 / 4, kind2},

    {2176 / 4, kind1},
    {2304 / 4, kind1},
    {2432 / 4, kind1},
    {2688 / 4, kind1},
    {2944 / 4, kind1},
    {3072 / 4, kind1},
    {3200 / 4, kind1},
    {3456 / 4, kind1},

    {3712 / 4, kind2},
    {3968 / 4, kind2},
    {4224 / 4, kind2},
    {4480 / 4, kind2},
    {4736 / 4, kind2},

    {4992 / 4, kind1},
    {5248 / 4, kind1},
    {5376 / 4, kind1},
    {5504 / 4, kind1},
    {5632 / 4, kind1},
    {5760 / 4, kind1},
    {5888 / 4, kind1},
    {6016 / 4, kind1},
    {6144 / 4, kind1},
    {6272 / 4, kind1},};
    /**
     * Uses plain x values in 32 px steps. The kind 2 rows at the end reuse x values of kind 5 rows
     * from 1120 to 1440. drawTiles paints them afterwards, on top, while checkPlayerBlocked
     * reaches the earlier kind 5 row first.
     */
    private final int mapLayoutMedium[][] =
         new int[][]{
    //px,kind
    {0, kind3},
    {32, kind5},
    {64, kind3},
    {96, kind3},
    {128, kind4},
    {160, kind3},
    {192, kind3},
    {224, kind3},
    {256, kind4},
    {288, kind3},
    {320, kind4},
    {352, kind3},
    {384, kind3},
    {416, kind5},
    {448, kind5},
    {480, kind5},
    {512, kind3},
    {544, kind3},
    {576, kind3},
    {608, kind4},
    {640, kind3},
    {672, kind4},
    {704, kind3},
    {736, kind3},
    {768, kind3},
    {800, kind4},
    {832, kind3},
    {864, kind4},
    {896, kind3},
    {928, kind4},
    {960, kind3},
    {992, kind4},
    {1024, kind3},
    {1056, kind3},
    {1088, kind5},
    {1120, kind5},
    {1152, kind5},
    {1184, kind5},
    {1216, kind5},
    {1248, kind5},
    {1280, kind5},
    {1312, kind5},
    {1344, kind5},
    {1376, kind5},
    {1408, kind5},
    {1440, kind5},
    {1472, kind5},
    {1504, kind5},
    {1536, kind5},
    {1568, kind5},
    {1120, kind2},
    {1184, kind2},
    {1248, kind2},
    {1312, kind2},
    {1376, kind2},
    {1440, kind2},};
    /**
     * Kind 8 rows sit at x 128, 928 and 1440 (512/4, 3712/4, 5760/4), the only raised spots. Kind
     * 7 covers x 544 to 768, the lowered stretch.
     */
    private final int mapLayoutHard[][] =
         new int[][]{
    {0, kind6},
    {128 / 4, kind6},
    {256 / 4, kind6},
    {512 / 4, kind8},
    {640 / 4, kind6},
    {768 / 4, kind6},
    {896 / 4, kind6},
    {1024 / 4, kind6},
    {1152 / 4, kind6},
    {1280 / 4, kind6},
    {1536 / 4, kind6},
    {1792 / 4, kind6},
    {2048 / 4, kind6},
    {2176 / 4, kind7},
    {2304 / 4, kind7},
    {2432 / 4, kind7},
    {2560 / 4, kind7},
    {2816 / 4, kind7},
    {3072 / 4, kind7},
    {3328 / 4, kind6},
    {3456 / 4, kind6},
    {3584 / 4, kind6},
    {3712 / 4, kind8},
    {3840 / 4, kind6},
    {3968 / 4, kind6},
    {4096 / 4, kind6},
    {4224 / 4, kind6},
    {4480 / 4, kind6},
    {4736 / 4, kind6},
    {4992 / 4, kind6},
    {5120 / 4, kind6},
    {5248 / 4, kind6},
    {5376 / 4, kind6},
    {5632 / 4, kind6},
    {5760 / 4, kind8},
    {5888 / 4, kind6},
    {6016 / 4, kind6},
    {6144 / 4, kind6},
    {6272 / 4, kind6},
    {6400 / 4, kind6},};
    /**
     * Replaced on every loadLevel call because each level has its own back image; the other images
     * are loaded once and then kept.
     */
    private Image background;
    private Image tileImage;
    private Image tileImage2;
    private Image bloodImage;
    private Image numberImage;
    private Image lifeImage;

    private GameCanvas game;
    private final byte tileUnit = 5;
    private final int spawnMargin = 2;
    private final int spawnStep = 2;
    /**
     * Left x of the first blood icon drawn by drawHud.
     */
    private final int hudX = 60;
    private final int hudGap = 4;
    private final int scoreX = 132;
    private final int scoreY = 4;
    public int scrollX; //posisi obyek yg disembunyikan disebelah kiri
    /**
     * Screen y of the top of every tile row, set once in the constructor.
     */
    private int tileY;
    private int[][] activeLayout; //untuk layer mana yg dipakai

    public Stage(GameCanvas game) {
        this.game = game;
        // Tiles are drawn with their top 10 px above dialogHeight, the line the player stands on.
        tileY = game.dialogHeight - 10;
    }

    /**
     * Example: worldX 300 with scrollX 250 gives 50; a negative result lies left of the screen.
     */
    public final int toScreenX(int worldX) {
        return worldX - scrollX;
    }

    /**
     * True when the span x to x + width overlaps scrollX to scrollX + screenWidth. With scrollX
     * 100 and a 240 px screen, an actor at x 90 and 20 wide (right edge 110) is visible; one whose
     * right edge is exactly 100 is not.
     */
    public final boolean isVisible(Actor obj) {
        return obj.x + obj.width > scrollX && obj.x < scrollX + game.screenWidth;
    }

    /**
     * Writes scrollX as one 4-byte int, so readState must read it back at the same point in the
     * stream. Any exception is printed and swallowed.
     */
    public final void writeState(DataOutputStream dataOutputStream) {
        try {
            dataOutputStream.writeInt(scrollX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void readState(DataInputStream dataInputStream) {
        try {
            // If the read throws, scrollX keeps its previous value.
            scrollX = dataInputStream.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadLevel() {
        background = null;

        background = ScreenUtils.loadImage("/images/back" + game.level + ".png");
        if (tileImage == null) {
            tileImage = ScreenUtils.loadImage("/images/mapElement.png");
        }
        if (tileImage2 == null) {
            tileImage2 = ScreenUtils.loadImage("/images/mapElement1.png");
        }

        if (bloodImage == null) {
            bloodImage = ScreenUtils.loadImage("/images/imgBlood.png");
        }
        if (numberImage == null) {
            numberImage = ScreenUtils.loadImage("/images/number.png");
        }

        if (lifeImage == null) {
            lifeImage = ScreenUtils.loadImage("/images/life.png");
        }

        // Each level starts from the left end of its layout.
        scrollX = 0;

        //level mana yang dimuat
        switch (game.level) {
            // A level other than 1 to 3 matches no case and leaves activeLayout as it was.
            case 1:
                activeLayout = mapLayoutEasy;
                break;
            case 2:
                activeLayout = mapLayoutMedium;
                break;
            case 3:
                activeLayout = mapLayoutHard;
                break;
        }
    }

    public final void render(Graphics graphics) {
        // Background first, so the tiles paint over it.
        drawBackground(graphics);
        drawTiles(graphics);
    }

    private final void drawBackground(Graphics graphics) {
        // Two copies of the image tile the background. With a 240 px display and scrollX 250,
        // backX is 10, so the copies sit at -10 and 230. The image must be at least screenWidth
        // wide.
        int backX = scrollX % game.screenWidth;
        graphics.drawImage(background, -backX, 0, 0);
        graphics.drawImage(background, game.screenWidth - backX, 0, 0);
    }

    private final void drawTiles(Graphics graphics) {
        for (int i = 0; i < activeLayout.length; i++) //mulai tmpX dari sampai sebanyak panjang layout tanah
        {
            //drawing constraints / posisi titik x yang boleh digambar
            int _drawX_ = activeLayout[i][0] - scrollX;

            //hanya digambar bila masih terlihat di layar
            if (_drawX_ > -32 && _drawX_ < game.screenWidth) {

                // The -32 lower bound keeps a tile whose 32 px width still pokes in from the left
                // edge.
                int tileType = activeLayout[i][1];

                //ganti layout lv
                switch (tileType) {
                    // Source offsets pick 32 px cells at x 0, 32 or 64 in the top row of the two
                    // tile sheets.
                    case 1: //tanah
                        ScreenUtils.drawImageClipped(graphics, tileImage, _drawX_, tileY, 64, 0, 32, 32);
                        break;

                    case 2: //second layout
                        ScreenUtils.drawImageClipped(graphics, tileImage2, _drawX_, tileY, 0, 0, 32, 32);
                        break;

                    case 3:
                        ScreenUtils.drawImageClipped(graphics, tileImage, _drawX_, tileY, 32, 0, 32, 32); //atas
                        ScreenUtils.drawImageClipped(graphics, tileImage2, _drawX_, tileY + 32, 64, 0, 32, 32);//bawah
                        break;

                    case 4:
                        ScreenUtils.drawImageClipped(graphics, tileImage2, _drawX_, tileY, 32, 0, 32, 32); //atas
                        ScreenUtils.drawImageClipped(graphics, tileImage2, _drawX_, tileY + 32, 64, 0, 32, 32);//bawah
                        break;

                    case 5:
                        // Drawn 16 px below the normal row; checkPlayerBlocked stands the player
                        // at dialogHeight + 16 on kinds 5 and 7 to match.
                        ScreenUtils.drawImageClipped(graphics, tileImage, _drawX_, tileY + 16, 32, 0, 32, 32);
                        break;

                    case 6:  //tanah tinggi
                        // A full 32 px cell, then two 10 px strips cut from source y 22 stacked at
                        // +32 and +42, making the column 52 px tall.
                        ScreenUtils.drawImageClipped(graphics, tileImage, _drawX_, tileY, 0, 0, 32, 32); //atas
                        ScreenUtils.drawImageClipped(graphics, tileImage, _drawX_, tileY + 32, 0, 22, 32, 10);//bawah
                        ScreenUtils.drawImageClipped(graphics, tileImage, _drawX_, tileY + 32 + 10, 0, 22, 32, 10);//bawah
                        break;

                    case 7: //mirip case 5
                        ScreenUtils.drawImageClipped(graphics, tileImage, _drawX_, tileY + 16, 0, 0, 32, 32);
                        ScreenUtils.drawImageClipped(graphics, tileImage, _drawX_, tileY + 32 + 16, 0, 22, 32, 10);//bawah
                        break;

                    // Starts 10 px above the normal row, matching the dialogHeight - 10 landing
                    // height in checkPlayerBlocked. Four pieces fill down to the same bottom as
                    // kind 6.
                    case 8:  //tanah tanah tinggi dua layer
                        //atas
                        ScreenUtils.drawImageClipped(graphics, tileImage, _drawX_, tileY - 10, 0, 0, 32, 32);
                        //bawah
                        ScreenUtils.drawImageClipped(graphics, tileImage, _drawX_, tileY - 10 + 32, 0, 22, 32, 10);//bawah
                        ScreenUtils.drawImageClipped(graphics, tileImage, _drawX_, tileY + 32, 0, 22, 32, 10);//bawah
                        ScreenUtils.drawImageClipped(graphics, tileImage, _drawX_, tileY + 32 + 10, 0, 22, 32, 10);//bawah
                        break;

                    default:
                        break;
                }
            }
        }
    }

    //hud atas
    public void drawHud(Graphics graphics) {
        graphics.drawImage(lifeImage, 2, 2, 0);
        // game.lives is drawn as a two-digit number, while game.player.lives is drawn as
        // icons. Each icon is spaced by its width plus 2 px, starting at hudX.
        drawNumber(graphics, game.lives, 2, 28, 5);

        for (int i = 0; i < game.player.lives; i++) {
            graphics.drawImage(bloodImage, hudX + i * (bloodImage.getWidth() + 2), 4, 0);
        }

        //skor
        drawNumber(graphics, game.score, 4, scoreX, scoreY);
    }

    //posisi player terhadap tanah agar tidak ketembus tanah
    public final boolean checkPlayerBlocked(PlayerSprite player) {
        // Only rows whose screen x lies between -32 and 70 are checked, so only tiles near the
        // left of the screen count. player.x is compared as a screen x, and the player is treated
        // as 20 px wide.
        for (int i = 0; i < activeLayout.length; i++) {

            int _drawX_ = activeLayout[i][0] - scrollX;
            if (_drawX_ > -32 && _drawX_ < 70) {
                switch (activeLayout[i][1]) {
                    case 1:  //tanah
                    case 2:  //second layout
                    case 3:
                        // Overlap test with a tile at 40: a player at x 25 spans 25 to 45 and
                        // overlaps; at x 20 it ends at 40 and does not.
                        if (player.x + 20 > _drawX_ && player.x < _drawX_ + 32) {

                            // player.y grows downward, so reaching or passing the surface snaps
                            // the player onto it and returns false at once. The first matching row
                            // in array order decides.
                            if (player.y >= game.dialogHeight) {
                                player.y = (game.dialogHeight);
                                return false;
                            }
                        }
                        break;

                    case 5:
                        if (player.x + 20 > _drawX_ && player.x < _drawX_ + 32) {

                            // The surface for kinds 5 and 7 is 16 px lower than plain ground.
                            if (player.y >= game.dialogHeight + 16) {
                                player.y = (game.dialogHeight + 16);
                                return false;
                            }
                        }
                        break;

                    case 6:  //tanah tinggi
                        if (player.x + 20 > _drawX_ && player.x < _drawX_ + 32) {

                            if (player.y >= game.dialogHeight) {
                                player.y = (game.dialogHeight);
                                return false;
                            }
                        }
                        break;

                    case 7:
                        if (player.x + 20 > _drawX_ && player.x < _drawX_ + 32) {

                            if (player.y >= game.dialogHeight + 16) {
                                player.y = (game.dialogHeight + 16);
                                return false;
                            }
                        }
                        break;

                    case 8:  //tanah tanah tinggi dua layer
                        if (player.x + 20 > _drawX_ && player.x < _drawX_ + 32) {
                            // The surface for kind 8 is 10 px higher than plain ground.
                            if (player.y >= game.dialogHeight - 10) {
                                player.y = (game.dialogHeight - 10);
                                return false;
                            }
                        }
                        break;

                }
            }
        }
        // No tile in range caught the player, so y is left unchanged.
        return true;
    }

    //cek tepi lubang saat player di bawah permukaan tanah
    public final boolean canLandOn(PlayerSprite player) {
        // A player at or above the surface line is never stopped by an edge.
        if (player.y <= game.dialogHeight) {
            return true;
        }

        for (int i = 0; i < activeLayout.length; i++) {
            // Only rows of kinds 2 and 3 act as edges here.
            if (activeLayout[i][1] == 2 || activeLayout[i][1] == 3) {

                int _drawX_ = activeLayout[i][0] - scrollX;
                if (_drawX_ > -32 && _drawX_ < 70) {
                    // Direction 1 tests whether the player straddles the tile's right edge, and
                    // direction 2 its left edge; any other direction never returns false. Example:
                    // a tile at 40 and a player at 60, 20 wide, facing 1 gives 60 <= 72 and 80 >
                    // 72, so false.
                    switch (player.direction) {
                        case 1:
                            if (player.x <= _drawX_ + 32 && player.x + player.width > _drawX_ + 32) {
                                return false;
                            }
                            break;

                        case 2:
                            if (player.x + player.width > _drawX_ && player.x < _drawX_) {
                                return false;
                            }
                            break;

                    }
                }
            }
        }
        return true;
    }

    public final void scroll() {
        // Advances 5 px per call from 0, so it stops at exactly 1440, and later calls change
        // nothing.
        if (scrollX < 1440) {
            scrollX += 5;
            // Bullets and ring are shifted by -5 only when a scroll actually happens.
            game.bullets.shiftX(-5);
            game.ring.shiftX(-5);
        }
    }

    private final void drawDigit(Graphics graphics, int x, int y, int digit) {
        // The number sheet holds ten equal glyphs, 0 to 9, left to right. A sheet 80 px wide gives
        // 8 px glyphs, and digit 3 starts at x 24.
        int d_w = numberImage.getWidth() / 10; //width
        ScreenUtils.drawImageClipped(graphics, numberImage, x, y, digit * d_w, 0, d_w, numberImage.getHeight());
    }

    private void drawNumber(Graphics graphics, int value, int maxDigits, int x, int y) {
        // Always draws exactly maxDigits glyphs and pads with leading zeros.
        int[] temp = new int[maxDigits];
        int myValue = value;
        int idx = 0;
        int d_w = numberImage.getWidth() / 10;

        for (int i = temp.length - 1; i >= 0; i--) {
            temp[i] = 0;
        }

        //pecah nilai menjadi digit, mulai dari satuan
        while (myValue != 0 && idx < temp.length) {
            // The lowest digit goes into temp[0]. Digits beyond maxDigits are dropped, so 12345
            // with 4 digits shows 2345, and a value of 0 leaves every slot at 0.
            temp[idx++] = myValue % 10;
            myValue /= 10;
        }
        for (int i = temp.length - 1; i >= 0; i--) {
            // Drawing starts from the last slot at x, so the highest digit is leftmost. For 7 with
            // two digits, temp is {7, 0}, so 0 is drawn at x and 7 at x + d_w.
            drawDigit(graphics, x + (d_w * ((temp.length - 1) - i)), y, temp[i]);
        }

    }
}
