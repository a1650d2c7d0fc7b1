/*
 * Drives the title and pause menus as a small state machine held in screenState: paint draws the
 * current screen and handleKey moves a selection, confirms it or backs out by changing
 * screenState. Key codes 1 and 6 move up and down, 8 and 21 confirm and 22 goes back, and within
 * one handleKey call navigation runs first, then confirm, then back. Starting, resuming, saving,
 * loading and quitting are passed as command strings to the GameCanvas, while screen changes stay
 * local. hasSave and canSaveGame make navigation skip the load and save rows when those actions
 * are unavailable.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu { // 游戏菜单类
    //按键常量
    private final byte key1 = 1; //上
    private final byte key2 = 2;
    private final byte key3 = 3;
    private final byte key4 = 4;
    private final byte key5 = 5;
    private final byte key6 = 6; //下
    private final byte key7 = 7;

    /**
     * Only the splash (1) advances on its own, inside paint; every other change comes from
     * handleKey or handleCommand.
     */
    private int screenState = 1; //当前屏幕状态：1 启动画面 2 主菜单 3 设置 4 帮助 5 游戏菜单 6 分数 7 关于
    /**
     * Shared by the main menu (rows 0-6) and the game menu (rows 0-5), where the same number means
     * different rows, so handleCommand resets it to 0 when it opens either menu.
     */
    private int selectedIndex; // 选中的菜单选项
    private Image mainImage; // 主菜单图片
    private Image mainSelectImage; // 主菜单选中图片
    private Image gameImage; // 游戏菜单图片
    private Image gameSelectImage; // 游戏菜单选中图片
    private Image splashImage; // 欢迎图片
    private Image settingsImage; // 设置图片
    private Image settingsSelectImage; // 设置选中图片
    /**
     * Flips between 0 and 1 on each drawFlag call, so the flag animates once per menu paint.
     */
    private int flagFrame; // 旗帜帧
    /**
     * The layout is worked out from these fixed sizes, not from the canvas size.
     */
    private final int screenWidth = 176; // 屏幕宽度
    private final int screenHeight = 204; // 屏幕高度
    private final Font font = ScreenUtils.smallFont; // 默认字体

    /**
     * Read at construction and again when handleCommand returns to the main menu. While it is
     * false, main-menu navigation skips row 1.
     */
    private boolean hasSave; // 游戏存档
    /**
     * Cleared as soon as a save is chosen and set again each time the game menu is opened, so a
     * single visit allows at most one save.
     */
    private boolean canSaveGame = true; // 是否可以保存游戏

    // 设置菜单
    private int previousState; // 上一个屏幕状态
    /**
     * 0 means sound on and 1 means sound off, matching the two rows of the settings strip.
     */
    private int settingsIndex; // 当前设置项的索引
    private boolean soundEnabled = true; // 声音是否开启
    private Image helpImage; // 帮助图片
    private Image helpSelectImage; // 帮助选中图片
    /**
     * When false the three-row topic chooser is shown; when true the text of helpPage is shown.
     */
    private boolean helpOpen = false; // 帮助内容是否展开
    /**
     * 0 is the story, 1 the game introduction and 2 the controls, as switched in drawHelpScreen.
     */
    private int helpPage = 0; // 帮助页码

    /**
     * Each string is one row handed to ScreenUtils.drawTextBlock, and the controls page shows the
     * array in two slices chosen by subPage.
     */
    private final String[] menuTextLines = {
            "T菜单操作",
            "上/下键：移动光标",
            "左软/确定键：确定",
            "右软键：返回",
            "T游戏操作",
            "4/左键：左移主角",
            "6/右键：右移主角",
            "2/上键：主角跳起",
            "5/确定键：攻击",
            "#键：保存游戏",
            "左软键：调出菜单",
            "右软键：暂停"
    };
    private final String[] storyTextLines = {
            "调皮可爱的小天使把",
            "光环玩丢了。她要在",
            "三界中找到分裂为三",
            "的光环，中途的种种",
            "危险阻碍；富有三界",
            "传奇色彩的历程。是",
            "否让她可以成长起来，",
            "找回她的心爱之物？"
    };
    private final String[] gameTextLines = {
            "游戏中有各种可爱的",
            "怪物阻止小天使寻找",
            "光环，小天使必须一",
            "一将其消灭，按下5",
            "键或者确定键攻击敌",
            "人。游戏分为三关，",
            "人间界，地狱界，天",
            "堂界。每一界的历险",
            "小天使都将寻回一部",
            "分光环，寻回所有的",
            "光环，小天使重回天", "堂，游戏胜利。"
    };
    /**
     * Page within an open help topic. Keys move it only for helpPage 1 and 2, and only between 0
     * and 1, and it resets to 0 each time a topic is opened.
     */
    private int subPage = 0; // 子页码
    private final int cellWidth = 30; // 单元格宽度
    private final int cellHeight = 30; // 单元格高度
    /**
     * Page of the about screen, 0 or 1, reset to 0 when the screen is entered.
     */
    private int storyPage = 0;// 关于页面当前页码

    /**
     * Counts splash paints; at 10 the splash gives way to the main menu.
     */
    private int splashFrames = 0; // 启动动画帧数
    /**
     * Null until loadScores runs. That happens when the scores row is chosen, just before the
     * switch to state 6, so the array is filled before drawScores reads it.
     */
    private int[] scores; // 声明为类的成员变量

    private GameCanvas game;
    private Image flagImage;
    private Image backImage;


    /**
     * All menu art is loaded up front so that paint only draws. checkSave runs last so hasSave is
     * known before the first main-menu key.
     */
    public GameMenu(GameCanvas gameInstance) {
        this.game = gameInstance;
        this.mainImage = ScreenUtils.loadImage("/images/main.png"); // 主菜单图片
        this.mainSelectImage = ScreenUtils.loadImage("/images/mainSelect.png"); // 主菜单选中图片
        this.gameImage = ScreenUtils.loadImage("/images/game.png"); // 游戏菜单图片
        this.gameSelectImage = ScreenUtils.loadImage("/images/gameSelect.png"); // 游戏菜单选中图片
        this.splashImage = ScreenUtils.loadImage("/images/splash.png"); // 欢迎图片
        this.settingsImage = ScreenUtils.loadImage("/images/set.png"); // 设置图片
        this.settingsSelectImage = ScreenUtils.loadImage("/images/setSelect.png"); // 设置选中图片
        this.helpImage = ScreenUtils.loadImage("/images/help.png"); // 帮助图片
        this.helpSelectImage = ScreenUtils.loadImage("/images/helpSelect.png"); // 帮助选中图片
        this.flagImage = ScreenUtils.loadImage("/images/flag.png");
        this.backImage = ScreenUtils.loadImage("/images/back1.png");
        checkSave();
    }

    private void checkSave() {
        SaveManager checker = new SaveManager();
        hasSave = checker.hasSaveGame();
    }

    private void drawFlag(Graphics g, int x, int menuY, int menuItemHeight, int numItems, int selectedRow) {
        // Each menu screen calls this first, so it also clears the screen; anything drawn before
        // it would be painted over.
        drawBackground(g); // 确保背景被绘制
        // Row top plus 1 px. For example, row 2 of the main menu at menuY 40 with spacing 17 puts
        // the flag at y 75.
        int selectedY = menuY + menuItemHeight * selectedRow + 1;
        // The flag strip holds 14x14 frames side by side. The flag sits 13 px left of the fixed x
        // 46, whatever x the menu strip is centred at.
        ScreenUtils.drawImageClipped(g, flagImage, x - 13, selectedY, flagFrame * 14, 0, 14, 14);

        flagFrame = flagFrame == 1 ? 0 : flagFrame + 1;
    }

    public final void drawBackground(Graphics g) {
        g.drawImage(backImage,0, 0, Graphics.TOP |Graphics.LEFT);
    }

    private void drawMainMenu(Graphics g, int x, int menuY) {
        // The spacing of 17 must match the 17 used for the rows below, or the flag drifts away
        // from its row.
        drawFlag(g, 46, menuY, 17, 7, selectedIndex);


        for (int i = 0; i < 7; i++) {
            // Row i is the 15-px band at source y i*15 of one vertical strip, placed 17 px apart.
            // The selected row is then overdrawn with the same band of mainSelectImage; for
            // example, selectedIndex 3 copies source y 45 to y 91 when menuY is 40.
            ScreenUtils.drawImageClipped(g, mainImage, x, menuY + i * 17, 0, i * 15, mainImage.getWidth(), 15);
        }


        // 绘制主菜单选中状态
        ScreenUtils.drawImageClipped(g, mainSelectImage, x, menuY + selectedIndex * 17, 0, selectedIndex * 15, mainSelectImage.getWidth(), 15);
        g.setColor(0xffffff);
        g.drawString("确定", 5, screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    private void drawGameMenu(Graphics g, int x, int menuY) {
        drawFlag(g, 46, menuY, 20, 6, selectedIndex);




        for (int i = 0; i < 6; i++) {
            // Same scheme as the main menu, with 6 rows 20 px apart. Row 1 is still drawn when
            // saving is disabled; only navigation skips it.
            ScreenUtils.drawImageClipped(g, gameImage, x, menuY + i * 20, 0, i * 15, gameImage.getWidth(), 15);
        }


        ScreenUtils.drawImageClipped(g, gameSelectImage, x, menuY + selectedIndex * 20, 0, selectedIndex * 15, gameSelectImage.getWidth(), 15);
        g.setColor(0xffffff);
        g.drawString("确定", 5, screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    private void drawSettingsMenu(Graphics g, int x, int menuY) {
        drawFlag(g, 46, menuY, 25, 2, settingsIndex);


        // Two rows 25 px apart. The highlight follows settingsIndex, which can differ from the
        // live soundEnabled until the choice is confirmed.
        for (int i = 0; i < 2; i++) {
            ScreenUtils.drawImageClipped(g, settingsImage, x, menuY + i * 25, 0, i * 15, settingsImage.getWidth(), 15);
        }
        ScreenUtils.drawImageClipped(g, settingsSelectImage, x, menuY + settingsIndex * 25, 0, settingsIndex * 15, settingsSelectImage.getWidth(), 15);
        g.setColor(0xffffff);
        g.drawString("确定", 5, screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"), screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    private void drawHelpScreen(Graphics g) {
        if (!helpOpen) {
            // 计算帮助菜单的绘制位置以居中
            int startX = (screenWidth - helpImage.getWidth()) / 2;
            int startY = (screenHeight - helpImage.getHeight()) / 2;
            // Raised 10 px on top of centring, which uses the full strip height rather than just
            // the three drawn rows.
            drawHelpPage(g, startX, startY - 10); // 使用drawHelpPage绘制帮助菜单
        } else {
            // 当帮助内容展开时，设置黑色背景并绘制帮助内容
            g.setColor(0x000000);
            // The black fill is followed by each page drawing the background image, so it only
            // matters where that image does not cover.
            g.fillRect(0, 0, screenWidth, screenHeight);
            switch (helpPage) {
                case 0:
                    drawStoryPage(g); // 关于游戏页面逻辑
                    break;
                case 1:
                    drawIntroPage(g); // 游戏介绍页面逻辑
                    break;
                case 2:
                    drawControlsPage(g); // 按键和菜单页面逻辑
                    break;
            }
        }
    }

    private void drawHelpPage(Graphics g, int startX, int startY) {
        // The flag row follows helpPage, so the highlighted row is the topic that confirm opens.
        drawFlag(g, 46, startY, 25, 4, helpPage);

        for (int i = 0; i < 3; i++) {
            ScreenUtils.drawImageClipped(g, helpImage, startX, startY + i * 25, 0, i * 15, helpImage.getWidth(), 15);
        }
        ScreenUtils.drawImageClipped(g, helpSelectImage, startX, startY + helpPage * 25, 0, helpPage * 15, helpSelectImage.getWidth(), 15);
        g.setColor(0xffffff);
        g.setFont(font);
        g.drawString("确定", 5, screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"), screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    private void drawStoryPage(Graphics g) {
        drawBackground(g);
        switch (subPage) {
            case 0:
                // The story topic has no sub-page navigation (handleKey pages only topics 1 and
                // 2), and subPage is 0 whenever a topic opens, so this first range is what is
                // shown.
                ScreenUtils.drawTextBlock(g, storyTextLines, 0, 8, cellHeight);
                break;
            case 1:
                ScreenUtils.drawTextBlock(g, storyTextLines, 7, 14, cellHeight);
                break;
            case 2:
                ScreenUtils.drawTextBlock(g, storyTextLines, 14, 21, cellHeight);
                break;
        }
        g.setColor(0xffffff);
        g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"), screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    private void drawIntroPage(Graphics g) {
        drawBackground(g);
        switch (subPage) {
            case 0:
                // Page 1 starts at the index where page 0's range ends, so the two pages continue
                // each other.
                ScreenUtils.drawTextBlock(g, gameTextLines, 0, 7, cellHeight);
                break;
            case 1:
                ScreenUtils.drawTextBlock(g, gameTextLines, 7, 14, cellHeight);
                break;
        }
        g.setColor(0xffffff);
        g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"), screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    private void drawControlsPage(Graphics g) {
        drawBackground(g);
        switch (subPage) {
            case 0:
                ScreenUtils.drawTextBlock(g, menuTextLines, 0, 7, cellHeight);
                break;
            case 1:
                ScreenUtils.drawTextBlock(g, menuTextLines, 7, 14, cellHeight);
                break;
        }
        g.setColor(0xffffff);
        g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"), screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    private void loadScores() {
        // A new HighScoreStore is read on every visit to the scores screen.
        HighScoreStore scoreLoader = new HighScoreStore();
        scores = scoreLoader.getScores();
    }

    private final void drawScores(final Graphics graphics, int xOffset, int yOffset) {
        drawBackground(graphics);
        int textColor = 0xffffff;
        graphics.setColor(textColor);
        // Five slots share the height left between the top and bottom margins. With yOffset 30
        // that is (204 - 60) / 5 = 28, so row i sits at y 30 + 28*i.
        int lineSpacing = (screenHeight - 2 * yOffset) / 5; // 按5行分配行距
        graphics.setFont(font);
        for (int i = 0; i < scores.length; i++) {
            String scoreText = Integer.toString(scores[i]);
            // The rank goes at the left margin and the score is right-aligned by subtracting its
            // width; for example, a 30-px-wide score with xOffset 20 starts at x 126.
            int textWidth = font.stringWidth(scoreText);
            graphics.drawString((i + 1) + ".", xOffset, yOffset + lineSpacing * i, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(Integer.toString(scores[i]), screenWidth - xOffset - textWidth, yOffset + lineSpacing * i, Graphics.TOP | Graphics.LEFT);
        }
        // 绘制底部的选项
        graphics.setColor(0xffffff); // 重置文本颜色为不透明白色
        graphics.drawString("返回", screenWidth - 5 - font.stringWidth("返回"), screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    public void paint(Graphics g) {
        switch (screenState) {
            case 1: // 欢迎页面
                // Reloaded here because leaving the splash, by timeout or by key, sets the image
                // to null.
                if (splashImage == null) {
                    splashImage = ScreenUtils.loadImage("/images/splash.png");
                }
                drawBackground(g);
                g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Counted per paint, so the splash lasts ten paints rather than a fixed time.
                splashFrames++;
                if (splashFrames >= 10) {
                    splashImage = null;
                    screenState = 2;
                    splashFrames = 0;
                }
                break;

            case 2: // 主菜单
                // Centred horizontally from the strip width, with the top fixed at 40.
                drawMainMenu(g, (screenWidth - mainImage.getWidth()) / 2, 40);
                break;

            case 3: // 设置页面
                drawSettingsMenu(g, (screenWidth - settingsImage.getWidth()) / 2, (screenHeight - settingsImage.getHeight()) / 2 - 15);
                break;

            case 4: // 帮助页面
                drawHelpScreen(g);
                break;

            case 5: // 游戏菜单
                drawGameMenu(g, (screenWidth - gameImage.getWidth()) / 2, 40);
                break;

            case 6: // 显示分数界面
                // 20 px from each side and 30 px at the top and bottom, as used by drawScores.
                final int V_MARGIN = 30;
                final int H_MARGIN = 20;
                drawScores(g, H_MARGIN, V_MARGIN);
                break;
            case 7: // 关于页面
                drawAboutPage(g);
                break;


        }
    }

    private void drawAboutPage(Graphics g) {
        drawBackground(g);
        switch (storyPage) {
            case 0: // 第一页
                // The two pages split developerInfo at index 8, and the second page runs to the
                // end of the array.
                ScreenUtils.drawTextBlock(g, ScreenUtils.developerInfo, 0, 8, cellHeight);
                break;
            case 1: // 第二页
                ScreenUtils.drawTextBlock(g, ScreenUtils.developerInfo, 8, ScreenUtils.developerInfo.length, cellHeight);
                break;
        }
        g.setColor(0xffffff);
        g.setFont(font);
        g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"), screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    public void handleKey(int key) {
        // Any key during the splash only leaves it. The key itself is dropped, so it cannot also
        // move the main-menu cursor.
        if (screenState == 1) {
            // 启动页面点击任何键都跳转到主菜单
            splashImage = null; // 释放启动图片资源
            screenState = 2; // 跳转到主菜单页面
            return; // 忽略当前按键
        }

        switch (screenState) {
            case 2: // 主菜单
                switch (key) {
                    case key1: // 上移选择
                        // 没有存档时上移跳过"载入进度"
                        if (selectedIndex == 2 && !hasSave) {
                            selectedIndex = 0; // 跳到"新游戏"选项
                        } else {
                            // Adding 6 modulo 7 steps back one row without a negative index: 0
                            // becomes 6 and 3 becomes 2.
                            selectedIndex = (selectedIndex + 6) % 7;
                        }
                        break;
                    case key6: // 下移选择
                        // 如果当前选中的是"新游戏"且游戏没有存档，则跳过"载入进度"
                        if (selectedIndex == 0 && !hasSave) {
                            selectedIndex = 2; // 跳过"载入进度"，直接到"设置"
                        } else {
                            selectedIndex = (selectedIndex + 1) % 7;
                        }
                        break;
                }
                break;

            case 5: // 游戏菜单
                switch (key) {
                    case key1: // 上移选择
                        // 不允许保存时上移跳过"保存进度"
                        if (!canSaveGame && selectedIndex == 2) {
                            selectedIndex = 0; // 跳到"继续游戏"选项
                        } else {
                            // Adding 5 modulo 6 steps up with wrap-around, so row 0 goes to row 5.
                            selectedIndex = (selectedIndex + 5) % 6;
                        }
                        break;
                    case key6: // 下移选择
                        // 如果当前选中的是"继续游戏"且游戏不允许保存，则跳过"保存进度"
                        if (!canSaveGame && selectedIndex == 0) {
                            selectedIndex = 2; // 跳过"保存进度"，直接到"设置"
                        } else {
                            selectedIndex = (selectedIndex + 1) % 6;
                        }
                        break;
                }
                break;

            case 3: // 设置菜单
                switch (key) {
                    case key1: // 切换声音开关
                        // With two rows, up and down both flip between 0 and 1. Only the highlight
                        // moves; soundEnabled changes on confirm.
                        settingsIndex = (settingsIndex + 1) % 2;
                        break;
                    case key6: // 切换声音开关
                        settingsIndex = (settingsIndex + 1) % 2;
                        break;
                }
                break;

            case 4: // 帮助
                if (!helpOpen) {
                    switch (key) {
                        case key1: // 向上移动选择
                            helpPage = (helpPage + 2) % 3; // 这里使用2是为了避免为负数，实际上是向上移动一个页面
                            break;
                        case key6: // 向下移动选择
                            helpPage = (helpPage + 1) % 3;
                            break;
                    }
                } else {
                    // 如果帮助内容已展开，处理子页面翻页
                    switch (helpPage) {
                        // Only topics 1 and 2 have sub-pages; the story topic ignores up and down
                        // while it is open.
                        case 1: // 游戏介绍子页面
                        case 2: // 操作说明子页面
                            switch (key) {
                                case key1: // 上移子页面
                                    if (subPage > 0) {
                                        subPage--;
                                    }
                                    break;
                                case key6: // 下移子页面
                                    // subPage stays at 0 or 1, matching the two cases in the intro
                                    // and controls pages.
                                    if (subPage < 1) {
                                        subPage++;
                                    }
                                    break;
                            }
                            break;
                    }
                }
                break;

            case 7: // 关于页面
                switch (key) {
                    case key1: // 上移，切换故事页
                        if (storyPage > 0) {
                            storyPage--;
                        }
                        break;
                    case key6: // 下移，切换故事页
                        if (storyPage < 1) {
                            storyPage++;
                        }
                        break;
                }
                break;

        }

        // Runs after the navigation switch. Because 8 and 21 differ from 1 and 6, no key both
        // moves the cursor and confirms.
        if (key == 8 || key == 21) { // 确认键
            switch (screenState) {
                case 2: // 主菜单
                    switch (selectedIndex) {
                        case 0: // 新游戏
                            handleCommand("新游戏");
                            break;
                        case 1: // 载入进度
                            handleCommand("载入进度");
                            break;
                        case 2: // 设置
                            // previousState records where settings or help was opened from, so
                            // leaving it returns here to state 2, or to state 5 when opened from
                            // the game menu.
                            previousState = screenState; // 记录当前状态
                            screenState = 3; // 切换到设置屏幕
                            break;
                        case 3: // 帮助
                            previousState = screenState;
                            screenState = 4; // 切换到帮助屏幕
                            break;
                        case 4: // 分数
                            // Scores must be loaded before state 6 is set, because drawScores
                            // reads them on the next paint.
                            loadScores();
                            screenState = 6; // 切换到分数页面
                            break;
                        case 5: // 关于
                            storyPage = 0;// 进入关于页面时显示第一页
                            screenState = 7; // 切换到关于页面
                            break;
                        case 6: // 退出
                            handleCommand("退出游戏");
                            break;
                    }
                    break;

                case 5: // 游戏菜单
                    switch (selectedIndex) {
                        case 0: // 继续游戏
                            handleCommand("继续游戏");
                            break;
                        case 1: // 保存进度
                            // Clearing canSaveGame first makes navigation skip row 1 from now on,
                            // and moving the cursor to 0 keeps it off the row that is now skipped.
                            canSaveGame = false; // 设置标志，禁用保存游戏
                            selectedIndex = 0; // 重置选中索引到“继续游戏”
                            handleCommand("保存进度");
                            break;
                        case 2: // 游戏设置
                            previousState = screenState;
                            screenState = 3; // 切换到设置屏幕
                            break;
                        case 3: // 帮助
                            previousState = screenState; // 记录当前状态
                            screenState = 4; // 切换到帮助页面
                            break;
                        case 4: // 主菜单
                            handleCommand("主菜单");
                            break;
                        case 5: // 退出游戏
                            handleCommand("退出游戏");
                            break;
                    }
                    break;

                case 3: // 设置
                    // Confirm commits the highlighted row to soundEnabled, which isSoundOn
                    // reports, and then leaves the screen.
                    if (settingsIndex == 0) { // 选择“声音开”
                        soundEnabled = true;
                    } else { // 选择“声音关”
                        soundEnabled = false;
                    }
                    // 返回到上一个屏幕
                    screenState = previousState;
                    break;

                case 4: // 帮助
                    // Opening always starts a topic at sub-page 0; confirm does nothing while a
                    // topic is already open.
                    if (!helpOpen) { // 如果帮助内容未展开
                        subPage = 0;
                        helpOpen = true; // 展开帮助内容
                    }
                    break;
            }
        }

        // Back is checked last and on its own. States 2 and 5 have no back action here.
        if (key == 22) { // 退出键(右软键)
            switch (screenState) {
                case 4: // 帮助
                    if (helpOpen) {
                        // 如果帮助内容已展开，则收起并返回到帮助主菜单
                        helpOpen = false;
                    } else {
                        // 如果帮助内容未展开，则返回到之前的状态（可能是游戏进行中或主菜单）
                        helpPage = 0; // 退出帮助时重置到第一页
                        // Resetting helpPage means the next visit starts on the story row.
                        screenState = previousState;
                    }
                    break;

                case 3: // 设置
                    // Leaving without confirming throws away a browsed choice: the highlight is
                    // reset from soundEnabled so the next visit shows the live setting.
                    if (soundEnabled) { // 恢复选中项为当前声音状态
                        settingsIndex = 0; // 选择“声音开”
                    } else {
                        settingsIndex = 1; // 选择“声音关”
                    }
                    screenState = previousState; // 回到之前的状态
                    break;
                case 6: // 返回到主菜单
                    // The scores and about screens are entered only from the main menu, so back
                    // goes straight to state 2 without using previousState.
                    screenState = 2;
                    break;

                case 7: // 从关于页面返回到主菜单
                    screenState = 2;
                    break;
            }
        }
    }

    /**
     * Starting, resuming, saving, loading and quitting are forwarded to GameCanvas under the same
     * string, while the two menu commands only change local state. Any other string is ignored.
     */
    public void handleCommand(String command) {
        // 处理主菜单命令
        if (command.equals("新游戏")) {
            // 启动游戏逻辑
            game.handleCommand("新游戏");
        } else if (command.equals("继续游戏")) {
            // 继续游戏逻辑
            game.handleCommand("继续游戏");
        } else if (command.equals("主菜单")) {
            // 显示菜单逻辑
            checkSave();
            // Row 0 is never skipped, so the cursor cannot land on a hidden row. hasSave was just
            // re-read, so a save made during play unlocks row 1.
            selectedIndex = 0; // 重置选中索引到“新游戏”
            screenState = 2; // 切换到主菜单屏幕
        } else if (command.equals("游戏菜单")) {
            // 显示菜单逻辑
            canSaveGame = true;
            // canSaveGame was just set true, so each opening of the game menu allows one save
            // again, with the cursor on row 0 (continue).
            selectedIndex = 0; // 重置选中索引到“继续游戏”
            screenState = 5; // 切换到游戏菜单屏幕
        } else if (command.equals("保存进度")) {
            // 保存游戏逻辑
            game.handleCommand("保存进度");
        } else if (command.equals("载入进度")) {
            // 载入游戏逻辑
            game.handleCommand("载入进度");
        } else if (command.equals("退出游戏")) {
            // 处理退出游戏逻辑
            game.handleCommand("退出游戏");
        }
    }

    /**
     * Reports the last confirmed setting, which defaults to on.
     */
    public boolean isSoundOn() {
        return soundEnabled;
    }
}
