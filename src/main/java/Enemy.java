/*
 * Models the level's hostile objects in one class, with limit choosing one of eight kinds that
 * differ in start position, size, health, motion and sprite strip. init stores the GameCanvas and
 * its stage in static fields shared by all enemies and loads the sprite strips; it must run before
 * any update or render. Each frame, update tests contact with the player, moves the enemy by its
 * kind and timer, then removes it through checkDeath with sound, score and explosion once health
 * is spent. render draws the frame that timer selects, and kind 3 also fires bullets into
 * game.bullets from there. Enemy x is a world value converted through the stage, while the player,
 * bullets and effects are compared or placed in screen x.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends Actor {
    /**
     * Horizontal step in pixels per update for kinds 1 and 2. It is public and shared, so changing
     * it changes every such enemy's speed at once.
     */
    public static byte moveSpeed;
    private static Image enemy1Image;
    private static Image enemy2Image;
    private static Image enemy3Image;
    private static Image enemy4Image;
    private static Image frogImage;
    private static Image enemy6Image;
    private static Image boxImage;
    private static Image dragonImage;
    /**
     * Scratch reference reassigned before each draw and shared by all enemies, so it only means
     * something inside a single render branch.
     */
    private static Image currentImage;
    /**
     * Set by init and shared by all enemies; update, render and the hit tests dereference these,
     * so init must run before any of them.
     */
    private static GameCanvas game;
    private static Stage viewport;
    /**
     * Hits left; checkDeath removes the enemy once this is zero or less. Kind 7 never sets it and
     * keeps 0, which does no harm only because checkDeath is skipped for kinds 6 and 7.
     */
    public int health;
    /**
     * Patrol bounds in world x for kind 2, and the random start range for kinds 1 and 2. Other
     * kinds use minX as a fixed position (kind 4 offset by 4), and for kind 4 maxX only selects
     * the starting phase.
     */
    public int minX;
    public int maxX;

    static {
        Enemy.moveSpeed = 4;
    }

    public Enemy() {
        super(); 
    }

    /**
     * Appends health, minX and maxX after the Actor fields. load reads them in the same order, so
     * the two must change together; a write failure is printed and ignored.
     */
    public final void save(final DataOutputStream dataOutputStream) {
        super.save(dataOutputStream);
        try {
            dataOutputStream.writeInt(this.health);
            dataOutputStream.writeInt(this.minX);
            dataOutputStream.writeInt(this.maxX);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If a read fails partway, the fields already read keep their new values and the rest keep
     * their old ones.
     */
    public final void load(final DataInputStream dataInputStream) {
        super.load(dataInputStream);
        try {
            this.health = dataInputStream.readInt();
            this.minX = dataInputStream.readInt();
            this.maxX = dataInputStream.readInt();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each image is loaded only while still null, so repeated calls reuse the loaded images, but
     * game and viewport are replaced on every call.
     */
    public static void init(final GameCanvas game) {
        Enemy.game = game;
        Enemy.viewport = game.stage;
        if (Enemy.enemy1Image == null) {
            Enemy.enemy1Image = ScreenUtils.loadImage("/images/enemy1.png");
        }
        if (Enemy.enemy3Image == null) {
            Enemy.enemy3Image = ScreenUtils.loadImage("/images/enemy3.png");
        }
        if (Enemy.enemy4Image == null) {
            Enemy.enemy4Image = ScreenUtils.loadImage("/images/enemy4.png");
        }
        if (Enemy.frogImage == null) {
            Enemy.frogImage = ScreenUtils.loadImage("/images/frog.png");
        }
        if (Enemy.enemy6Image == null) {
            Enemy.enemy6Image = ScreenUtils.loadImage("/images/enemy6.png");
        }
        if (Enemy.dragonImage == null) {
            Enemy.dragonImage = ScreenUtils.loadImage("/images/dragon.png");
        }
        if (Enemy.boxImage == null) {
            Enemy.boxImage = ScreenUtils.loadImage("/images/box.png");
        }
        if (Enemy.enemy2Image == null) {
            Enemy.enemy2Image = ScreenUtils.loadImage("/images/enemy2.png");
        }
    }

    /**
     * limit selects the kind, and minX and maxX are world x values. y is the bottom edge, but
     * kinds 4, 6 and 7 overwrite it with fixed heights.
     */
    public Enemy(final int y, final int limit, final int minX, final int maxX) {
        this.activate();
        this.minX = minX;
        this.maxX = maxX;
        this.y = y;
        this.resetTimer();
        this.limit = limit;
        switch (this.limit) {
            case 1: {
                // The start x is drawn at random from the bounds, so kinds 1 and 2 appear at
                // varying places.
                this.x = ScreenUtils.randomInt(minX, maxX);
                this.width = 34;
                this.height = 31;
                this.state = 1;
                this.health = 2;
                break;
            }
            case 2: {
                this.x = ScreenUtils.randomInt(minX, maxX);
                this.width = 37;
                this.height = 32;
                this.state = 1;
                this.health = 3;
                break;
            }
            case 3: {
                this.x = minX;
                this.width = 26;
                this.height = 25;
                this.health = 2;
                break;
            }
            case 4: {
                this.x = minX + 4;
                this.width = 27;
                this.height = 26;
                // A maxX of 0 starts the jumper at y 206 in its rising phase; any other maxX
                // starts it at y 106 in its falling phase.
                if (maxX == 0) {
                    this.state = 1;
                    this.y = 166 + 40;
                }
                else {
                    this.state = 2;
                    this.y = 166 + 40 - 100;
                }
                this.health = 2;
                break;
            }
            case 5: {
                this.x = minX;
                this.width = 34;
                this.height = 33;
                this.health = 2;
                break;
            }
            case 6: {
                this.x = minX;
                this.y = 166 - 50;
                this.width = 14;
                this.height = 26;
                this.health = 1;
                break;
            }
            case 7: {
                this.x = minX;
                this.y = 166;
                this.width = 16;
                this.height = 21;
                break;
            }
            case 8: {
                this.x = minX;
                this.width = 39;
                this.height = 34;
                this.health = 2;
                break;
            }
            default: {}
        }
    }

    /**
     * The hit test runs first, then the kind-specific movement and timer, and checkDeath runs
     * last. An enemy dying this frame has therefore already moved and may already have hurt the
     * player.
     */
    public final void update() {
        // Kind 6 is skipped here as well as inside checkHit.
        if (this.game.player.lives > 0 && this.limit != 6) {
            this.checkHit(this.game.player);
        }
        switch (this.limit) {
            case 1: {
                // The enemy waits and starts moving left only once its screen x is below
                // screenWidth + 20, just beyond the right edge.
                if (Enemy.viewport.toScreenX(this.x) < Enemy.game.screenWidth + 20) {
                    this.moveX(-Enemy.moveSpeed);
                }
                // Vertical bob: at timer 0 it moves up 3 pixels, at any other timer down 3.
                if (this.timer == 0) {
                    this.moveY(-3);
                }
                else {
                    this.moveY(3);
                }
                // Once it is more than 30 pixels past the left edge it is removed without score or
                // explosion, because health is untouched.
                if (Enemy.viewport.toScreenX(this.x) < -30) {
                    this.deactivate();
                }
                this.updateTimer(1);
                break;
            }
            case 2: {
                this.patrol();
                this.updateTimer(1);
                break;
            }
            case 3: {
                // A limit of 40 matches render, which shows the firing frames at timers 39 and 40.
                this.updateTimer(40);
                break;
            }
            case 4: {
                // Movement and timer run only while the jumper is on screen, so an off-screen
                // jumper stays frozen in place.
                Enemy.currentImage = Enemy.enemy4Image;
                if (Enemy.viewport.isVisible(this)) {
                    switch (this.state) {
                        case 1: {
                            // The splash is added on the step that rises through y 206. Example: y
                            // 210 passes the test (210 > 206 and 201 <= 206), a splash is added,
                            // and y becomes 201.
                            if (this.y > 166 + 40 && this.y - 9 <= 166 + 40) {
                                this.game.effects.addSplash(this.game.stage.toScreenX(this.x), this.y);
                            }
                            this.moveY(-9);
                            // Turns at the top once y drops below 106; rising from 206 in 9-pixel
                            // steps, that happens at y 98.
                            if (this.y < 166 + 40 - 100) {
                                this.state = 2;
                            }
                            break;
                        }
                        case 2: {
                            // The splash is added on the step that falls through y 206. The jumper
                            // then keeps falling below that line, where render no longer draws it.
                            if (this.y < 166 + 40 && this.y + 9 >= 166 + 40) {
                                this.game.effects.addSplash(this.game.stage.toScreenX(this.x), this.y);
                            }
                            this.moveY(9);
                            // Turns back upward once y reaches 246.
                            if (this.y >= 166 + 40 + 40) {
                                this.state = 1;
                            }
                            break;
                        }
                    }
                    this.updateTimer(2);
                }
                break;
            }
            case 5: {
                this.updateTimer(2);
                break;
            }
            case 6: {
                this.updateTimer(2);
                break;
            }
            case 7: {
                // checkHit sets timer to 1 when the player touches the box before it is open.
                // Items spawn only on the update where timer equals 2, and no branch acts on a
                // timer past 2.
                if (this.timer < 2) {
                    // Nothing changes while the box is closed at timer 0. checkHit moves it to 1,
                    // and advanceTimer carries it on from there toward the spawn.
                    if (this.timer >= 1) {
                        this.advanceTimer();
                    }
                }
                else if (this.timer == 2) {
                    // Passes the box's screen x, converted from its world x.
                    this.game.ring.startEffect(this.game.stage.toScreenX(this.x));
                    this.advanceTimer();
                }
                break;
            }
            case 8: {
                this.updateTimer(1);
                break;
            }
            default: {}
        }
        // Kinds 6 and 7 are never removed through health here.
        if (this.limit != 6 && this.limit != 7) {
            this.checkDeath();
        }
    }

    /**
     * Walks kind 2 between minX and maxX and reverses only after overshooting a bound, so x can
     * end up to moveSpeed past it. Example with moveSpeed 4 and minX 100: x 102 becomes 98, state
     * switches to 2, and the next update moves it back to 102.
     */
    private final void patrol() {
        switch (this.state) {
            case 1: {
                this.moveX(-Enemy.moveSpeed);
                if (this.x < this.minX) {
                    this.state = 2;
                    return;
                }
                break;
            }
            case 2: {
                this.moveX(Enemy.moveSpeed);
                if (this.x > this.maxX) {
                    this.state = 1;
                }
            }
        }
    }

    /**
     * Draws only when viewport.isVisible reports the enemy on screen. Every branch converts world
     * x with toScreenX and uses y - height as the top.
     */
    public final void render(final Graphics graphics) {
        switch (this.limit) {
            case 1: {
                Enemy.currentImage = Enemy.enemy1Image;
                if (Enemy.viewport.isVisible(this)) {
                    switch (this.state) {
                        case 1: {
                            ScreenUtils.drawImageClipped(graphics, Enemy.currentImage, Enemy.viewport.toScreenX(this.x), this.y - this.height, this.width * this.timer, 0, this.width, this.height);
                            break;
                        }
                        case 2: {
                            ScreenUtils.drawImageMirrored(graphics, Enemy.currentImage, Enemy.viewport.toScreenX(this.x), this.y - this.height, this.width * this.timer, 0, this.width, this.height);
                            break;
                        }
                    }
                }
                break;
            }
            case 2: {
                Enemy.currentImage = Enemy.enemy2Image;
                if (Enemy.viewport.isVisible(this)) {
                    // State 1 walks left and draws the strip as is; state 2 walks right and draws
                    // it mirrored.
                    switch (this.state) {
                        case 1: {
                            // The source region is 42 pixels tall, while this.height, used for
                            // collisions, is 32.
                            ScreenUtils.drawImageClipped(graphics, Enemy.currentImage, Enemy.viewport.toScreenX(this.x), this.y - this.height, this.width * this.timer, 0, this.width, 42);
                            break;
                        }
                        case 2: {
                            ScreenUtils.drawImageMirrored(graphics, Enemy.currentImage, Enemy.viewport.toScreenX(this.x), this.y - this.height, this.width * this.timer, 0, this.width, 42);
                            break;
                        }
                    }
                }
                break;
            }
            case 3: {
                Enemy.currentImage = Enemy.enemy3Image;
                if (Enemy.viewport.isVisible(this)) {
                    // Timers 0 to 38 cycle three idle frames through timer % 3; for example, timer
                    // 7 shows frame 1.
                    if (this.timer <= 38) {
                        ScreenUtils.drawImageClipped(graphics, Enemy.currentImage, Enemy.viewport.toScreenX(this.x), this.y - this.height, this.width * (this.timer % 3), 0, this.width, this.height);
                    }
                    else {
                        switch (this.timer) {
                            case 39: {
                                ScreenUtils.drawImageClipped(graphics, Enemy.currentImage, Enemy.viewport.toScreenX(this.x), this.y - this.height, this.width * 3, 0, this.width, this.height);
                                break;
                            }
                            case 40: {
                                ScreenUtils.drawImageClipped(graphics, Enemy.currentImage, Enemy.viewport.toScreenX(this.x), this.y - this.height, this.width * 4, 0, this.width, this.height);
                                // Firing happens in render, so a projectile is created on each
                                // render call while timer is 40. The bullet gets screen
                                // coordinates 8 pixels above the bottom edge, and state 1.
                                this.spawnProjectile(Enemy.viewport.toScreenX(this.x), this.y - 8, 1);
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 4: {
                Enemy.currentImage = Enemy.enemy4Image;
                // Nothing is drawn at or below y 206, so the jumper vanishes at the splash line.
                if (Enemy.viewport.isVisible(this) && this.y < 166 + 40) {
                    ScreenUtils.drawImageClipped(graphics, Enemy.currentImage, Enemy.viewport.toScreenX(this.x), this.y - this.height, this.width * (this.timer % 2), 0, this.width, this.height);
                }
                break;
            }
            case 5: {
                Enemy.currentImage = Enemy.frogImage;
                if (Enemy.viewport.isVisible(this)) {
                    ScreenUtils.drawImageClipped(graphics, Enemy.currentImage, Enemy.viewport.toScreenX(this.x), this.y - this.height, this.width * this.timer, 0, this.width, this.height);
                }
                break;
            }
            case 6: {
                Enemy.currentImage = Enemy.enemy6Image;
                if (Enemy.viewport.isVisible(this)) {
                    ScreenUtils.drawImageClipped(graphics, Enemy.currentImage, Enemy.viewport.toScreenX(this.x), this.y - this.height, this.width * this.timer, 0, this.width, this.height);
                }
                break;
            }
            case 7: {
                if (Enemy.viewport.isVisible(this)) {
                    // The closed box at timer 0 uses column 2, the opening box at timer 1 uses
                    // column 1, and the open box at timers 2 and 3 uses column 0.
                    switch (this.timer) {
                        case 0: {
                            ScreenUtils.drawImageClipped(graphics, Enemy.boxImage, Enemy.viewport.toScreenX(this.x), this.y - this.height, this.width * 2, 0, this.width, this.height);
                            break;
                        }
                        case 1: {
                            ScreenUtils.drawImageClipped(graphics, Enemy.boxImage, Enemy.viewport.toScreenX(this.x), this.y - this.height, this.width * 1, 0, this.width, this.height);
                            break;
                        }
                        case 2:
                        case 3: {
                            ScreenUtils.drawImageClipped(graphics, Enemy.boxImage, Enemy.viewport.toScreenX(this.x), this.y - this.height, this.width * 0, 0, this.width, this.height);
                            break;
                        }
                    }
                }
                break;
            }
            case 8: {
                Enemy.currentImage = Enemy.dragonImage;
                if (Enemy.viewport.isVisible(this)) {
                    ScreenUtils.drawImageClipped(graphics, Enemy.currentImage, Enemy.viewport.toScreenX(this.x), this.y - this.height, this.width * this.timer, 0, this.width, this.height);
                }
                break;
            }
            default: {}
        }
    }

    /**
     * Runs for every kind except 6 and 7 (see update). It awards 50 points and places the
     * explosion at the enemy's screen x.
     */
    private final void checkDeath() {
        if (this.health <= 0) {
            this.deactivate();
            this.game.playSound("explode");
            this.game.score += 50;
            this.game.effects.addExplosion(Enemy.viewport.toScreenX(this.x), this.y);
        }
    }

    /**
     * Creates an enemy bullet (limit 2), which SpriteList.render tests against the player rather
     * than against enemies.
     */
    private final void spawnProjectile(final int x, final int y, final int state) {
        final Bullet bullet = new Bullet();
        bullet.limit = 2;
        bullet.x = x;
        bullet.y = y;
        bullet.state = state;
        this.game.bullets.add(bullet);
    }

    /**
     * Does nothing while the player's blinkTimer is positive. Both rectangles are bottom-anchored
     * (top is y - height) and compared in screen space, and strict comparisons mean edges that
     * only touch do not count. Example: an enemy at screen x 100 with width 34 does not reach a
     * player at x 134, since 100 + 34 > 134 is false.
     */
    public final void checkHit(final PlayerSprite player) {
        if (player.blinkTimer > 0) {
            return;
        }
        final int screenX = Enemy.viewport.toScreenX(this.x);
        if (screenX < player.x + player.width && screenX + this.width > player.x && this.y > player.y - player.height && this.y - this.height < player.y) {
            if (this.limit == 6) {
                return;
            }
            // A box opens when touched instead of hurting the player; once open it stays open.
            if (this.limit == 7) {
                if (this.timer < 3) {
                    this.timer = 1;
                }
            }
            else {
                this.game.playSound("getGood");
                player.takeHit();
            }
        }
    }

    /**
     * Uses the same strict, bottom-anchored rectangle test as checkHit, comparing the enemy's
     * screen x with the bullet's x as given.
     */
    public final boolean overlaps(final Bullet bullet) {
        final int screenX = Enemy.viewport.toScreenX(this.x);
        return screenX < bullet.x + bullet.width && screenX + this.width > bullet.x && this.y > bullet.y - bullet.height && this.y - this.height < bullet.y;
    }
}
