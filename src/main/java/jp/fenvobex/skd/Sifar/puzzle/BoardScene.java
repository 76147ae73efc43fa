/*
 * Runs the shared play screen for a board puzzle: it turns touches into cell and toolbar actions,
 * keeps an undo/redo history of those actions, and rebuilds the whole draw list on each layout
 * call. Touches arrive through onPress, onMove, onLongPress and onRelease. hitTestBoard maps a
 * touch to a cell and hitTestButton maps it to a button, and the result then changes puzzle,
 * moveHistory or the GameState held in state. layout advances every animation by one frame (cell
 * open/close, board drop, flash, clear banner) and adds the clock, toolbar, board and overlays in
 * a fixed order. Subclasses supply menu names, per-frame extras and reactions to menu choices and
 * clear-screen touches. A 200 ms timer starts in the constructor, a one-second timer starts in the
 * first layout, and startTransition cancels both.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.fenvobex.skd.Game.Anchor;
import jp.fenvobex.skd.Game.DrawCommand;
import jp.fenvobex.skd.Game.FitMode;
import jp.fenvobex.skd.Game.Label;
import jp.fenvobex.skd.Game.Point;
import jp.fenvobex.skd.Game.Scene;
import jp.fenvobex.skd.Game.ShapeType;
import jp.fenvobex.skd.Game.Transition;
import jp.fenvobex.skd.Sifar.HistoryNode;
import jp.fenvobex.skd.Sifar.MineBoard;
import jp.fenvobex.skd.Sifar.PasswordParser;
import jp.fenvobex.skd.Sifar.TitleAnimation;
import jp.fenvobex.skd.Sifar.UndoStack;
import jp.fenvobex.skd.Sifar.core.Services;

/**
 * ゲーム盤シーンの基底クラス。ボードの描画・入力処理・Undo/Redo などゲームプレイの
 * 共通ロジックを担う。
 *
 * ・初期化パラメータ
 *   flashOnStart : 開始時のフラッシュ演出有無
 *   puzzle       : ゲーム板インスタンス（MineBoard）
 */
public abstract class BoardScene extends Scene {

    /**
     * Pixel side of one cell on boards up to 7×7. Larger boards shrink it by 7 divided by the
     * longer side, so the board keeps the width of seven cells.
     */
    private static final int CELL_SIZE = 65;
    private static final int BOARD_OFFSET_X = 10;
    /**
     * Top-left of the 7×7 area that every board is centred in. hitTestBoard and both draw methods
     * use this same origin, so a change here must reach all three or taps land on the wrong cell.
     */
    private static final int BOARD_OFFSET_Y = 170;
    /**
     * Toolbar row: hitTestButton accepts y strictly between 720 and 780, and slots start at x = 30
     * with a 90-pixel pitch, each 60 pixels wide.
     */
    private static final int BUTTON_Y = 720;
    private static final int BUTTON_SPACING = 90;
    private static final int BUTTON_HEIGHT = 60;

    /**
     * Starts in BEF_PLAY while the board drops in. onPress ignores input in this state, and the
     * board draw method switches to PLAY once the drop settles.
     */
    GameState state = GameState.BEF_PLAY;
    int moveCount = 0;
    int elapsedSeconds = 0; // 経過秒数
    private int clearBannerY; // クリアバナーのY座標
    private int overlayAlpha; // クリア時の背景オーバーレイのアルファ値
    private double blockDropY; // 盤が落ちてくるY座標
    /**
     * Reused by two animations: the board drop uses it first, and resetClearAnimation zeroes it
     * before the banner falls.
     */
    private double dropVelocity; // 盤の落下・クリアバナーアニメ用速度
    private final double GRAVITY = 5; // アニメ用重力加速度
    /**
     * The constructor sets this to 0xcc when a flash is requested. layout takes 10 off per call
     * (204, 194 … 4, then clamped to 0), so the flash is drawn for 21 layout calls.
     */
    private int flashAlpha = 0; // 開始フラッシュのアルファ値
    int menuSlide = 0; // メニューボタンのスライドオフセット（0〜8）
    boolean passDialogClosed = false;
    /**
     * Opening goes NONE → TO_SHOW → SHOW and closing goes SHOW → FROM_SHOW → NONE.
     * addButtonSprites performs the TO_SHOW and FROM_SHOW steps, one menuSlide unit per frame.
     */
    TransitionState menuState = TransitionState.NONE;
    /** 移動履歴（Undo/Redo 用スタック） */
    UndoStack moveHistory = new UndoStack();
    /** 200ms 周期のタイマー */
    Timer mainTimer = null;
    /** 200ms 周期のタスク */
    TimerTask mainTask = null;
    /**
     * Holds BACK or FORWARD while a long press is on that button. It is cleared on release or when
     * the pointer moves off the button.
     */
    ToolButton pendingButton = ToolButton.NONE;
    /**
     * Created by the first layout call, not by the constructor. startTransition cancels this timer
     * and clockTask, so both must exist before any transition starts.
     */
    Timer clockTimer = null;
    ClockTask clockTask = null;
    final int CELL_PADDING = 16;
    final int CLEAR_BANNER_HEIGHT = 237;
    /**
     * The clear banner falls from -CLEAR_BANNER_HEIGHT, fully above the screen, and bounces at
     * this y.
     */
    final int CLEAR_BANNER_TARGET_Y = 281;
    protected MineBoard puzzle; // 主要なゲーム盤
    /**
     * layout casts every element to TitleAnimation, so only such objects may be added. Each frame
     * the list is appended to drawables and each element is advanced once.
     */
    ArrayList extraSprites; // 補助スプライト（アニメ等）
    /**
     * Starts outside any board so the first drag over a cell always registers in onMove.
     */
    Point lastTouch = new Point(99, 99); // 直近のタッチ位置
    /**
     * Set true by onLongPress and false by onPress.
     */
    boolean touchActive = false; // タッチ中フラグ
    /**
     * One animation per cell, indexed [row][column], i.e. cells[y][x]. frame selects box image
     * 0–7, and step (-1, 0 or 1) is added to frame on each layout.
     */
    CellAnimation[][] cells;

    /**
     * コンストラクタ
     *
     * @param flashOnStart 開始時にフラッシュを有効にする
     * @param b            ゲーム板インスタンス
     */
    protected BoardScene(boolean flashOnStart, MineBoard b) {
        super();
        this.puzzle = b;

        // 初期スプライト配置
        sprites.add(new Label("back", Anchor.LEFTTOP, 0, 0));
        autoUpdate = true;

        // 200ms 周期のタイマー設定
        mainTimer = new Timer();
        // Delay 0 starts the repeating task at once on the timer's own thread, independent of
        // layout calls.
        mainTask = new RepeatTask(this);
        mainTimer.schedule(mainTask, 0, 200);

        // 補助オブジェクト初期化
        extraSprites = new ArrayList(); // 補助スプライト
        dropVelocity = 0;
        // The board starts 800 pixels above the top of the screen and falls in during BEF_PLAY.
        blockDropY = -800;
        if (flashOnStart) {
            flashAlpha = 0xcc;
        }

        // セルアニメーション配列の初期化
        cells = new CellAnimation[puzzle.getHeight()][];
        // Rows come from getHeight and columns from getWidth, which matches the cells[y][x]
        // indexing used in drawCell, layout and the touch handlers.
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new CellAnimation[puzzle.getWidth()];
            for (int j = 0; j < cells[i].length; j++) {
                cells[i][j] = new CellAnimation(this);
            }
        }

    }

    /**
     * ツールバーボタン（メニュー表示中はメニュー項目も）のスプライトを登録する
     */
    private void addButtonSprites() {
        // While the menu is open or moving, the item icons slide out from the menu button and the
        // normal tools slide right by up to 360 pixels. This branch also advances menuSlide, so it
        // must run once per frame.
        if (menuState != TransitionState.NONE) {
            String[] extra = getButtonNames();
            int spac = 60;
            // Spreads the item icons over the 420-pixel row beside the menu button. With four
            // names, (420 - 60·5) / 4 + 60 = 90, so fully open items sit at x = 120, 210, 300 and
            // 390, the same slots as the toolbar. onPress uses the same formula to pick mTag.
            spac = (420 - spac * (extra.length + 1)) / extra.length + spac;
            for (int i = 0; i < extra.length; i++) {
                // At menuSlide 0 every item sits under the menu button at x = 30. At 8, item i
                // sits at 30 + spac·(i + 1).
                drawables.add(new Label(extra[i], Anchor.LEFTTOP, 30 + spac * (i + 1) * (menuSlide / 8.0), BUTTON_Y));
            }
            drawables.add(new Label("pict_menu_2", Anchor.LEFTTOP, 30, BUTTON_Y));
            if (canGoBack())
                drawables.add(new Label("pict_back_0", Anchor.LEFTTOP, 120 + 360 * (menuSlide / 8.0), BUTTON_Y));
            else
                drawables.add(new Label("pict_back_1", Anchor.LEFTTOP, 120 + 360 * (menuSlide / 8.0), BUTTON_Y));
            if (canGoForward())
                drawables.add(new Label("pict_forward_0", Anchor.LEFTTOP, 210 + 360 * (menuSlide / 8.0), BUTTON_Y));
            else
                drawables.add(new Label("pict_forward_1", Anchor.LEFTTOP, 210 + 360 * (menuSlide / 8.0), BUTTON_Y));
            if (puzzle.hasHintsLeft())
                drawables.add(new Label("pict_hint_0", Anchor.LEFTTOP, 300 + 360 * (menuSlide / 8.0), BUTTON_Y));
            else
                drawables.add(new Label("pict_hint_1", Anchor.LEFTTOP, 300 + 360 * (menuSlide / 8.0), BUTTON_Y));
            drawables.add(new Label("pict_lock_0", Anchor.LEFTTOP, 390 + 360 * (menuSlide / 8.0), BUTTON_Y));
            // Opening takes one step per frame. When menuSlide would pass 8 it is clamped to 8 and
            // the state becomes SHOW.
            if (menuState == TransitionState.TO_SHOW) {
                menuSlide++;
                if (menuSlide > 8) {
                    menuSlide = 8;
                    menuState = TransitionState.SHOW;
                }
            }
            // Closing mirrors opening and ends in NONE once menuSlide would drop below 0.
            if (menuState == TransitionState.FROM_SHOW) {
                menuSlide--;
                if (menuSlide < 0) {
                    menuSlide = 0;
                    menuState = TransitionState.NONE;
                }
            }
            // Returns so the state-specific toolbar below is not added on top of the sliding one.
            return;
        }

        // Icons ending in _0 are added when the action is available and _1 when it is not. _2
        // marks the tool whose mode is active: lock in LOCK, hint in HINT, and the menu while it
        // is open.
        if (state == GameState.BEF_PLAY || state == GameState.PLAY) {
            drawables.add(new Label("pict_menu_0", Anchor.LEFTTOP, 30, BUTTON_Y));
            if (canGoBack())
                drawables.add(new Label("pict_back_0", Anchor.LEFTTOP, 120, BUTTON_Y));
            else
                drawables.add(new Label("pict_back_1", Anchor.LEFTTOP, 120, BUTTON_Y));
            if (canGoForward())
                drawables.add(new Label("pict_forward_0", Anchor.LEFTTOP, 210, BUTTON_Y));
            else
                drawables.add(new Label("pict_forward_1", Anchor.LEFTTOP, 210, BUTTON_Y));
            if (puzzle.hasHintsLeft())
                drawables.add(new Label("pict_hint_0", Anchor.LEFTTOP, 300, BUTTON_Y));
            else
                drawables.add(new Label("pict_hint_1", Anchor.LEFTTOP, 300, BUTTON_Y));
            drawables.add(new Label("pict_lock_0", Anchor.LEFTTOP, 390, BUTTON_Y));
        }
        // During the clear sequence every tool uses its _1 image. onPress sends every press in
        // these states to onClearTouched, so no tool acts.
        if (state == GameState.CLEAR || state == GameState.BEF_CLEAR) {
            drawables.add(new Label("pict_menu_1", Anchor.LEFTTOP, 30, BUTTON_Y));
            drawables.add(new Label("pict_back_1", Anchor.LEFTTOP, 120, BUTTON_Y));
            drawables.add(new Label("pict_forward_1", Anchor.LEFTTOP, 210, BUTTON_Y));
            drawables.add(new Label("pict_hint_1", Anchor.LEFTTOP, 300, BUTTON_Y));
            drawables.add(new Label("pict_lock_1", Anchor.LEFTTOP, 390, BUTTON_Y));
        }
        // Same as play, except the lock icon uses _2.
        if (state == GameState.LOCK) {
            drawables.add(new Label("pict_menu_0", Anchor.LEFTTOP, 30, BUTTON_Y));
            if (canGoBack())
                drawables.add(new Label("pict_back_0", Anchor.LEFTTOP, 120, BUTTON_Y));
            else
                drawables.add(new Label("pict_back_1", Anchor.LEFTTOP, 120, BUTTON_Y));
            if (canGoForward())
                drawables.add(new Label("pict_forward_0", Anchor.LEFTTOP, 210, BUTTON_Y));
            else
                drawables.add(new Label("pict_forward_1", Anchor.LEFTTOP, 210, BUTTON_Y));
            if (puzzle.hasHintsLeft())
                drawables.add(new Label("pict_hint_0", Anchor.LEFTTOP, 300, BUTTON_Y));
            else
                drawables.add(new Label("pict_hint_1", Anchor.LEFTTOP, 300, BUTTON_Y));
            drawables.add(new Label("pict_lock_2", Anchor.LEFTTOP, 390, BUTTON_Y));
        }
        // In HINT mode the hint icon is _2 whatever the number of hints left.
        if (state == GameState.HINT) {
            drawables.add(new Label("pict_menu_0", Anchor.LEFTTOP, 30, BUTTON_Y));
            if (canGoBack())
                drawables.add(new Label("pict_back_0", Anchor.LEFTTOP, 120, BUTTON_Y));
            else
                drawables.add(new Label("pict_back_1", Anchor.LEFTTOP, 120, BUTTON_Y));
            if (canGoForward())
                drawables.add(new Label("pict_forward_0", Anchor.LEFTTOP, 210, BUTTON_Y));
            else
                drawables.add(new Label("pict_forward_1", Anchor.LEFTTOP, 210, BUTTON_Y));
            drawables.add(new Label("pict_hint_2", Anchor.LEFTTOP, 300, BUTTON_Y));
            drawables.add(new Label("pict_lock_0", Anchor.LEFTTOP, 390, BUTTON_Y));
        }
        // The password dialog state adds the normal toolbar, but onPress routes its touches to the
        // dialog and menu handling instead of onButton.
        if (state == GameState.SHOW_PASS) {
            drawables.add(new Label("pict_menu_0", Anchor.LEFTTOP, 30, BUTTON_Y));
            if (canGoBack())
                drawables.add(new Label("pict_back_0", Anchor.LEFTTOP, 120, BUTTON_Y));
            else
                drawables.add(new Label("pict_back_1", Anchor.LEFTTOP, 120, BUTTON_Y));
            if (canGoForward())
                drawables.add(new Label("pict_forward_0", Anchor.LEFTTOP, 210, BUTTON_Y));
            else
                drawables.add(new Label("pict_forward_1", Anchor.LEFTTOP, 210, BUTTON_Y));
            if (puzzle.hasHintsLeft())
                drawables.add(new Label("pict_hint_0", Anchor.LEFTTOP, 300, BUTTON_Y));
            else
                drawables.add(new Label("pict_hint_1", Anchor.LEFTTOP, 300, BUTTON_Y));
            drawables.add(new Label("pict_lock_0", Anchor.LEFTTOP, 390, BUTTON_Y));
        }
    }

    /**
     * 小さなボード（7×7 以下）用の描画処理
     */
    private void drawSmallBoard() {
        // ボードの配置計算
        int offX = ((7 - puzzle.getWidth()) * CELL_SIZE / 2) + BOARD_OFFSET_X;
        // Centres the board inside the 7×7 area. For width 5: (7 - 5)·65 / 2 + 10 = 75. For width
        // 6, integer division gives 65 / 2 = 32, so 42. hitTestBoard repeats this exactly.
        int offY = ((7 - puzzle.getHeight()) * CELL_SIZE / 2) + BOARD_OFFSET_Y;
        // 落下アニメーション
        if (state == GameState.BEF_PLAY) {
            // Each frame adds GRAVITY to the speed and the speed to the position. On passing the
            // resting row the board is clamped there and bounced back at 30% of its speed, and
            // play starts once a bounce is slower than 10.
            dropVelocity += GRAVITY;
            blockDropY += dropVelocity;
            if (blockDropY > offY) {
                blockDropY = offY;
                dropVelocity *= -0.3;
                if (Math.abs(dropVelocity) < 10) {
                    state = GameState.PLAY;
                }
            }
        }
        // 各セルを描画
        for (int j = 0; j < puzzle.getHeight(); j++) {
            for (int i = 0; i < puzzle.getWidth(); i++) {
                // Only y uses blockDropY, so the board falls straight down. After the drop,
                // blockDropY equals offY and the drawn cells match hitTestBoard.
                drawCell(i, j, i * CELL_SIZE + offX, blockDropY + j * CELL_SIZE, 1, 1);
            }
        }
    }

    /**
     * 大きなボード用の描画処理（セルサイズを縮小して表示）
     */
    private void drawLargeBoard() {
        int maxSize;
        if (puzzle.getWidth() > puzzle.getHeight()) {
            maxSize = puzzle.getWidth();
        } else {
            maxSize = puzzle.getHeight();
        }
        // Fits the longer side into seven cells. For a 10×8 board: scale 0.7, size 45.5, offX =
        // 10, offY = 170 + 2·45.5 / 2 = 215.5.
        double scale = (double) 7 / maxSize;
        double size = scale * CELL_SIZE;
        double offX = BOARD_OFFSET_X + (maxSize - puzzle.getWidth()) * size / 2.0;
        double offY = BOARD_OFFSET_Y + (maxSize - puzzle.getHeight()) * size / 2.0;

        // Same bounce as drawSmallBoard, against this board's fractional offY.
        if (state == GameState.BEF_PLAY) {
            dropVelocity += GRAVITY;
            blockDropY += dropVelocity;
            if (blockDropY > offY) {
                blockDropY = offY;
                dropVelocity *= -0.3;
                if (Math.abs(dropVelocity) < 10) {
                    state = GameState.PLAY;
                }
            }
        }

        for (int j = 0; j < puzzle.getHeight(); j++) {
            for (int i = 0; i < puzzle.getWidth(); i++) {
                // Both scale factors are the same value, so cells stay square.
                drawCell(i, j, i * size + offX, blockDropY + j * size, scale, scale);
            }
        }
    }

    /**
     * クリア演出パラメータをリセットする
     */
    private void resetClearAnimation() {
        // Clears the speed left over from the board drop so the banner starts from rest, puts the
        // banner just above the screen, and removes the overlay.
        dropVelocity = 0;
        clearBannerY = -CLEAR_BANNER_HEIGHT;
        overlayAlpha = 0;
    }

    /**
     * 前方に進めるかチェックする
     *
     * @return 進める場合 true
     */
    private boolean canGoForward() {
        // 次の履歴ノードを走査し、有効な手であれば true を返す
        for (HistoryNode node = moveHistory.current().getNext(); node != null; node = node.getNext()) {
            // A later node counts only if its cell is not yet revealed. redoMove also steps over
            // nodes on revealed cells, so they give nothing to redo.
            if (!puzzle.isRevealed(node.getCol(), node.getRow())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 後方に戻れるかチェックする
     *
     * @return 戻れる場合 true
     */
    private boolean canGoBack() {
        // 現在ノードから前方に遡り、Undo 可能か判定
        for (HistoryNode node = moveHistory.current(); node != null; node = node.getPrev()) {
            // Walks back from the current node, and the first node on an unrevealed cell decides.
            // The root is never undoable, so reaching it, or finding it as that first node, gives
            // false.
            if (!puzzle.isRevealed(node.getCol(), node.getRow())) {
                return node != moveHistory.root();
            }
            if (node == moveHistory.root()) {
                return false;
            }
        }
        return false;
    }

    /**
     * 1 手戻す
     */
    final void undoMove() {
        // undo() moves the history back and returns the node, or null when nothing is left. Nodes
        // on revealed cells are stepped over, so one call can move back several places.
        HistoryNode node = moveHistory.undo();
        while (node != null) {
            if (puzzle.isRevealed(node.getCol(), node.getRow())) {
                node = moveHistory.undo();
                continue;
            }
            // Value 0 is pushed for a question toggle in PLAY and 1 for a flag toggle in LOCK.
            // Both toggles are their own inverse, so undoing reapplies the same toggle.
            if (node.getValue() == 0) {
                // The direction is chosen before toggling: a questioned cell is about to lose its
                // mark, so its frame runs back toward 0.
                if (puzzle.isQuestioned(node.getCol(), node.getRow())) {
                    // 開いたり閉じたりのアニメーション（1 で進み、-1 で戻る）
                    cells[node.getRow()][node.getCol()].step = -1;
                } else {
                    cells[node.getRow()][node.getCol()].step = 1;
                }
                puzzle.toggleQuestion(node.getCol(), node.getRow());
                Services.sounds.play("se5");
            } else {
                puzzle.toggleFlag(node.getCol(), node.getRow());
                Services.sounds.play("se5");
            }
            // At most one effective move is undone per call.
            break;
        }
    }

    /**
     * 1 手進める（戻した操作の実行）
     */
    final void redoMove() {
        // Mirrors undoMove: redo() moves forward, nodes on revealed cells are skipped, and the
        // same self-inverse toggle is applied to at most one node.
        HistoryNode node = moveHistory.redo();
        while (node != null) {
            if (puzzle.isRevealed(node.getCol(), node.getRow())) {
                node = moveHistory.redo();
                continue;
            }
            if (node.getValue() == 0) {
                if (puzzle.isQuestioned(node.getCol(), node.getRow())) {
                    // 開いたり閉じたりのアニメーション
                    cells[node.getRow()][node.getCol()].step = -1;
                } else {
                    cells[node.getRow()][node.getCol()].step = 1;
                }
                puzzle.toggleQuestion(node.getCol(), node.getRow());
                Services.sounds.play("se5");
            } else {
                puzzle.toggleFlag(node.getCol(), node.getRow());
                Services.sounds.play("se5");
            }
            break;
        }
    }

    /**
     * Draws one cell at (dx, dy) with scale (sx, sy), layering the box, its number, a revealed or
     * flag cover, then bomb and power markers.
     */
    private void drawCell(final int x, final int y, final double dx, final double dy, double sx, double sy) {
        // Mines, and cells covered by a larger piece, are not drawn at all. These same
        // cells are ignored or redirected in onBoardTouch.
        if (!puzzle.isMine(x, y) && !puzzle.resolveAnchor(x, y, null)) {
            boolean isSpan = false;
            int typeX = 0;
            int w = 70;
            // A cell spanning 2 or 3 columns or rows gets a fixed larger scale factor, and
            // typeX/typeY with width w and height h select the source rectangle. Horizontal and
            // vertical spans are handled independently.
            if (puzzle.getSpanX(x, y) == 2) {
                isSpan = true;
                typeX = 2;
                w = 68;
                sx = sx * 2.0454545454545454;
            }
            int typeY = 0;
            int h = 70;
            if (puzzle.getSpanY(x, y) == 2) {
                isSpan = true;
                typeY = 2;
                h = 68;
                sy = sy * 2.0454545454545454;
            }
            if (puzzle.getSpanX(x, y) == 3) {
                isSpan = true;
                typeX = 3;
                w = 67;
                sx = sx * 3.125;
            }
            if (puzzle.getSpanY(x, y) == 3) {
                isSpan = true;
                typeY = 3;
                h = 67;
                sy = sy * 3.125;
            }
            // Stone cells show only the stone image: no box, number or marks.
            if (puzzle.isStone(x, y)) {
                drawables.add(new Label("special_block_stone", Anchor.LEFTTOP, dx, dy,
                        FitMode.ALL, sx, sy));
                return;
            }
            // The value is clamped to ±99 so that at most two digit images are needed.
            int v = puzzle.getCellValue(x, y);
            if (v > 99)
                v = 99;
            if (v < -99)
                v = -99;
            if (isSpan) {
                // When no animation is running, the box image follows the mark: frame 7 when
                // questioned, frame 0 otherwise. During an animation the current frame is used.
                if (cells[y][x].step == 0) {
                    if (puzzle.isQuestioned(x, y)) {
                        drawables.add(new Label("box_box_7", Anchor.LEFTTOP, dx, dy, typeX, typeY, w, h,
                                FitMode.ALL, sx, sy));
                    } else {
                        drawables.add(new Label("box_box_0", Anchor.LEFTTOP, dx, dy, typeX, typeY, w, h,
                                FitMode.ALL, sx, sy));
                    }
                } else {
                    drawables.add(new Label("box_box_" + cells[y][x].frame, Anchor.LEFTTOP, dx, dy,
                            typeX, typeY, w, h, FitMode.ALL, sx, sy));
                }
            } else {
                if (cells[y][x].step == 0) {
                    if (puzzle.isQuestioned(x, y)) {
                        drawables.add(new Label("box_box_7", Anchor.LEFTTOP, dx, dy,
                                FitMode.ALL, sx, sy));
                    } else {
                        drawables.add(new Label("box_box_0", Anchor.LEFTTOP, dx, dy,
                                FitMode.ALL, sx, sy));
                    }
                } else {
                    drawables.add(new Label("box_box_" + cells[y][x].frame, Anchor.LEFTTOP, dx, dy,
                            FitMode.ALL, sx, sy));
                }
            }
            // Negative values are drawn in red using their magnitude. Two-digit values are split
            // and the digits are placed 12·sx left and right of the cell origin. For -23: l = 2
            // and r = 3, both red.
            if (!puzzle.isNumberHidden(x, y)) {
                double ax = 12 * sx;
                if (isSpan) {
                    if (v < 0) {
                        if (v > -10) {
                            drawables.add(new Label("box_num_red_" + (-v), Anchor.LEFTTOP, dx, dy,
                                    typeX, typeY, w, h, FitMode.ALL, sx, sy));
                        } else {
                            int l = -v / 10;
                            int r = -v % 10;
                            drawables.add(new Label("box_num_red_" + l, Anchor.LEFTTOP, dx - ax, dy,
                                    typeX, typeY, w, h, FitMode.ALL, sx, sy));
                            drawables.add(new Label("box_num_red_" + r, Anchor.LEFTTOP, dx + ax, dy,
                                    typeX, typeY, w, h, FitMode.ALL, sx, sy));
                        }
                    } else {
                        if (v < 10) {
                            drawables.add(new Label("box_num_black_" + v, Anchor.LEFTTOP, dx, dy,
                                    typeX, typeY, w, h, FitMode.ALL, sx, sy));
                        } else {
                            int l = v / 10;
                            int r = v % 10;
                            drawables.add(new Label("box_num_black_" + l, Anchor.LEFTTOP, dx - ax, dy,
                                    typeX, typeY, w, h, FitMode.ALL, sx, sy));
                            drawables.add(new Label("box_num_black_" + r, Anchor.LEFTTOP, dx + ax, dy,
                                    typeX, typeY, w, h, FitMode.ALL, sx, sy));
                        }
                    }
                } else {
                    if (v < 0) {
                        if (v > -10) {
                            drawables.add(new Label("box_num_red_" + (-v), Anchor.LEFTTOP, dx, dy,
                                    FitMode.ALL, sx, sy));
                        } else {
                            int l = -v / 10;
                            int r = -v % 10;
                            drawables.add(new Label("box_num_red_" + l, Anchor.LEFTTOP, dx - ax, dy,
                                    FitMode.ALL, sx, sy));
                            drawables.add(new Label("box_num_red_" + r, Anchor.LEFTTOP, dx + ax, dy,
                                    FitMode.ALL, sx, sy));
                        }
                    } else {
                        if (v < 10) {
                            drawables.add(new Label("box_num_black_" + v, Anchor.LEFTTOP, dx, dy,
                                    FitMode.ALL, sx, sy));
                        } else {
                            int l = v / 10;
                            int r = v % 10;
                            drawables.add(new Label("box_num_black_" + l, Anchor.LEFTTOP, dx - ax, dy,
                                    FitMode.ALL, sx, sy));
                            drawables.add(new Label("box_num_black_" + r, Anchor.LEFTTOP, dx + ax, dy,
                                    FitMode.ALL, sx, sy));
                        }
                    }
                }
            }
            // block4 covers a revealed cell. block3 is drawn for a flag only when the cell is not
            // revealed, because the revealed check comes first.
            if (isSpan) {
                if (puzzle.isRevealed(x, y)) {
                    drawables.add(new Label("block4", Anchor.LEFTTOP, dx, dy, typeX, typeY, w, h,
                            FitMode.ALL, sx, sy));
                } else if (puzzle.isFlagged(x, y)) {
                    drawables.add(new Label("block3", Anchor.LEFTTOP, dx, dy, typeX, typeY, w, h,
                            FitMode.ALL, sx, sy));
                }
            } else {
                if (puzzle.isRevealed(x, y)) {
                    drawables.add(new Label("block4", Anchor.LEFTTOP, dx, dy,
                            FitMode.ALL, sx, sy));
                } else if (puzzle.isFlagged(x, y)) {
                    drawables.add(new Label("block3", Anchor.LEFTTOP, dx, dy,
                            FitMode.ALL, sx, sy));
                }
            }

            // Markers on a spanned cell use a second fixed factor: sx is divided back by the box
            // factor and multiplied by the marker factor, so markers scale differently from the
            // box.
            if (isSpan) { // スプライトの倍率調整
                double sx2 = sx;
                double sy2 = sy;
                if (puzzle.getSpanX(x, y) == 2) {
                    sx2 = sx / 2.0454545454545454 * 1.9285714285714286;
                }
                if (puzzle.getSpanY(x, y) == 2) {
                    sy2 = sy / 2.0454545454545454 * 1.9285714285714286;
                }
                if (puzzle.getSpanX(x, y) == 3) {
                    sx2 = sx / 3.125 * 2.857142857142857;
                }
                if (puzzle.getSpanY(x, y) == 3) {
                    sy2 = sy / 3.125 * 2.857142857142857;
                }
                // A bomb marker can be drawn together with a power marker. The power checks are
                // exclusive, and the first of power2, power3 and power4 that holds wins.
                if (puzzle.isBomb(x, y)) {
                    drawables.add(new Label("special_block_bomb", Anchor.LEFTTOP, dx, dy,
                            FitMode.ALL, sx2, sy2));
                }
                if (puzzle.isPower2(x, y)) {
                    drawables.add(new Label("special_block_power2", Anchor.LEFTTOP, dx, dy,
                            FitMode.ALL, sx2, sy2));
                } else if (puzzle.isPower3(x, y)) {
                    drawables.add(new Label("special_block_power3", Anchor.LEFTTOP, dx, dy,
                            FitMode.ALL, sx2, sy2));
                } else if (puzzle.isPower4(x, y)) {
                    drawables.add(new Label("special_block_power4", Anchor.LEFTTOP, dx, dy,
                            FitMode.ALL, sx2, sy2));
                }
            } else {
                if (puzzle.isBomb(x, y)) {
                    drawables.add(new Label("special_block_bomb", Anchor.LEFTTOP, dx, dy,
                            FitMode.ALL, sx, sy));
                }
                if (puzzle.isPower2(x, y)) {
                    drawables.add(new Label("special_block_power2", Anchor.LEFTTOP, dx, dy,
                            FitMode.ALL, sx, sy));
                } else if (puzzle.isPower3(x, y)) {
                    drawables.add(new Label("special_block_power3", Anchor.LEFTTOP, dx, dy,
                            FitMode.ALL, sx, sy));
                } else if (puzzle.isPower4(x, y)) {
                    drawables.add(new Label("special_block_power4", Anchor.LEFTTOP, dx, dy,
                            FitMode.ALL, sx, sy));
                }
            }
        }
    }

    /**
     * ボードタッチ時の処理（ゲーム状態に応じて各種操作を分岐）。現在のゲーム状態に応じて
     * マーク切替、ロック切替、ヒント使用等の処理を行う。
     *
     * @param touch タッチされたセル座標
     */
    private void onBoardTouch(Point touch) {
        if (touch == null)
            return;
        // While set, board touches do nothing. It is set when the password dialog closes and
        // cleared only by onRelease, so the press that closed the dialog cannot also mark a cell
        // underneath.
        if (passDialogClosed)
            return;
        Point touch2 = new Point();
        // When resolveAnchor returns true it fills touch2, and the action moves to that cell.
        // lastTouch is copied field by field so the caller's point is not aliased.
        if (puzzle.resolveAnchor(touch.x, touch.y, touch2)) {
            lastTouch.x = touch2.x;
            lastTouch.y = touch2.y;
        } else {
            lastTouch = touch;
            touch2 = touch;
        }
        // Only PLAY, LOCK and HINT change the board. In any other state a board touch here only
        // reaches the menu-closing check at the end.
        if (state == GameState.PLAY) {
            // プレイ中の盤クリック処理
            // 操作できないマスでは何もしない
            if (puzzle.isMine(touch2.x, touch2.y) || puzzle.isStone(touch2.x, touch2.y)) {
                return;
            }
            // A flagged cell cannot be questioned in play mode and only plays se2. Flags are
            // placed and removed in lock mode.
            if (puzzle.isFlagged(touch2.x, touch2.y)) {
                Services.sounds.play("se2");
            } else {
                // 開いたり閉じたりのアニメーション
                if (puzzle.isQuestioned(touch2.x, touch2.y)) {
                    cells[touch2.y][touch2.x].step = -1;
                } else {
                    cells[touch2.y][touch2.x].step = 1;
                }
                // The question is toggled at the raw touch while the animation and history use
                // touch2; when resolveAnchor returned false the two are the same cell.
                puzzle.toggleQuestion(touch.x, touch.y);
                // Undo用の履歴登録
                moveHistory.push(touch2.x, touch2.y, 0);
                // The solved check runs after a question toggle or a hint reveal, never after a
                // flag toggle. onSolved runs before the state becomes BEF_CLEAR.
                if (puzzle.isSolved()) {
                    onSolved();
                    state = GameState.BEF_CLEAR;
                    resetClearAnimation();
                    Services.sounds.play("se4");
                } else {
                    Services.sounds.play("se1");
                }
            }
        } else if (state == GameState.LOCK) {
            // ロック状態での旗設置処理
            if (puzzle.isRevealed(touch2.x, touch2.y)) {
                Services.sounds.play("se2");
            } else {
                // Revealed cells refuse flags. Other cells are toggled and recorded with value 1,
                // so undo and redo know to toggle the flag.
                puzzle.toggleFlag(touch2.x, touch2.y);
                // Undo用の履歴登録
                moveHistory.push(touch2.x, touch2.y, 1);
                Services.sounds.play("se1");
            }
        } else if (state == GameState.HINT) {
            // ヒント使用での処理
            puzzle.revealCell(touch2.x, touch2.y);
            // Hint mode ends after one reveal. The reveal is not pushed to moveHistory, and
            // history nodes on the revealed cell are afterwards skipped by undo, redo and the
            // enable checks.
            state = GameState.PLAY;
            if (puzzle.isSolved()) {
                onSolved();
                state = GameState.BEF_CLEAR;
                resetClearAnimation();
                Services.sounds.play("se4");
            } else {
                Services.sounds.play("se1");
            }
        }
        // Any board touch while the menu is open or opening starts closing it, except while the
        // password dialog is shown.
        if (menuState != TransitionState.NONE && state != GameState.SHOW_PASS) {
            menuState = TransitionState.FROM_SHOW;
        }
    }

    /**
     * ツールバーのボタン押下時処理
     *
     * @param b 押下されたボタン種別
     */
    private void onButton(ToolButton b) {
        // MENU ends lock or hint mode before opening the menu, so no mode stays active behind it.
        if (b == ToolButton.MENU) {
            if (state == GameState.LOCK || state == GameState.HINT) {
                state = GameState.PLAY;
            }
            menuState = TransitionState.TO_SHOW;
        } else if (b == ToolButton.BACK) {
            // BACK and FORWARD return early because undoMove and redoMove play their own sound,
            // and play none when nothing applies.
            undoMove();
            return;
        } else if (b == ToolButton.FORWARD) {
            redoMove();
            return;
        } else if (b == ToolButton.RESET) {
            resetPuzzle();
        } else if (b == ToolButton.HINT) {
            // HINT toggles hint mode. With no hints left it returns without entering the mode and
            // without a sound.
            if (state == GameState.HINT) {
                state = GameState.PLAY;
            } else {
                if (puzzle.hasHintsLeft()) {
                    state = GameState.HINT;
                } else {
                    return;
                }
            }
        } else if (b == ToolButton.LOCK) {
            if (state == GameState.LOCK) {
                state = GameState.PLAY;
            } else {
                state = GameState.LOCK;
            }
        } else {
            return;
        }
        // One click sound for each button that changed state.
        Services.sounds.play("se5");
    }

    /**
     * タッチ座標からボード上のセル座標を判定する（該当しない場合は null）
     *
     * @param touchX タッチ X 座標（ピクセル）
     * @param touchY タッチ Y 座標（ピクセル）
     * @return セル座標、範囲外なら null
     */
    private Point hitTestBoard(final int touchX, final int touchY) {
        Point p = null;
        // Uses the same geometry as drawLargeBoard and drawSmallBoard, but with the resting offY
        // rather than blockDropY.
        if (puzzle.getWidth() > 7 || puzzle.getHeight() > 7) {
            // 大盤時のヒットテスト計算
            int maxSize;
            if (puzzle.getWidth() > puzzle.getHeight()) {
                maxSize = puzzle.getWidth();
            } else {
                maxSize = puzzle.getHeight();
            }
            double scale = (double) 7 / maxSize;
            double size = scale * CELL_SIZE;
            double offX = BOARD_OFFSET_X + (maxSize - puzzle.getWidth()) * size / 2.0;
            double offY = BOARD_OFFSET_Y + (maxSize - puzzle.getHeight()) * size / 2.0;
            // The sign check must come before dividing: the int conversion truncates toward zero,
            // so a touch up to one cell left of or above the board would otherwise map to index 0.
            if (touchX - offX < 0 || touchY - offY < 0) {
                return p;
            }
            // 各セルのヒットチェック
            int i = (int) ((touchX - offX) / size);
            int j = (int) ((touchY - offY) / size);
            if (i >= 0 && i < puzzle.getWidth() && j >= 0 && j < puzzle.getHeight()) {
                p = new Point(i, j);
            }
        } else {
            // 小盤時のヒットテスト
            int offX = ((7 - puzzle.getWidth()) * CELL_SIZE / 2) + BOARD_OFFSET_X;
            int offY = ((7 - puzzle.getHeight()) * CELL_SIZE / 2) + BOARD_OFFSET_Y;
            if (touchX - offX < 0 || touchY - offY < 0) {
                return p;
            }
            // Example on a 7×7 board (offX 10, offY 170): touch (140, 300) gives (130 / 65, 130 /
            // 65), which is cell (2, 2).
            int i = (touchX - offX) / CELL_SIZE;
            int j = (touchY - offY) / CELL_SIZE;
            if (i >= 0 && i < puzzle.getWidth() && j >= 0 && j < puzzle.getHeight()) {
                p = new Point(i, j);
            }
        }
        return p;
    }

    /**
     * ツールバーボタンのヒット判定（ボタン種別を返す）
     *
     * @param touchX タッチ X 座標
     * @param touchY タッチ Y 座標
     * @return ヒットした ToolButton、該当なしは NONE
     */
    private static ToolButton hitTestButton(final int touchX, final int touchY) {
        // r only holds 0–4 and serves as the loop bound. The loop tests the five toolbar slots in
        // order.
        int[] r = new int[5];
        for (int i = 0; i < r.length; i++) {
            r[i] = i;
        }
        ToolButton[] a = {
                ToolButton.MENU,
                ToolButton.BACK,
                ToolButton.FORWARD,
                ToolButton.HINT,
                ToolButton.LOCK,
        };
        ToolButton b = ToolButton.NONE;
        for (int j = 0; j < r.length; j++) {
            // Slot j covers x strictly between 30 + 90j and 90 + 90j. x = 125 gives j = 1, which
            // is BACK, while touches in the 30-pixel gaps or on an edge give NONE.
            if (touchX > (30 + j * (BUTTON_SPACING)) && touchX < (90 + j * (BUTTON_SPACING)) &&
                    touchY > BUTTON_Y && touchY < (BUTTON_Y + BUTTON_HEIGHT)
            ) {
                b = a[j];
                break;
            }
        }
        return b;
    }

    /**
     * 盤と履歴を初期化する
     */
    protected final void resetBoard() {
        // Clears marks through clearQuestions and empties the history, so undo cannot reach moves
        // made before the reset.
        puzzle.clearQuestions();
        moveHistory.clear();
    }

    /**
     * Called by layout after the toolbar and before the clock and board, so the subclass's
     * drawables come early in each frame's list.
     */
    protected abstract void onPrepareFrame();

    /**
     * Receives the slot index from onPress: 0 is the menu button itself and i + 1 is the name at
     * getButtonNames()[i].
     */
    protected abstract void onMenuSelect(int tag);

    @Override
    public final void onPress(int touchX, int touchY) {
        // Every new press ends the long-press flag. Presses during a transition or the board drop
        // are ignored.
        touchActive = false;
        if (isTransitioning())
            return;
        if (state == GameState.BEF_PLAY) {
            return;
        }
        Point hit = hitTestBoard(touchX, touchY);
        ToolButton action = hitTestButton(touchX, touchY);
        ToolButton action2 = ToolButton.NONE;
        // Password dialog buttons: three 107-pixel slots starting at x = 54 with a 133 pitch, and
        // y strictly between 395 and 502. action2 is computed for every press but only read in
        // SHOW_PASS.
        ToolButton[] a = {
                ToolButton.COPY,
                ToolButton.TWITTER,
                ToolButton.SEND,
        };
        for (int j = 0; j < a.length; j++) {
            if (touchX > (54 + j * (133)) && touchX < (161 + j * (133)) &&
                    touchY > 395 && touchY < (502)
            ) {
                action2 = a[j];
                break;
            }
        }
        // The dialog's close box, tested after the share slots so it takes precedence.
        if (touchX > 387 && touchX < 487 && touchY > 189 && touchY < 289) {
            action2 = ToolButton.CLOSE;
        }
        int mTag = -1;
        // One slot per menu name plus the menu button itself. With four names, u = 90, the same
        // pitch as the toolbar and as spac in addButtonSprites.
        int[] r = new int[getButtonNames().length + 1];
        for (int i = 0; i < r.length; i++) {
            r[i] = i;
        }
        int u = 60;
        u = (420 - u * r.length) / (r.length - 1) + u;
        for (int j = 0; j < r.length; j++) {
            if (touchX > (30 + j * (u)) && touchX < (90 + j * (u)) && touchY > BUTTON_Y && touchY < (BUTTON_Y + BUTTON_HEIGHT)) {
                mTag = j;
                break;
            }
        }
        // Checks run in priority order: clear screen, password dialog, board, open menu, then
        // toolbar. The toolbar acts only when the menu is fully closed, and menu items act only
        // once the menu is fully open.
        if (state == GameState.BEF_CLEAR || state == GameState.CLEAR) {
            // クリア画面中のタッチ
            onClearTouched();
            Services.sounds.play("se5");
        } else if (state == GameState.SHOW_PASS) {
            if (action2 == ToolButton.COPY) {
                // Every share path encodes the current puzzle state with PasswordParser.encode.
                Services.platform.copyToClipboard(PasswordParser.encode(puzzle));
                Services.platform.showToast("copied");
                Services.sounds.play("se5");
            } else if (action2 == ToolButton.TWITTER) {
                String s = Services.platform.getStringResource("twitter_msg");
                s = "http://puzzle.example/sifar/i.html?q=" + PasswordParser.encode(puzzle) + " <-" + s;
                // Only the tweet text escapes '#', because an unescaped '#' in the query would end
                // it early. The plain share keeps the text unchanged.
                s = s.replaceAll("\\#", "%23");
                s = "https://twitter.com/intent/tweet?source=webclient&text=" + s;
                Services.platform.openUrl(s);
                Services.sounds.play("se5");
            } else if (action2 == ToolButton.SEND) {
                String s = Services.platform.getStringResource("twitter_msg");
                s = "http://puzzle.example/sifar/i.html?q=" + PasswordParser.encode(puzzle) + " <-" + s;
                Services.platform.shareText(s);
                Services.sounds.play("se5");
            } else if (action2 == ToolButton.CLOSE) {
                state = GameState.PLAY;
                // Blocks board touches until the finger lifts, so this same press cannot mark a
                // cell that onMove reaches under the closed dialog.
                passDialogClosed = true;
                Services.sounds.play("se5");
            }
            if (menuState == TransitionState.SHOW) {
                // Menu slot 0, the menu button, closes the menu as well as the dialog.
                if (mTag == 0) {
                    menuState = TransitionState.FROM_SHOW;
                    state = GameState.PLAY;
                    Services.sounds.play("se5");
                }
                // The menu index that returns to play from the password dialog depends on the
                // subclass: 5 for EndlessPlayScreen, 4 otherwise.
                if (this instanceof EndlessPlayScreen) {
                    if (mTag == 5) {
                        state = GameState.PLAY;
                        Services.sounds.play("se5");
                    }
                } else {
                    if (mTag == 4) {
                        state = GameState.PLAY;
                        Services.sounds.play("se5");
                    }
                }
            }
        } else if (hit != null) {
            // 盤クリック（セルタッチ）
            onBoardTouch(hit);
        } else if (menuState == TransitionState.SHOW) {
            // メニュー表示時の選択処理
            if (mTag != -1) {
                onMenuSelect(mTag);
            }
        } else if (menuState == TransitionState.NONE) {
            // ボタンクリック
            if (action != ToolButton.NONE) {
                onButton(action);
            }
        }
    }

    @Override
    public final void onMove(final String pointerId, final int x, final int y) {
        if (isTransitioning())
            return;
        super.onMove(pointerId, x, y);
        // A drag calls onBoardTouch each time the pointer enters a different cell. Anchor
        // resolution makes every cell of a spanned piece one target, so dragging across the piece
        // toggles it once.
        Point p = hitTestBoard(x, y);
        Point p2 = new Point();
        if (p != null) {
            if (puzzle.resolveAnchor(p.x, p.y, p2)) {
                p.x = p2.x;
                p.y = p2.y;
            }
        }
        if (p != null) {
            if (p.x != lastTouch.x || p.y != lastTouch.y) {
                if (p != null) {
                    onBoardTouch(p);
                }
            }
        }

        // ボタン外へ移動したら保留中のボタンを解除する
        ToolButton a = hitTestButton(x, y);
        // Moving off a held BACK or FORWARD button cancels the hold.
        if (pendingButton == ToolButton.BACK && a != ToolButton.BACK) {
            pendingButton = ToolButton.NONE;
            return;
        }
        if (pendingButton == ToolButton.FORWARD && a != ToolButton.FORWARD) {
            pendingButton = ToolButton.NONE;
        }
    }

    @Override
    protected final void switchTo(final Scene s) {
        super.switchTo(s);
        // Leaving the scene starts closing a menu that is open or opening.
        if (menuState == TransitionState.TO_SHOW || menuState == TransitionState.SHOW) {
            menuState = TransitionState.FROM_SHOW;
        }
    }

    @Override
    protected final void startTransition(final Transition m, final int frameCount, final Scene nextScene) {
        // Stops both timers before any transition. This depends on clockTask and clockTimer, which
        // only the first layout creates.
        mainTask.cancel();
        clockTask.cancel();
        mainTimer.cancel();
        clockTimer.cancel();
        super.startTransition(m, frameCount, nextScene);
    }

    @Override
    public final void onLongPress(final int touchX, final int touchY) {
        touchActive = true;
        if (isTransitioning())
            return;
        // Only BACK and FORWARD can be held. Long presses on other buttons do nothing.
        ToolButton action = hitTestButton(touchX, touchY);
        if (action == ToolButton.BACK) {
            pendingButton = ToolButton.BACK;
        } else if (action == ToolButton.FORWARD) {
            pendingButton = ToolButton.FORWARD;
        }
    }

    @Override
    protected final void onLeave(final Scene next) {
        super.onLeave(next);
        // Frees the password dialog bitmap that layout adds in SHOW_PASS.
        Services.resources.recycleBitmap("play_pass_03");
    }

    @Override
    public final void onRelease(final int touchX, final int touchY) {
        // Cleared before the transition check, so every release lifts the dialog guard, even
        // during a transition.
        passDialogClosed = false;
        if (isTransitioning())
            return;
        pendingButton = ToolButton.NONE;
    }

    @Override
    public final void onMenuKey() {
        // The menu key toggles. A closed or closing menu starts opening, after leaving lock or
        // hint mode. An open or opening menu starts closing.
        if (menuState == TransitionState.NONE || menuState == TransitionState.FROM_SHOW) {
            if (state == GameState.LOCK || state == GameState.HINT) {
                state = GameState.PLAY;
            }
            menuState = TransitionState.TO_SHOW;
        } else if (menuState == TransitionState.SHOW
                || menuState == TransitionState.TO_SHOW) {
            menuState = TransitionState.FROM_SHOW;
        }
    }

    @Override
    protected final void layout() {
        // クロック開始
        if (clockTimer == null) {
            // The first tick comes one second after the first layout, then every second after
            // that.
            clockTimer = new Timer();
            clockTask = new ClockTask(this);
            clockTimer.schedule(clockTask, 1000, 1000);
        }

        // セルの開閉アニメーション
        for (int j = 0; j < puzzle.getHeight(); j++) {
            for (int i = 0; i < puzzle.getWidth(); i++) {
                // Example: after a touch on an unquestioned cell, step 1 moves frame from 0 to 7
                // over seven layouts. step then becomes 0, and drawCell shows box_box_7 because
                // the cell is now questioned.
                cells[j][i].frame += cells[j][i].step;
                if (cells[j][i].frame < 0) {
                    cells[j][i].frame = 0;
                    cells[j][i].step = 0;
                }
                // frame stays within the eight box frames 0–7. Reaching either end stops the
                // animation by zeroing step.
                if (cells[j][i].frame > 7) {
                    cells[j][i].frame = 7;
                    cells[j][i].step = 0;
                }
            }
        }

        // スプライト登録をいったんクリアして登録し直す
        drawables.clear();

        // drawables is rebuilt from empty on each call, so the frame holds only what the calls
        // below add, in this order. addButtonSprites also steps the menu slide.
        addButtonSprites();
        onPrepareFrame();

        // Splits elapsedSeconds into two digits each for hours, minutes and seconds. For 3725: hrs
        // 1, mins 2, secs 5, drawn as 01 02 05.
        int hrs = elapsedSeconds / 3600;
        int mins = (elapsedSeconds - hrs * 3600) / 60;
        int secs = elapsedSeconds % 60;
        int hrs1, hrs0, mins1, mins0, secs1, secs0;
        if (hrs < 10) {
            hrs0 = 0;
        } else {
            hrs0 = hrs / 10;
        }
        hrs1 = hrs - hrs0 * 10;
        if (mins < 10) {
            mins0 = 0;
        } else {
            mins0 = mins / 10;
        }
        mins1 = mins - mins0 * 10;
        if (secs < 10) {
            secs0 = 0;
        } else {
            secs0 = secs / 10;
        }
        secs1 = secs - secs0 * 10;
        drawables.add(new Label("hint_number_" + hrs0, Anchor.LEFTTOP, 92, 640));
        drawables.add(new Label("hint_number_" + hrs1, Anchor.LEFTTOP, 112, 640));
        drawables.add(new Label("hint_number_" + mins0, Anchor.LEFTTOP, 141, 640));
        drawables.add(new Label("hint_number_" + mins1, Anchor.LEFTTOP, 161, 640));
        drawables.add(new Label("hint_number_" + secs0, Anchor.LEFTTOP, 189, 640));
        drawables.add(new Label("hint_number_" + secs1, Anchor.LEFTTOP, 209, 640));

        // The same size test as hitTestBoard picks the draw path, keeping drawing and hit testing
        // on one geometry.
        if (puzzle.getWidth() <= 7 && puzzle.getHeight() <= 7) {
            drawSmallBoard();
        } else {
            drawLargeBoard();
        }

        drawables.addAll(extraSprites);

        // The clear overlay fades by 18 per frame, but only while a transition runs.
        if (overlayAlpha > 0 && isTransitioning()) {
            overlayAlpha -= 18;

            if (overlayAlpha < 0) {
                overlayAlpha = 0;
            }
        }

        if (flashAlpha > 0) {
            flashAlpha -= 10;

            if (flashAlpha < 0) {
                flashAlpha = 0;
            }
            drawables.add(new DrawCommand(ShapeType.FILLRECT, 160, 480, 480, 255, 206, 16, flashAlpha));
        }

        // The password dialog is a dimmed fill plus the play_pass_03 image, whose bitmap onLeave
        // frees.
        if (state == GameState.SHOW_PASS) {
            drawables.add(new DrawCommand(ShapeType.FILLRECT, 160, 480, 480, 0, 0, 0, 128));
            drawables.add(new Label("play_pass_03", Anchor.LEFTTOP, 33, 239.5));
        }
        if (state == GameState.BEF_CLEAR || state == GameState.CLEAR) {
            // The overlay rises by 18 per frame and reaches 0xcc (204) on the 12th frame. The
            // banner falls with the same gravity as the board and bounces at 40% until a bounce is
            // slower than 10, which moves the state to CLEAR.
            if (state == GameState.BEF_CLEAR) {
                // クリアバナーのスライドイン＋背景オーバーレイ処理
                overlayAlpha += 18;
                if (overlayAlpha >= 0xcc) {
                    overlayAlpha = 0xcc;
                }
                dropVelocity += GRAVITY;
                clearBannerY += dropVelocity;
                if (clearBannerY > CLEAR_BANNER_TARGET_Y) {
                    clearBannerY = CLEAR_BANNER_TARGET_Y;
                    dropVelocity *= -0.4;
                    if (Math.abs(dropVelocity) < 10) {
                        state = GameState.CLEAR;
                    }
                }
            }

            drawables.add(new DrawCommand(ShapeType.FILLRECT, 160, 480, 480, 255, 206, 16, overlayAlpha));
            drawables.add(new Label("clear", Anchor.LEFTTOP, 0, clearBannerY));
        }

        // Extra sprites are advanced after this frame has already added them.
        for (int i = 0; i < extraSprites.size(); i++) {
            TitleAnimation s = (TitleAnimation) extraSprites.get(i);
            s.advance();
        }
    }

    /**
     * Names of the menu item images. Both onPress and addButtonSprites size their slots from the
     * array's length.
     */
    protected abstract String[] getButtonNames();

    /**
     * Hook run when a question toggle or hint reveal solves the puzzle, before the state turns to
     * BEF_CLEAR.
     */
    protected void onSolved() {}

    /**
     * Receives every press during the clear sequence, both while the banner falls and after it
     * lands.
     */
    protected abstract void onClearTouched();

    /**
     * Opens the password dialog. The share buttons and menu handling in onPress take input until
     * CLOSE or a menu choice returns to PLAY.
     */
    protected final void enterPassMode() {
        state = GameState.SHOW_PASS;
    }

    protected final GameState getState() {
        return state;
    }

    /**
     * 盤をリセットして履歴をクリアする
     */
    protected final void resetPuzzle() {
        // Reached from onButton for RESET. It clears marks through resetMarks rather than
        // clearQuestions, and also empties the whole history.
        puzzle.resetMarks();
        moveHistory.clear();
    }

}
