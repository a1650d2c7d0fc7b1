/*
 * Draws and drives the menu screens of a game on a fixed 176 x 220 MIDP display: splash, main
 * menu, settings, help topics, score ranking, developer info and the in-game menu. screenState
 * selects which screen paint draws and how handleKey reacts. handleKey moves cursors, switches
 * states and turns confirmed entries into command names for handleCommand, which passes game
 * actions on to the GameCanvas listener. Settings and help record previousState so they return to
 * whichever menu opened them, and menuIndex is shared by the main and in-game menus. The ranking
 * needs scores loaded before it is painted, and handleKey does this on entry.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {
    /**
     * State codes stored in screenState. Because they are final with constant initializers they
     * are constant expressions, which lets paint and handleKey use them as switch case labels.
     */
    private final byte stateSplash = 1;
    private final byte stateMainMenu = 2;
    private final byte stateSettings = 3;
    private final byte stateHelp = 4;
    private final byte stateGameMenu = 5;
    private final byte stateRanking = 6;
    private final byte stateInfo = 7;
    /**
     * Starts on the splash, which paint leaves after ten frames and handleKey leaves on any key.
     */
    private int screenState = this.stateSplash;
    /**
     * Cursor row shared by the main menu (rows 0-6) and the in-game menu (rows 0-5); handleCommand
     * resets it to 0 whenever either menu is entered through a command.
     */
    private int menuIndex = 0;
    private Image mainImage;
    private Image mainSelectImage;
    private Image gameImage;
    private Image gameSelectImage;
    private Image splashImage;
    private Image setImage;
    private Image setSelectImage;
    /**
     * Flag cursor animation frame, alternating 0 and 1 on each draw; times 14 it gives the source
     * x of a 14-px-wide frame in flagImage.
     */
    private int flagFrame;
    /**
     * Layout assumes a fixed 176 x 220 display; every centring and bottom-label position is
     * computed from these two values.
     */
    private final int screenWidth = 176;
    private final int screenHeight = 220;
    private final Font font = ScreenUtils.smallFont;
    /**
     * When false, main-menu navigation skips row 1 (load). Read from SaveManager in the
     * constructor and again on the main-menu command.
     */
    private boolean hasSavedGame = false;
    /**
     * Allows saving from the in-game menu. It is cleared after one save and set again only by the
     * game-menu command, so each visit to that menu permits one save.
     */
    private boolean saveEnabled = true;
    /**
     * Settings cursor: confirming row 0 turns sound on, row 1 turns it off.
     */
    private int settingIndex = 0;
    private boolean soundEnabled = true;
    /**
     * False shows the three-topic help list; true shows the topic chosen by helpIndex (0 intro, 1
     * game help, 2 controls).
     */
    private boolean helpOpen = false;
    private int helpIndex = 0;
    private final String[] controlsHelpText = {"T菜单操作", "上/下键：移动光标", "左软/确定键：确定", "右软键：返回", "T游戏操作", "4/左键：左移主角", "6/右键：右移主角", "2/上键：主角跳起", "5/确定键：攻击", "#键：保存游戏", "左软键：调出菜单", "右软键：暂停"};
    private final String[] introText = {"调皮可爱的小天使把", "光环玩丢了。她要在", "三界中找到分裂为三", "的光环，中途的种种", "危险阻碍；富有三界", "传奇色彩的历程。是", "否让她可以成长起来，", "找回她的心爱之物？"};
    private final String[] gameHelpText = {"游戏中有各种可爱的", "怪物阻止小天使寻找", "光环，小天使必须一", "一将其消灭，按下5", "键或者确定键攻击敌", "人。游戏分为三关，", "人间界，地狱界，天", "堂界。每一界的历险", "小天使都将寻回一部", "分光环，寻回所有的", "光环，小天使重回天", "堂，游戏胜利。"};
    /**
     * Page within an open help topic, 0 or 1; reset to 0 each time a topic is opened.
     */
    private int helpPage = 0;
    private final int textLineHeight = 30;
    private final int textBlockHeight = 30;
    /**
     * Page of the developer info screen; reset to 0 when entering from the main menu and
     * decremented by the up key.
     */
    private int infoPage = 0;
    private Image helpImage;
    private Image helpSelectImage;
    /**
     * Receives the game-action commands that handleCommand forwards.
     */
    private GameCanvas listener;
    /**
     * State to return to from settings or help, which can be opened from either the main menu or
     * the in-game menu.
     */
    private int previousState;
    private Image flagImage;
    private Image backImage;
    /**
     * Filled by loadScores just before the ranking state is entered; drawRanking reads it without
     * a null check.
     */
    private int[] scores;
    /**
     * Number of splash frames painted so far.
     */
    private int splashTicks = 0;

    /**
     * Loads every image up front and reads the save state, so the main menu knows on its first
     * display whether a saved game exists.
     */
    public MenuScreen(GameCanvas gameCanvas) {
        this.listener = gameCanvas;
        this.mainImage = ScreenUtils.loadImage("/images/main.png");
        this.mainSelectImage = ScreenUtils.loadImage("/images/mainSelect.png");
        this.gameImage = ScreenUtils.loadImage("/images/game.png");
        this.gameSelectImage = ScreenUtils.loadImage("/images/gameSelect.png");
        this.splashImage = ScreenUtils.loadImage("/images/splash.png");
        this.setImage = ScreenUtils.loadImage("/images/set.png");
        this.setSelectImage = ScreenUtils.loadImage("/images/setSelect.png");
        this.helpImage = ScreenUtils.loadImage("/images/help.png");
        this.helpSelectImage = ScreenUtils.loadImage("/images/helpSelect.png");
        this.flagImage = ScreenUtils.loadImage("/images/flag.png");
        this.backImage = ScreenUtils.loadImage("/images/back1.png");
        refreshSaveState();
    }

    private void refreshSaveState() {
        // Queried again on each return to the main menu rather than only once, so a save made
        // during play makes the load row reachable.
        this.hasSavedGame = new SaveManager().hasSaveGame();
    }

    /**
     * Clears the screen with the background first, so every menu drawer that calls this starts
     * from a fresh frame. It then draws one flag frame 13 px left of x beside the selected row.
     * Example: row 2, spacing 17, y 40 puts the flag at y 40 + 34 + 1 = 75.
     */
    private void drawFlagCursor(Graphics graphics, int x, int y, int spacing, int count, int row) {
        drawBackground(graphics);
        ScreenUtils.drawImageClipped(graphics, this.flagImage, x - 13, y + (row * spacing) + 1, this.flagFrame * 14, 0, 14, 14);
        // Advances the frame on each paint: 0 becomes 1 and 1 wraps to 0.
        this.flagFrame = this.flagFrame == 1 ? 0 : this.flagFrame + 1;
    }

    public final void drawBackground(Graphics graphics) {
        graphics.drawImage(this.backImage, 0, 0, 0);
    }

    private void drawMainMenu(Graphics graphics, int x, int y) {
        // Each entry is a 15-px strip of one sprite sheet, drawn 17 px apart: row r takes source y
        // r*15 and goes to screen y + r*17.
        drawFlagCursor(graphics, 46, y, 17, 7, this.menuIndex);
        int row = 0;
        while (true) {
            if (row < 7) {
                ScreenUtils.drawImageClipped(graphics, this.mainImage, x, (row * 17) + y, 0, row * 15, this.mainImage.getWidth(), 15);
                row++;
            } else {
                // Overdraws the selected row with the matching strip of the highlighted sheet.
                // With menuIndex 3 and y 40, source y 45 lands at screen y 91.
                ScreenUtils.drawImageClipped(graphics, this.mainSelectImage, x, (this.menuIndex * 17) + y, 0, this.menuIndex * 15, this.mainSelectImage.getWidth(), 15);
                graphics.setColor(16777215);
                // Left-soft-key label, anchored bottom-left using the font height.
                graphics.drawString("确定", 5, this.screenHeight - this.font.getHeight(), 0);
                return;
            }
        }
    }

    private void drawGameMenu(Graphics graphics, int x, int y) {
        // Same strip scheme as the main menu, with six rows 20 px apart.
        drawFlagCursor(graphics, 46, y, 20, 6, this.menuIndex);
        int row = 0;
        while (true) {
            if (row < 6) {
                ScreenUtils.drawImageClipped(graphics, this.gameImage, x, (row * 20) + y, 0, row * 15, this.gameImage.getWidth(), 15);
                row++;
            } else {
                ScreenUtils.drawImageClipped(graphics, this.gameSelectImage, x, y + (this.menuIndex * 20), 0, this.menuIndex * 15, this.gameSelectImage.getWidth(), 15);
                graphics.setColor(16777215);
                graphics.drawString("确定", 5, this.screenHeight - this.font.getHeight(), 0);
                return;
            }
        }
    }

    private void drawSettingsMenu(Graphics graphics, int x, int y) {
        // Two strips, 25 px apart.
        drawFlagCursor(graphics, 46, y, 25, 2, this.settingIndex);
        int row = 0;
        while (true) {
            if (row < 2) {
                ScreenUtils.drawImageClipped(graphics, this.setImage, x, y + (row * 25), 0, row * 15, this.setImage.getWidth(), 15);
                row++;
            } else {
                ScreenUtils.drawImageClipped(graphics, this.setSelectImage, x, y + (this.settingIndex * 25), 0, this.settingIndex * 15, this.setSelectImage.getWidth(), 15);
                graphics.setColor(16777215);
                graphics.drawString("确定", 5, this.screenHeight - this.font.getHeight(), 0);
                // Right-hand label, right-aligned to x 171, which leaves a 5-px margin on the
                // 176-px width.
                graphics.drawString("返回", 171 - this.font.stringWidth("返回"), this.screenHeight - this.font.getHeight(), 0);
                return;
            }
        }
    }

    private void drawHelp(Graphics graphics) {
        if (!this.helpOpen) {
            // The topic list is centred horizontally and raised 10 px above vertical centre.
            drawHelpPages(graphics, (this.screenWidth - this.helpImage.getWidth()) / 2, ((this.screenHeight - this.helpImage.getHeight()) / 2) - 10);
            return;
        }
        // An open topic first blacks out the whole screen before its page is drawn.
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        switch (this.helpIndex) {
            case 0:
                drawIntroPage(graphics);
                return;
            case 1:
                drawGameHelpPage(graphics);
                return;
            case 2:
                drawControlsPage(graphics);
                return;
            default:
                return;
        }
    }

    private void drawHelpPages(Graphics graphics, int x, int y) {
        // Three topic strips, 25 px apart.
        drawFlagCursor(graphics, 46, y, 25, 4, this.helpIndex);
        int row = 0;
        while (true) {
            if (row < 3) {
                ScreenUtils.drawImageClipped(graphics, this.helpImage, x, y + (row * 25), 0, row * 15, this.helpImage.getWidth(), 15);
                row++;
            } else {
                ScreenUtils.drawImageClipped(graphics, this.helpSelectImage, x, y + (this.helpIndex * 25), 0, this.helpIndex * 15, this.helpSelectImage.getWidth(), 15);
                graphics.setColor(16777215);
                graphics.setFont(this.font);
                graphics.drawString("确定", 5, this.screenHeight - this.font.getHeight(), 0);
                graphics.drawString("返回", 171 - this.font.stringWidth("返回"), this.screenHeight - this.font.getHeight(), 0);
                return;
            }
        }
    }

    /**
     * The intro never pages: handleKey changes helpPage only for topics 1 and 2, and opening a
     * topic resets it to 0, so only the first case is reached here.
     */
    private void drawIntroPage(Graphics graphics) {
        drawBackground(graphics);
        switch (this.helpPage) {
            case 0:
                ScreenUtils.drawTextBlock(graphics, this.introText, 0, 8, 30);
                break;
            case 1:
                ScreenUtils.drawTextBlock(graphics, this.introText, 7, 14, 30);
                break;
            case 2:
                ScreenUtils.drawTextBlock(graphics, this.introText, 14, 21, 30);
                break;
        }
        graphics.setColor(16777215);
        graphics.drawString("返回", (this.screenWidth - this.font.stringWidth("返回")) - 5, this.screenHeight - this.font.getHeight(), 0);
    }

    /**
     * The text is split into two pages by the index ranges 0-7 and 7-14, chosen by helpPage, which
     * handleKey keeps in 0..1.
     */
    private void drawGameHelpPage(Graphics graphics) {
        drawBackground(graphics);
        switch (this.helpPage) {
            case 0:
                ScreenUtils.drawTextBlock(graphics, this.gameHelpText, 0, 7, 30);
                break;
            case 1:
                ScreenUtils.drawTextBlock(graphics, this.gameHelpText, 7, 14, 30);
                break;
        }
        graphics.setColor(16777215);
        graphics.drawString("返回", (this.screenWidth - this.font.stringWidth("返回")) - 5, this.screenHeight - this.font.getHeight(), 0);
    }

    /**
     * Same two-page split as the game help, applied to the controls list.
     */
    private void drawControlsPage(Graphics graphics) {
        drawBackground(graphics);
        switch (this.helpPage) {
            case 0:
                ScreenUtils.drawTextBlock(graphics, this.controlsHelpText, 0, 7, 30);
                break;
            case 1:
                ScreenUtils.drawTextBlock(graphics, this.controlsHelpText, 7, 14, 30);
                break;
        }
        graphics.setColor(16777215);
        graphics.drawString("返回", (this.screenWidth - this.font.stringWidth("返回")) - 5, this.screenHeight - this.font.getHeight(), 0);
    }

    private void loadScores() {
        // Called from handleKey right before it switches to the ranking state.
        this.scores = new HighScoreStore().getScores();
    }

    /**
     * Row spacing is the height minus a top and a bottom margin, divided by five. With margin 30,
     * (220 - 60) / 5 = 32 px per row. The rank sits at x and the score is right-aligned at 176 -
     * x. scores must be loaded before entering state 6.
     */
    private final void drawRanking(Graphics graphics, int x, int margin) {
        drawBackground(graphics);
        graphics.setColor(16777215);
        int rowHeight = (this.screenHeight - (margin * 2)) / 5;
        graphics.setFont(this.font);
        // One row per stored score, labelled with its 1-based position.
        for (int row = 0; row < this.scores.length; row++) {
            int stringWidth = this.font.stringWidth(Integer.toString(this.scores[row]));
            graphics.drawString(new StringBuffer().append(row + 1).append(".").toString(), x, (row * rowHeight) + margin, 0);
            graphics.drawString(Integer.toString(this.scores[row]), (this.screenWidth - x) - stringWidth, (row * rowHeight) + margin, 0);
        }
        graphics.setColor(16777215);
        graphics.drawString("返回", (this.screenWidth - this.font.stringWidth("返回")) - 5, this.screenHeight - this.font.getHeight(), 0);
    }

    /**
     * Paints only the current state. The splash timing and the flag animation count calls to this
     * method, not elapsed time.
     */
    public void paint(Graphics graphics) {
        switch (this.screenState) {
            case stateSplash:
                // Reloaded if null, because leaving the splash sets the image to null.
                if (this.splashImage == null) {
                    this.splashImage = ScreenUtils.loadImage("/images/splash.png");
                }
                drawBackground(graphics);
                graphics.drawImage(this.splashImage, 0, 0, 0);
                this.splashTicks++;
                // After ten paints the splash image is released and the main menu takes over.
                if (this.splashTicks >= 10) {
                    this.splashImage = null;
                    this.screenState = this.stateMainMenu;
                    this.splashTicks = 0;
                    return;
                }
                return;
            case stateMainMenu:
                // Main-menu strips are centred horizontally, with their top at y 40.
                drawMainMenu(graphics, (this.screenWidth - this.mainImage.getWidth()) / 2, 40);
                return;
            case stateSettings:
                // Settings strips are centred using the whole sheet's size and raised 15 px above
                // vertical centre.
                drawSettingsMenu(graphics, (this.screenWidth - this.setImage.getWidth()) / 2, ((this.screenHeight - this.setImage.getHeight()) / 2) - 15);
                return;
            case stateHelp:
                drawHelp(graphics);
                return;
            case stateGameMenu:
                drawGameMenu(graphics, (this.screenWidth - this.gameImage.getWidth()) / 2, 40);
                return;
            case stateRanking:
                // Ranks start at x 20, with a 30-px top margin.
                drawRanking(graphics, 20, 30);
                return;
            case stateInfo:
                drawInfoPage(graphics);
                return;
            default:
                return;
        }
    }

    /**
     * The first eight developer-info lines go on page 0 and the rest on page 1.
     */
    private void drawInfoPage(Graphics graphics) {
        drawBackground(graphics);
        switch (this.infoPage) {
            case 0:
                ScreenUtils.drawTextBlock(graphics, ScreenUtils.developerInfo, 0, 8, 30);
                break;
            case 1:
                ScreenUtils.drawTextBlock(graphics, ScreenUtils.developerInfo, 8, ScreenUtils.developerInfo.length, 30);
                break;
        }
        graphics.setColor(16777215);
        graphics.setFont(this.font);
        graphics.drawString("返回", (this.screenWidth - this.font.stringWidth("返回")) - 5, this.screenHeight - this.font.getHeight(), 0);
    }

    /**
     * Runs in three stages: up/down navigation for the current state, then the confirm keys 8 and
     * -6, then the back key -7. Codes 1, 6 and 8 equal Canvas.UP, DOWN and FIRE. The stages test
     * distinct codes, so a key acts in at most one of them, and a state change made by confirm is
     * never handled again in the same call.
     */
    public void handleKey(int keyCode) {
        // Any key skips the splash at once.
        if (this.screenState == this.stateSplash) {
            this.splashImage = null;
            this.screenState = this.stateMainMenu;
            return;
        }
        switch (this.screenState) {
            case stateMainMenu:
                switch (keyCode) {
                    case 1:
                        // With no saved game, row 1 (load) is skipped: moving up from row 2 goes
                        // straight to row 0.
                        if (this.menuIndex == 2 && !this.hasSavedGame) {
                            this.menuIndex = 0;
                            break;
                        } else {
                            // Adding 6 modulo 7 steps up with wrap-around, so row 0 becomes row 6.
                            this.menuIndex = (this.menuIndex + 6) % 7;
                            break;
                        }
                    case 6:
                        // With no saved game, moving down from row 0 jumps over the load row to
                        // row 2.
                        if (this.menuIndex == 0 && !this.hasSavedGame) {
                            this.menuIndex = 2;
                            break;
                        } else {
                            this.menuIndex = (this.menuIndex + 1) % 7;
                            break;
                        }
                }
                break;
            case stateSettings:
                switch (keyCode) {
                    case 1:
                        // With two entries, up and down both toggle between 0 and 1.
                        this.settingIndex = (this.settingIndex + 1) % 2;
                        break;
                    case 6:
                        this.settingIndex = (this.settingIndex + 1) % 2;
                        break;
                }
                break;
            case stateHelp:
                if (!this.helpOpen) {
                    switch (keyCode) {
                        case 1:
                            // Adding 2 modulo 3 steps up through the three topics, wrapping 0 to
                            // 2.
                            this.helpIndex = (this.helpIndex + 2) % 3;
                            break;
                        case 6:
                            this.helpIndex = (this.helpIndex + 1) % 3;
                            break;
                    }
                } else {
                    // Inside a topic only game help and controls page, between pages 0 and 1; the
                    // intro ignores up and down.
                    switch (this.helpIndex) {
                        case 1:
                        case 2:
                            switch (keyCode) {
                                case 1:
                                    if (this.helpPage > 0) {
                                        this.helpPage--;
                                        break;
                                    }
                                    break;
                                case 6:
                                    if (this.helpPage < 1) {
                                        this.helpPage++;
                                        break;
                                    }
                                    break;
                            }
                    }
                }
                break;
            case stateGameMenu:
                switch (keyCode) {
                    case 1:
                        // Once a save has been made, row 1 (save) is skipped: up from row 2 lands
                        // on 0 and down from 0 lands on 2. Otherwise +5 mod 6 and +1 mod 6 step
                        // with wrap-around.
                        if (this.saveEnabled || this.menuIndex != 2) {
                            this.menuIndex = (this.menuIndex + 5) % 6;
                            break;
                        } else {
                            this.menuIndex = 0;
                            break;
                        }
                    case 6:
                        if (this.saveEnabled || this.menuIndex != 0) {
                            this.menuIndex = (this.menuIndex + 1) % 6;
                            break;
                        } else {
                            this.menuIndex = 2;
                            break;
                        }
                }
                break;
            case stateInfo:
                switch (keyCode) {
                    case 1:
                        // Up turns back a page, stopping at page 0.
                        if (this.infoPage > 0) {
                            this.infoPage--;
                            break;
                        }
                        break;
                }
                break;
        }
        if (8 == keyCode || keyCode == -6) {
            switch (this.screenState) {
                case stateMainMenu:
                    switch (this.menuIndex) {
                        case 0:
                            handleCommand("新游戏");
                            break;
                        case 1:
                            handleCommand("载入进度");
                            break;
                        case 2:
                            // Remembering the main menu here lets confirm or back in settings
                            // return to it.
                            this.previousState = this.screenState;
                            this.screenState = this.stateSettings;
                            break;
                        case 3:
                            this.previousState = this.screenState;
                            this.screenState = this.stateHelp;
                            break;
                        case 4:
                            // Scores must be loaded before the state switch, because the next
                            // ranking paint reads them.
                            loadScores();
                            this.screenState = this.stateRanking;
                            break;
                        case 5:
                            // Info always opens on its first page.
                            this.infoPage = 0;
                            this.screenState = this.stateInfo;
                            break;
                        case 6:
                            handleCommand("退出游戏");
                            break;
                    }
                    break;
                case stateSettings:
                    // Confirming applies the highlighted choice (row 0 sound on, row 1 off), then
                    // returns to whichever menu opened settings.
                    if (this.settingIndex == 0) {
                        this.soundEnabled = true;
                    } else {
                        this.soundEnabled = false;
                    }
                    this.screenState = this.previousState;
                    break;
                case stateHelp:
                    // The first confirm opens the highlighted topic at page 0; confirms inside a
                    // topic do nothing.
                    if (!this.helpOpen) {
                        this.helpPage = 0;
                        this.helpOpen = true;
                        break;
                    }
                    break;
                case stateGameMenu:
                    switch (this.menuIndex) {
                        case 0:
                            handleCommand("继续游戏");
                            break;
                        case 1:
                            // Saving disables the save row and moves the cursor to row 0 so it
                            // never rests on a disabled row; the request then goes to the
                            // listener.
                            this.saveEnabled = false;
                            this.menuIndex = 0;
                            handleCommand("保存进度");
                            break;
                        case 2:
                            // Recording the in-game menu makes settings and help return there
                            // instead of to the main menu.
                            this.previousState = this.screenState;
                            this.screenState = this.stateSettings;
                            break;
                        case 3:
                            this.previousState = this.screenState;
                            this.screenState = this.stateHelp;
                            break;
                        case 4:
                            // Handled locally by handleCommand, which shows the main menu without
                            // forwarding anything to the listener.
                            handleCommand("主菜单");
                            break;
                        case 5:
                            handleCommand("退出游戏");
                            break;
                    }
            }
        }
        if (keyCode == -7) {
            switch (this.screenState) {
                case stateSettings:
                    // Backing out discards an unconfirmed cursor move by putting the cursor back
                    // on the row that matches the current sound setting.
                    if (this.soundEnabled) {
                        this.settingIndex = 0;
                    } else {
                        this.settingIndex = 1;
                    }
                    this.screenState = this.previousState;
                    break;
                case stateHelp:
                    // Back first closes an open topic to the list; from the list it resets the
                    // cursor and returns to the menu that opened help.
                    if (this.helpOpen) {
                        this.helpOpen = false;
                        break;
                    } else {
                        this.helpIndex = 0;
                        this.screenState = this.previousState;
                        break;
                    }
                case stateRanking:
                    // Ranking and info are entered only from the main menu, so back returns there
                    // directly.
                    this.screenState = this.stateMainMenu;
                    break;
                case stateInfo:
                    this.screenState = this.stateMainMenu;
                    break;
            }
        }
    }

    /**
     * Routes a command name: new game, continue, save, load and exit go to the listener, while the
     * main-menu and game-menu commands only change this screen's state. Unknown names are ignored,
     * and the name must not be null because equals is called on it.
     */
    public void handleCommand(String string) {
        if (string.equals("新游戏")) {
            this.listener.handleCommand("新游戏");
            return;
        }
        if (string.equals("继续游戏")) {
            this.listener.handleCommand("继续游戏");
            return;
        }
        if (string.equals("主菜单")) {
            // Reading the save state again here lets a save made during play enable the load row.
            refreshSaveState();
            this.menuIndex = 0;
            this.screenState = this.stateMainMenu;
        } else if (string.equals("游戏菜单")) {
            // Entering the in-game menu re-enables saving and puts the cursor on row 0.
            this.saveEnabled = true;
            this.menuIndex = 0;
            this.screenState = this.stateGameMenu;
        } else if (string.equals("保存进度")) {
            this.listener.handleCommand("保存进度");
        } else if (string.equals("载入进度")) {
            this.listener.handleCommand("载入进度");
        } else if (string.equals("退出游戏")) {
            this.listener.handleCommand("退出游戏");
        }
    }

    /**
     * Current sound setting, which changes only when a settings choice is confirmed.
     */
    public boolean isSoundEnabled() {
        return this.soundEnabled;
    }
}
