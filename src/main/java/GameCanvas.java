/*
 * Runs the game as one canvas-driven state machine. runLoop repaints about ten times a second, and
 * paint both draws the current gameState and advances timed transitions by counting frames. mapKey
 * normalizes key events, and keyPressed routes them by state to the menu, the player, the pause
 * toggle or the payment menu, which takes priority while visible. drawLoadingBar builds and resets
 * the level objects one step per frame; they are created only on the first load and reused
 * afterwards. handleCommand is the shared entry for text commands, and saveState/loadState
 * serialize a run in one fixed order that both must keep.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {
    /**
     * Fixed screen size used for centering and full-screen fills; ScreenUtils hard-codes the same
     * 176 by 220 when it resets the clip, so both must change together.
     */
    public final int screenWidth = 176;
    public final int screenHeight = 220;
    public final int barWidth = this.screenWidth - 4;
    public final int dialogHeight = this.screenHeight - 38;
    /**
     * State codes stored in gameState and switched on in paint and keyPressed; stateEnding appears
     * only in keyPressed.
     */
    private final byte stateMainMenu = 0;
    private final byte stateLoading = 1;
    private final byte stateLevelTitle = 2;
    public final byte statePlaying = 3;
    private final byte statePaused = 4;
    private final byte stateLevelClear = 5;
    private final byte stateSaved = 6;
    private final byte stateDying = 7;
    private final byte stateGameWon = 8;
    private final byte stateGameOver = 9;
    private final byte stateEnding = 10;
    public byte gameState;
    public int level;
    public int lives;
    public int score;
    private boolean soundEnabled;
    public Random random;
    private MenuScreen menuScreen;
    private IntroScreen introScreen;
    public PlayerSprite player;
    public Stage stage;
    public SpriteList bullets;
    public BlockManager enemies;
    public StatusScreen effects;
    public Overlay ring;
    private final Font font = ScreenUtils.smallFont;
    /**
     * Counts paints while a timed state is shown; each timed transition resets it to 0 so the next
     * timed state starts fresh.
     */
    private int frameCounter;
    private Image gameOverImage;
    private SoundClip explodeMusic;
    private SoundClip deathMusic;
    private SoundClip failMusic;
    private SoundClip getGoodMusic;
    /**
     * True while the loading sequence restores a save instead of starting the current level.
     */
    private boolean loadingRequested;
    /**
     * Index of the next loading step, 0 to 10; it wraps back to 0 when loading finishes.
     */
    private int loadStep = 0;
    /**
     * True until the first loading sequence completes, so level objects are constructed once and
     * only reset on later loads.
     */
    private boolean firstLoad;
    /**
     * Requests raised by key handlers or game callbacks and consumed by the next playing-state
     * paint, so state changes happen between frames.
     */
    private boolean pauseRequested = false;
    private boolean flashRequested = false;
    /**
     * State to return to when the save screen is closed.
     */
    private byte savedState;
    private boolean running = true;

    public GameCanvas() {
        setFullScreenMode(true);
        initSounds();
        this.random = new Random();
        this.menuScreen = new MenuScreen(this);
        this.firstLoad = true;
        this.gameState = this.stateMainMenu;
    }

    public final void saveState(DataOutputStream dos) {
        // The order written here (three ints, then player, stage, enemies, bullets, effects, ring)
        // must match loadState exactly. A failure on the ints is only printed and the component
        // writes still run.
        try {
            dos.writeInt(this.level);
            dos.writeInt(this.lives);
            dos.writeInt(this.score);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.player.writeState(dos);
        this.stage.writeState(dos);
        this.enemies.saveBlocks(dos);
        this.bullets.writeItems(dos);
        this.effects.saveState(dos);
        this.ring.save(dos);
    }

    /**
     * Reads in the same order saveState writes. Every component must already exist, because their
     * read methods are called directly.
     */
    public final void loadState(DataInputStream dis) {
        try {
            this.level = dis.readInt();
            this.lives = dis.readInt();
            this.score = dis.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.player.readState(dis);
        this.stage.readState(dis);
        this.enemies.loadBlocks(dis);
        this.bullets.readItems(dis);
        this.effects.loadState(dis);
        this.ring.load(dis);
    }

    private void initSounds() {
        this.explodeMusic = SoundLoader.create();
        this.explodeMusic.load("/explode.mid");
        this.getGoodMusic = SoundLoader.create();
        this.getGoodMusic.load("/getGood.mid");
        this.deathMusic = SoundLoader.create();
        this.deathMusic.load("/death.mid");
        this.failMusic = SoundLoader.create();
        this.failMusic.load("/fail.mid");
    }

    /**
     * Matches by suffix, so any key ending in one of the four names plays that clip. A key
     * matching none, such as "start", is ignored, and nothing plays while sound is off.
     */
    public void playSound(String key) {
        if (this.soundEnabled) {
            if (key.endsWith("explode")) {
                this.explodeMusic.play();
            } else if (key.endsWith("death")) {
                this.deathMusic.play();
            } else if (key.endsWith("fail")) {
                this.failMusic.play();
            } else if (key.endsWith("getGood")) {
                this.getGoodMusic.play();
            }
        }
    }

    /**
     * Only the death and fail clips are stopped.
     */
    private void stopSounds() {
        if (this.soundEnabled) {
            this.deathMusic.stop();
            this.failMusic.stop();
        }
    }

    private void updateSoundFlag() {
        this.soundEnabled = this.menuScreen.isSoundEnabled();
    }

    /**
     * false starts a new run with 2 lives, score 0 and level 1; true keeps the counters so a saved
     * game can overwrite them. Either way, the next paints run the loading steps.
     */
    public void setLoadingMode(boolean loaded) {
        this.loadingRequested = loaded;
        if (!loaded) {
            this.lives = 2;
            this.score = 0;
            this.level = 1;
        }
        this.gameState = this.stateLoading;
    }

    /**
     * Each paint during loading draws the bar and then performs exactly one step chosen by
     * loadStep, so loading spreads over about eleven frames and the screen keeps updating.
     */
    private void drawLoadingBar(Graphics g, int y) {
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(16777215);
        g.fillRect(40, y, 96, 5);
        g.setColor(16711680);
        // Progress is drawn before the step runs, e.g. at loadStep 5 the red fill is 96*5/10 = 48
        // of 96 pixels.
        g.fillRect(40, y, (96 * this.loadStep) / 10, 5);
        g.setFont(this.font);
        g.drawString("载入中...", (this.screenWidth - this.font.stringWidth("载入中...")) / 2, y - this.font.getHeight(), 0);
        switch (this.loadStep) {
            case 0:
                if (this.firstLoad) {
                    this.introScreen = new IntroScreen(this);
                    break;
                }
                break;
            case 1:
                if (this.loadingRequested) {
                    new SaveManager().prepareLoad(this);
                    break;
                }
                break;
            case 2:
                if (this.firstLoad) {
                    this.stage = new Stage(this);
                }
                this.stage.loadLevel();
                break;
            case 3:
                if (this.firstLoad) {
                    this.player = new PlayerSprite(this);
                }
                this.player.restart();
                break;
            case 4:
                if (this.firstLoad) {
                    this.bullets = new SpriteList(this);
                }
                this.bullets.clear();
                break;
            case 5:
                if (this.firstLoad) {
                    this.enemies = new BlockManager(this);
                }
                this.enemies.buildLayout();
                break;
            // No case exists for step 6, so that frame only draws the bar.
            case 7:
                if (this.firstLoad) {
                    this.effects = new StatusScreen();
                }
                this.effects.load();
                break;
            case 8:
                updateSoundFlag();
                break;
            case 9:
                if (this.firstLoad) {
                    this.ring = new Overlay(this);
                }
                this.ring.reset();
                break;
            case 10:
                // Set to -1 so the increment below leaves 0 for the next loading sequence. A fresh
                // level goes to its title screen; a restored save goes straight to play after
                // finishLoad.
                this.loadStep = -1;
                if (!this.loadingRequested) {
                    this.gameState = this.stateLevelTitle;
                } else {
                    new SaveManager().finishLoad(this);
                    this.loadingRequested = false;
                    this.gameState = this.statePlaying;
                }
                this.firstLoad = false;
                break;
        }
        this.loadStep++;
    }

    /**
     * Repeats the loading steps' resets without constructing anything, so it requires a completed
     * first load.
     */
    private void resetStates() {
        this.player.restart();
        this.stage.loadLevel();
        this.bullets.clear();
        this.enemies.buildLayout();
        this.effects.load();
        this.ring.reset();
    }

    /**
     * Levels other than 1 to 3 keep the default first title.
     */
    private void drawLevelTitle(Graphics g) {
        String title = "地狱界寻宝";
        switch (this.level) {
            case 1:
                title = "地狱界寻宝";
                break;
            case 2:
                title = "人间界历险";
                break;
            case 3:
                title = "重返天堂界";
                break;
        }
        g.setColor(16711680);
        g.drawString(title, (this.screenWidth - this.font.stringWidth(title)) / 2, 110 - this.font.getHeight(), 0);
    }

    public void paint(Graphics g) {
        // While the payment menu is visible it replaces every state, and no frame counter
        // advances.
        if (PaymentMenu.getInstance().isVisible()) {
            PaymentMenu.getInstance().paintMenu(g);
            return;
        }
        switch (this.gameState) {
            case stateMainMenu:
                this.menuScreen.paint(g);
                return;
            case stateLoading:
                drawLoadingBar(g, this.screenHeight - 30);
                return;
            case stateLevelTitle:
                this.stage.render(g);
                this.ring.paint(g);
                this.enemies.updateAndRender(g);
                this.player.render(g);
                this.stage.drawHud(g);
                drawLevelTitle(g);
                // At one paint per loop pass (about 100 ms), more than 20 frames keeps the title
                // up for roughly 2.1 seconds before play starts.
                this.frameCounter++;
                if (this.frameCounter > 20) {
                    this.gameState = this.statePlaying;
                    this.frameCounter = 0;
                    return;
                }
                return;
            case statePlaying:
                this.stage.render(g);
                this.ring.paint(g);
                this.enemies.updateAndRender(g);
                this.player.render(g);
                this.bullets.render(g);
                this.effects.render(g);
                this.stage.drawHud(g);
                // The pause takes effect after this frame is drawn, so the paused screen shows the
                // last complete frame's background.
                if (this.pauseRequested) {
                    this.pauseRequested = false;
                    this.gameState = this.statePaused;
                }
                // The flash covers the whole frame with red for a single paint, then clears
                // itself.
                if (this.flashRequested) {
                    this.flashRequested = false;
                    g.setColor(16711680);
                    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                }
                if (PaymentMenu.getInstance().isVisible()) {
                    return;
                }
                PaymentMenu.getInstance().drawLifeMenu(g);
                return;
            case statePaused:
                this.stage.render(g);
                g.setColor(16777215);
                g.setFont(this.font);
                g.drawString("暂停", (this.screenWidth - this.font.stringWidth("暂停")) / 2, 100, 0);
                return;
            case stateLevelClear:
                this.stage.render(g);
                g.setColor(16777215);
                g.setFont(this.font);
                g.drawString("恭喜过关", (this.screenWidth - this.font.stringWidth("恭喜过关")) / 2, 100, 0);
                this.frameCounter++;
                // After 26 frames, clearing level 3 or above ends the game as won. Otherwise the
                // payment menu opens in mode "01", whose confirmation in keyPressed raises the
                // level and reloads.
                if (this.frameCounter > 25) {
                    if (this.level >= 3) {
                        this.frameCounter = 0;
                        this.gameState = this.stateGameWon;
                        return;
                    }
                    PaymentMenu.getInstance().setMode("01");
                    return;
                }
                return;
            case stateSaved:
                this.introScreen.render(g);
                return;
            case stateDying:
                this.stage.render(g);
                this.ring.paint(g);
                this.enemies.updateAndRender(g);
                this.player.render(g);
                this.bullets.render(g);
                this.effects.render(g);
                this.stage.drawHud(g);
                this.frameCounter++;
                if (this.frameCounter > 20) {
                    // With no lives left the payment menu opens in mode "07"; otherwise the player
                    // is restored and play resumes.
                    if (this.lives <= 0) {
                        PaymentMenu.getInstance().setMode("07");
                    } else {
                        this.player.restoreFromSaved();
                        this.gameState = this.statePlaying;
                        playSound("start");
                    }
                    this.frameCounter = 0;
                    return;
                }
                return;
            case stateGameWon:
                this.stage.render(g);
                // Loaded on first use and released after the screen times out, so it holds memory
                // only while shown.
                if (this.gameOverImage == null) {
                    this.gameOverImage = ScreenUtils.loadImage("/images/over.png");
                }
                // Shows the top half of the image. The y value centers that half, e.g. a 100 by 80
                // image gives (220 - 40) / 2 = 90.
                ScreenUtils.drawImageClipped(g, this.gameOverImage, (this.screenWidth - this.gameOverImage.getWidth()) / 2, (this.screenHeight - (this.gameOverImage.getHeight() / 2)) / 2, 0, 0, this.gameOverImage.getWidth(), this.gameOverImage.getHeight() / 2);
                this.frameCounter++;
                if (this.frameCounter > 25) {
                    this.frameCounter = 0;
                    this.gameOverImage = null;
                    handleCommand("主菜单");
                    return;
                }
                return;
            case stateGameOver:
                this.stage.render(g);
                if (this.gameOverImage == null) {
                    this.gameOverImage = ScreenUtils.loadImage("/images/over.png");
                }
                // Same placement as the win screen, but the source offset selects the bottom half
                // of the image.
                ScreenUtils.drawImageClipped(g, this.gameOverImage, (this.screenWidth - this.gameOverImage.getWidth()) / 2, (this.screenHeight - (this.gameOverImage.getHeight() / 2)) / 2, 0, this.gameOverImage.getHeight() / 2, this.gameOverImage.getWidth(), this.gameOverImage.getHeight() / 2);
                this.frameCounter++;
                if (this.frameCounter > 25) {
                    this.frameCounter = 0;
                    this.gameOverImage = null;
                    handleCommand("主菜单");
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void onGameOver() {
        playSound("fail");
        this.gameState = this.stateGameOver;
    }

    public void onLevelClear() {
        this.gameState = this.stateLevelClear;
    }

    private final void saveHighScore() {
        HighScoreStore store = new HighScoreStore();
        int[] scores = store.getScores();
        // Compares only against the entry at index 4 and replaces it when strictly beaten (e.g.
        // 300 becomes 450; a tie leaves it), so getScores must return at least five entries.
        if (scores[4] < this.score) {
            scores[4] = this.score;
            store.saveScores(scores);
        }
    }

    public void keyPressed(int rawKey) {
        int keyCode = mapKey(rawKey);
        if (PaymentMenu.getInstance().isVisible()) {
            // Because of short-circuit evaluation, sendPurchaseSms runs only on key -6. On
            // success, mode "01" advances a level and reloads, and mode "07" grants one life.
            if (keyCode == -6 && PaymentMenu.getInstance().sendPurchaseSms()) {
                String mode = PaymentMenu.getInstance().getMode();
                if (keyCode == -6) {
                    if (mode != null && mode.equals("01")) {
                        this.level++;
                        this.frameCounter = 0;
                        this.gameState = this.stateLoading;
                    } else if (mode != null && mode.equals("07")) {
                        this.lives++;
                    }
                }
            }
            // The payment menu receives every key, including a confirming -6 that was already
            // handled above.
            PaymentMenu.getInstance().handleKey(keyCode);
            // A death waiting on the payment menu is settled at once: game over if the purchase
            // gave no life, otherwise play resumes.
            if (this.gameState == this.stateDying) {
                if (this.lives <= 0) {
                    onGameOver();
                } else {
                    this.player.restoreFromSaved();
                    this.gameState = this.statePlaying;
                    this.frameCounter = 0;
                }
            }
        } else if (this.gameState == this.stateMainMenu) {
            this.menuScreen.handleKey(keyCode);
        } else if (this.gameState == this.statePlaying) {
            // -6 opens the game menu, -7 requests a pause, '#' (35) saves, '7' (55) goes to the
            // payment menu, and '9' (57) is ignored; every other code goes to the player.
            switch (keyCode) {
                case -6:
                    handleCommand("游戏菜单");
                    return;
                case -7:
                    this.pauseRequested = true;
                    stopSounds();
                    return;
                case 35:
                    handleCommand("保存进度");
                    return;
                case 55:
                    if (!PaymentMenu.getInstance().isVisible()) {
                        PaymentMenu.getInstance().handleKey(keyCode);
                        return;
                    }
                    return;
                case 57:
                    return;
                default:
                    this.player.onKeyPressed(keyCode);
                    return;
            }
        } else if (this.gameState == this.statePaused) {
            // While paused only -7 resumes; all other keys are dropped.
            if (keyCode == -7) {
                this.gameState = this.statePlaying;
            }
        } else if (this.gameState == this.stateSaved) {
            this.introScreen.handleKey(keyCode);
        } else if (this.gameState == this.stateEnding) {
            handleCommand("退出游戏");
        }
    }

    public void keyReleased(int rawKey) {
        int keyCode = mapKey(rawKey);
        if (this.gameState == this.statePlaying) {
            this.player.onKeyReleased(keyCode);
        }
    }

    private int mapKey(int rawKey) {
        // Digit keys '0' to '9' (48 to 57), '#' (35), -6 and -7 pass through unchanged. Every
        // other key becomes its MIDP game action, whose small constants cannot collide with those
        // codes.
        if ((rawKey < 48 || rawKey > 57) && rawKey != 35) {
            return (rawKey == -6 || rawKey == -7) ? rawKey : getGameAction(rawKey);
        }
        return rawKey;
    }

    public void handleCommand(String cmd) {
        // Returning to the main menu through this branch also records the high score; the in-game
        // menu branch below does not.
        if (cmd.equals("主菜单")) {
            stopSounds();
            saveHighScore();
            this.gameState = this.stateMainMenu;
            this.menuScreen.handleCommand("主菜单");
        } else if (cmd.equals("游戏菜单")) {
            stopSounds();
            this.gameState = this.stateMainMenu;
            this.menuScreen.handleCommand("游戏菜单");
        } else if (cmd.equals("保存进度")) {
            openSaveScreen();
        } else if (cmd.equals("保存进度返回")) {
            this.gameState = this.savedState;
        } else if (cmd.equals("新游戏")) {
            setLoadingMode(false);
        } else if (cmd.equals("继续游戏")) {
            // Resuming re-reads the sound setting, since it may have changed in the menu.
            updateSoundFlag();
            this.gameState = this.statePlaying;
        } else if (cmd.equals("主角死亡继续")) {
            // Continuing after a death rebuilds the current level's objects in place before play
            // resumes.
            resetStates();
            this.gameState = this.statePlaying;
        } else if (cmd.equals("开始游戏")) {
            this.gameState = this.statePlaying;
        } else if (cmd.equals("保存进度")) {
            openSaveScreen();
        } else if (cmd.equals("载入进度")) {
            setLoadingMode(true);
        } else if (cmd.equals("游戏结束")) {
            this.gameState = this.stateGameOver;
        } else if (cmd.equals("退出游戏")) {
            // Clearing running makes runLoop exit after its current pass; unknown commands fall
            // through and are ignored.
            this.running = false;
        }
    }

    /**
     * A request made outside the playing state stays pending until the next playing frame.
     */
    public void requestFlash() {
        this.flashRequested = true;
    }

    public void onPlayerDeath() {
        // The life is taken only on entering the dying state, so repeated calls during the death
        // animation cost one life but still restart the death sound.
        if (this.gameState != this.stateDying) {
            this.lives--;
        }
        stopSounds();
        playSound("death");
        this.gameState = this.stateDying;
    }

    private void openSaveScreen() {
        // The save is written before the screen changes, so savedState records the state the save
        // was taken from; closing the save screen restores it.
        new SaveManager().save(this);
        this.introScreen.setMode((byte) 2);
        this.savedState = this.gameState;
        this.gameState = this.stateSaved;
    }

    public boolean runLoop() {
        while (this.running) {
            long start = System.currentTimeMillis();
            // serviceRepaints waits for paint to finish, so the measured time includes drawing and
            // each pass is one frame.
            repaint();
            serviceRepaints();
            long elapsed = System.currentTimeMillis() - start;
            // Paces the loop to about 100 ms per frame, e.g. a 30 ms frame sleeps 70 ms. Frames of
            // 100 ms or more run back to back, and an interrupted sleep is ignored.
            if (elapsed < 100) {
                try {
                    Thread.sleep(100 - elapsed);
                } catch (Exception e) {
                }
            }
        }
        return false;
    }
}
