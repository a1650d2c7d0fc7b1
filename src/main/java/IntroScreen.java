import javax.microedition.lcdui.Graphics;

/**
 * A message page over the game. Mode 2 tells that the progress was saved; any key then goes back
 * to where the save was made.
 */
public class IntroScreen {
    private final String[] savedText = {"进度已保存", "", "按任意键返回"};
    private GameCanvas game;
    private byte mode;

    public IntroScreen(GameCanvas game) {
        this.game = game;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        if (this.mode == 2) {
            ScreenUtils.drawCenteredLines(g, this.savedText, (this.game.screenHeight - this.savedText.length * ScreenUtils.smallFont.getHeight()) / 2);
        }
    }

    public void handleKey(int keyCode) {
        this.game.handleCommand("保存进度返回");
    }
}
