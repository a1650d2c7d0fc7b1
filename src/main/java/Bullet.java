/*
 * Player and enemy projectiles that move themselves each time they are drawn and expire after a
 * fixed number of frames. loadImages must run before any render so the static image strips shared
 * by every bullet exist. render picks size, speed and animation from limit (1 player, 2 enemy) and
 * advances timer. checkPlayerHit and checkEnemies are the collision checks, and each deactivates
 * the bullet on a hit. Throughout, y is the bottom edge, so drawing and the overlap tests use y -
 * height as the top.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bullet
        extends Actor { // 子弹类
    /**
     * Static, so swapping it for a new level also changes the look of player bullets already on
     * screen.
     */
    private static Image bulletImage; // 玩家子弹图片
    private static Image enemyBulletImage; // 敌人子弹图片

    /**
     * Only active is set here. limit and state decide what render does, and with a limit other
     * than 1 or 2 render draws nothing.
     */
    public Bullet() { // 构造方法
        this.active = true;
    }

    /**
     * bulletImage is reset and reloaded on every call to match level 1 to 3; any other level
     * leaves it null. The enemy image is loaded only once.
     */
    public static void loadImages(GameCanvas game) { // 加载图片
        bulletImage = null;
        switch (game.level) {
            case 1:
                bulletImage = ScreenUtils.loadImage("/images/bullet.png");
                break;
            case 2:
                bulletImage = ScreenUtils.loadImage("/images/bullet1.png");
                break;
            case 3:
                bulletImage = ScreenUtils.loadImage("/images/bullet2.png");
                break;
        }
        if (enemyBulletImage == null) { // 加载敌人子弹图片
            enemyBulletImage = ScreenUtils.loadImage("/images/eBullet.png");
        }
    }

    /**
     * The bullet moves before it is drawn, so the frame appears at the new position. Each strip
     * holds its frames side by side, and the source x picks one of them.
     */
    public final void render(Graphics graphics) {
        switch (limit) {
            case 1: // 玩家子弹
                this.width = 30; // 子弹宽度
                this.height = 30; // 子弹高度
                // Any state other than 1 or 2 neither moves nor draws the bullet, but the timer
                // below still runs and ends it.
                switch (state) {
                    case 1: // 向左移动
                        this.moveX(-10);// 移动
                        // The two directions read the frames in opposite order (left shows source
                        // x 30 on even ticks, right shows 0), which mirrors the flapping
                        // animation.
                        switch (timer % 2) {
                            case 0: // 第一帧
                                ScreenUtils.drawImageClipped(graphics, bulletImage, x, y - height, width, 0, width, height);
                                break;
                            case 1: // 第二帧
                                ScreenUtils.drawImageClipped(graphics, bulletImage, x, y - height, 0, 0, width, height);
                                break;
                        }
                        break;
                    case 2: // 向右移动
                        this.moveX(10);
                        switch (timer % 2) {
                            case 0: // 第一帧
                                ScreenUtils.drawImageClipped(graphics, bulletImage, x, y - height, 0, 0, width, height);
                                break;
                            case 1: // 第二帧
                                ScreenUtils.drawImageClipped(graphics, bulletImage, x, y - height, width, 0, width, height);
                                break;
                        }
                        break;
                }
                advanceTimer(); // 计数器自加
                // A bullet that starts at timer 0 and counts up one per tick is drawn four times
                // (timer 0 to 3) before it is removed.
                if (timer > 3) { // 生命周期结束
                    deactivate(); // 销毁子弹
                }
                break;
            case 2: // 敌人子弹
                this.width = 16;
                this.height = 16;
                moveX(-8);
                if (timer <= 1) { // 前两帧
                    // The opening frames step back through the strip: timer 0 reads source x 32,
                    // timer 1 reads 16, and from timer 2 on it stays on frame 0.
                    ScreenUtils.drawImageClipped(graphics, enemyBulletImage, x, y - height, width * (2 - timer), 0, width, height);
                } else {
                    ScreenUtils.drawImageClipped(graphics, enemyBulletImage, x, y - height, 0, 0, width, height);
                }
                advanceTimer(); // 计数器自加
                // Starting from timer 0 this gives nine draws, or 72 pixels of travel at 8 per
                // tick.
                if (timer >= 9) { // 生命周期结束
                    deactivate(); // 销毁子弹
                }
                break;
        }
    }

    public final void checkPlayerHit(PlayerSprite player) {/*检查子弹是否击中了玩家。
    击中时子弹失活，玩家生命值不大于0时玩家死亡。*/
        if (player.active && // 玩家是否活跃
                player.x + player.width > x && player.x < x + width && // 水平方向是否重叠
                player.y - player.height < y && player.y > y - height) { // 垂直方向是否重叠
            // Only removes the bullet. player.lives is not changed here, so death follows only
            // when lives are already 0 or less.
            deactivate();
            if (player.lives <= 0) {
                player.deactivate(); // 玩家死亡
            }
        }
    }

    private final boolean hitEnemy(Enemy enemy) {/*检查子弹是否击中了特定的敌人。
    如果子弹与敌人重叠，则减少敌人的生命值，并使子弹失活。如果击中了敌人，就返回true。*/
        if (limit == 6) {
            return false;
        }
        // A hit costs exactly one health point, and the bullet is deactivated at once so it cannot
        // land a second hit on a later frame.
        if (enemy.overlaps(this)) {
            enemy.health--;
            deactivate();
            return true; // 子弹击中了敌人
        }
        return (false); // 子弹未击中敌人
    }

    public final void checkEnemies(Vector enemies) {/*检查子弹是否击中了一组敌人。
     */
        for (int i = 0; i < enemies.size(); i++) {/*遍历所有活跃的敌人，
 一旦子弹击中了一个敌人，循环就会立即停止，每颗子弹只能对一个敌人造成伤害*/
            Enemy enemy = (Enemy)

                    enemies.elementAt(i);
            // Because of the &&, hitEnemy is not called for inactive enemies, so they take no
            // damage and do not stop the bullet.
            if (enemy.active && hitEnemy(enemy)) {

                return;
            }
        }
    }
}
