import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ring
        extends Actor { // 光环类
    private static Image ringImage; // 光环图片
    private static GameCanvas game; // 游戏类

    /**
     * Must run before spawn or draw, which use the static game.
     */
    public static void init(GameCanvas game) { // 初始化方法
        Ring.game = game;
        if (ringImage == null) {
            ringImage = ScreenUtils.loadImage("/images/ring.png"); // 加载图片
        }
    }

    public final void save(DataOutputStream outputStream) { // 存档方法
        super.save(outputStream);
    }

    public final void load(DataInputStream inputStream) { // 存档加载方法
        super.load(inputStream);
    }

    public final void spawn(int x, int type) { // 生成光环
        activate(); // 激活
        this.x = x; // 设置位置
        this.limit = type; // 设置种类
        switch (this.limit) {
            case 1:
                this.width = 10;
                this.height = 10;
                this.y = 166; // 地面高度
                // The remainder can be negative; Math.abs maps it to 0 to 3.
                this.timer = Math.abs(game.random.nextInt() % 4); // 随机计时器
                break;
            case 2:
                this.width = 12;
                this.height = 10;
                this.y = 166; // 地面高度
                this.timer = Math.abs(game.random.nextInt() % 4); // 随机计时器
                break;
            case 3:
                this.width = 13;
                this.height = 18;
                this.y = 166; // 地面高度
                this.resetTimer();
                break;
        }
    }

    public final void draw(Graphics graphics) {
        // Only type 3 is drawn here.
        switch (limit) {
            case 3:
                // The frame is chosen by level, so level 2 reads source x 13.
                ScreenUtils.drawImageClipped(graphics, ringImage, x, y - height, width * (game.level - 1), 0, width, height);
                if (timer <= 4) { // 上升动画
                    moveY(-10);
                    advanceTimer(); // 计时器(动画)
                } else {
                    // Once timer passes 4 the ring stops rising, and each later draw adds 500 and
                    // calls onLevelClear.
                    game.score += 500; // 加分
                    game.onLevelClear();
                }
        }
    }

    public final void move(int speed) {
        moveX(speed);
        checkOffScreen();
    }

    private final void checkOffScreen() {
        // Removed only when fully past the left edge, e.g. width 12 at x -13.
        if (x < -width) {
            deactivate();
        }
    }
}
