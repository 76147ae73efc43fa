/*
 * Holds a rectangular grid of Cell objects and keeps a derived value in each cell. Three
 * constructors fill the grid: from per-cell strings plus a BoardLayout, at random from
 * GameOptions, or by copying another board. Each constructor ends with normalizeCells and then
 * recalculateValues, so flags obey the board's rules before any value is derived. A multi-cell
 * piece is stored only on its top-left cell, and resolveAnchor maps any covered cell back to that
 * anchor, so the marking methods act on the anchor. Question marks, resets and hints rerun
 * recalculateValues, and isSolved checks that every plain cell's value is zero.
 */
package jp.fenvobex.skd.Sifar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import jp.fenvobex.skd.Game.Point;

/**
 * Cells live in cells[y][x] while every public method takes (x, y); none of these methods
 * range-checks its arguments, so (x, y) must lie on the board.
 */
public class MineBoard
{
  private int width;
  private int height;
  /**
   * Holds one Cell per square, each built with this board as its owner; a piece flags only its
   * top-left cell, and normalizeCells clears every flag on the cells it covers.
   */
  protected Cell[][] cells;
  /**
   * Set from the board area by computeHintLimit; resetHints drops it to 0.
   */
  protected int hintLimit;
  /**
   * Counts hints spent by revealCell; the copy constructor copies it, and the other constructors
   * and resetHints set it to 0.
   */
  private int hintsUsed;
  
  /**
   * Builds the board from fixed strings read row-major, where the character at index width * row +
   * col is '1' to set a flag. openable must hold at least width * height characters. A null layout
   * string leaves that flag false on every cell, and a non-null one must be just as long.
   */
  public MineBoard(int width, int height, String openable, BoardLayout layout)
  {
    this.width = width;
    this.height = height;
    this.cells = new Cell[this.height][this.width];
    for (int row = 0; row < this.height; row++)
    {
      for (int col = 0; col < this.width; col++)
      {
        this.cells[row][col] = new Cell(this);
        // For example, on a 5-wide board the cell at column 2, row 1 reads index 5 * 1 + 2 = 7.
        this.cells[row][col].openable = (openable.charAt(this.width * row + col) == '1');
        this.cells[row][col].flagged = false;
        this.cells[row][col].questioned = false;
        this.cells[row][col].mine = (layout.mines == null ? false : layout.mines.charAt(this.width * row + col) == '1');
        this.cells[row][col].numberHidden = (layout.numberHidden == null ? false : layout.numberHidden.charAt(this.width * row + col) == '1');
        this.cells[row][col].bomb = (layout.bomb == null ? false : layout.bomb.charAt(this.width * row + col) == '1');
        this.cells[row][col].power2 = (layout.power2 == null ? false : layout.power2.charAt(this.width * row + col) == '1');
        this.cells[row][col].power3 = (layout.power3 == null ? false : layout.power3.charAt(this.width * row + col) == '1');
        this.cells[row][col].power4 = (layout.power4 == null ? false : layout.power4.charAt(this.width * row + col) == '1');
        this.cells[row][col].stone = (layout.stone == null ? false : layout.stone.charAt(this.width * row + col) == '1');
        this.cells[row][col].piece2x2 = (layout.piece2x2 == null ? false : layout.piece2x2.charAt(this.width * row + col) == '1');
        this.cells[row][col].piece2x1 = (layout.piece2x1 == null ? false : layout.piece2x1.charAt(this.width * row + col) == '1');
        this.cells[row][col].piece1x2 = (layout.piece1x2 == null ? false : layout.piece1x2.charAt(this.width * row + col) == '1');
        this.cells[row][col].piece2x3 = (layout.piece2x3 == null ? false : layout.piece2x3.charAt(this.width * row + col) == '1');
        this.cells[row][col].piece3x2 = (layout.piece3x2 == null ? false : layout.piece3x2.charAt(this.width * row + col) == '1');
        this.cells[row][col].piece3x3 = (layout.piece3x3 == null ? false : layout.piece3x3.charAt(this.width * row + col) == '1');
        this.cells[row][col].piece3x1 = (layout.piece3x1 == null ? false : layout.piece3x1.charAt(this.width * row + col) == '1');
        this.cells[row][col].piece1x3 = (layout.piece1x3 == null ? false : layout.piece1x3.charAt(this.width * row + col) == '1');
        // Keeps only the strongest power: power4 clears the other two, then power3 clears power2,
        // so getMarkWeight sees at most one of them.
        if (this.cells[row][col].power4)
        {
          this.cells[row][col].power2 = false;
          this.cells[row][col].power3 = false;
        }
        if (this.cells[row][col].power3) {
          this.cells[row][col].power2 = false;
        }
        // A mine cell can never be openable or a stone, and a stone can never be openable.
        if (this.cells[row][col].mine)
        {
          this.cells[row][col].openable = false;
          this.cells[row][col].stone = false;
        }
        if (this.cells[row][col].stone) {
          this.cells[row][col].openable = false;
        }
      }
    }
    // Order matters here: cells are visited row by row. A covered cell has its own piece flags
    // cleared before cells to its right or below are tested, so a piece whose anchor lies under
    // another piece covers nothing.
    for (int row = 0; row < this.height; row++) {
      for (int col = 0; col < this.width; col++) {
        if (resolveAnchor(col, row, null))
        {
          this.cells[row][col].openable = false;
          this.cells[row][col].numberHidden = false;
          this.cells[row][col].mine = false;
          this.cells[row][col].bomb = false;
          this.cells[row][col].power2 = false;
          this.cells[row][col].power3 = false;
          this.cells[row][col].power4 = false;
          this.cells[row][col].stone = false;
          this.cells[row][col].piece2x2 = false;
          this.cells[row][col].piece2x1 = false;
          this.cells[row][col].piece1x2 = false;
          this.cells[row][col].piece2x3 = false;
          this.cells[row][col].piece3x2 = false;
          this.cells[row][col].piece3x3 = false;
          this.cells[row][col].piece3x1 = false;
          this.cells[row][col].piece1x3 = false;
        }
        // A cell that anchors a piece drops mine and stone but keeps its powers, bomb and openable
        // flags.
        if (this.cells[row][col].isPieceAnchor())
        {
          this.cells[row][col].stone = false;
          this.cells[row][col].mine = false;
        }
      }
    }
    // Values are computed only after the flags are normalized, since weights read openable and
    // the powers.
    normalizeCells();
    recalculateValues();
    this.hintLimit = computeHintLimit();
    this.hintsUsed = 0;
  }
  
  /**
   * Draws from a fresh Random, so each call generally yields a different board.
   */
  public MineBoard(int width, int height, GameOptions options)
  {
    this(width, height, options, new Random());
  }
  
  /**
   * Builds a random board. Every choice draws from r in a fixed order, so two boards of the same
   * size and options made with identically seeded Randoms come out equal.
   */
  public MineBoard(int width, int height, GameOptions options, Random r)
  {
    this.width = width;
    this.height = height;
    this.cells = new Cell[this.height][this.width];
    for (int row = 0; row < this.height; row++)
    {
      for (int col = 0; col < this.width; col++)
      {
        this.cells[row][col] = new Cell(this);
        this.cells[row][col].flagged = false;
        this.cells[row][col].questioned = false;
        this.cells[row][col].revealed = false;
        this.cells[row][col].mine = false;
        this.cells[row][col].numberHidden = false;
        this.cells[row][col].bomb = false;
        this.cells[row][col].power2 = false;
        this.cells[row][col].power3 = false;
        this.cells[row][col].power4 = false;
        this.cells[row][col].stone = false;
        this.cells[row][col].piece2x2 = false;
        this.cells[row][col].piece2x1 = false;
        this.cells[row][col].piece1x2 = false;
        this.cells[row][col].piece2x3 = false;
        this.cells[row][col].piece3x2 = false;
        this.cells[row][col].piece3x3 = false;
        this.cells[row][col].piece3x1 = false;
        this.cells[row][col].piece1x3 = false;
        // The unsigned shift clears the sign bit, so the remainder lies in 0..9 and equals 1 for
        // about one cell in ten; the checks below use 12 the same way.
        if ((options.numberHidden) && (((r.nextInt() >>> 1) % 10) == 1)) {
          this.cells[row][col].numberHidden = true;
        }
        if ((options.bomb) && (((r.nextInt() >>> 1) % 12) == 1)) {
          this.cells[row][col].bomb = true;
        }
        if ((options.power2) && (((r.nextInt() >>> 1) % 12) == 1)) {
          this.cells[row][col].power2 = true;
        }
        if ((options.power3) && (((r.nextInt() >>> 1) % 12) == 1)) {
          this.cells[row][col].power3 = true;
        }
        if ((options.power4) && (((r.nextInt() >>> 1) % 12) == 1)) {
          this.cells[row][col].power4 = true;
        }
        if (this.cells[row][col].power4)
        {
          this.cells[row][col].power2 = false;
          this.cells[row][col].power3 = false;
        }
        if (this.cells[row][col].power3) {
          this.cells[row][col].power2 = false;
        }
        // About half the cells start closed. Only closed cells can become mines (about 1 in 3 of
        // them) or stones, and a stone is never put on a mine.
        if (((r.nextInt() >>> 1) % 2) == 0)
        {
          this.cells[row][col].openable = false;
          if ((options.mines) && (((r.nextInt() >>> 1) % 3) == 1)) {
            this.cells[row][col].mine = true;
          }
          if ((options.stone) && (!this.cells[row][col].mine) && (((r.nextInt() >>> 1) % 12) == 1)) {
            this.cells[row][col].stone = true;
          }
        }
        else
        {
          this.cells[row][col].openable = true;
        }
      }
    }
    // The bound r.nextInt(3) + 1 is drawn again at each loop test. The first attempt therefore
    // always runs, and each later one runs only if a fresh 1..3 exceeds i. An attempt that finds
    // no spot is skipped, not retried.
    if (options.piece2x1) {
      for (int i = 0; i < r.nextInt(3) + 1; i++)
      {
        // Mode 0 asks for a spot 2 wide and 1 tall, stored as piece2x1; mode 1 asks for one 1 wide
        // and 2 tall, stored as piece1x2. The same width-by-height naming holds for the shapes
        // below.
        int mode = r.nextInt(2);
        if (mode == 0)
        {
          Point p = pickRandomSpot(2, 1, r);
          if (p != null) {
            this.cells[p.y][p.x].piece2x1 = true;
          }
        }
        if (mode == 1)
        {
          Point p = pickRandomSpot(1, 2, r);
          if (p != null) {
            this.cells[p.y][p.x].piece1x2 = true;
          }
        }
      }
    }
    // Shapes are placed in this order, and each canPlaceArea check sees the pieces already placed,
    // so later shapes only fill the room the earlier ones left.
    if (options.piece2x2) {
      for (int i = 0; i < r.nextInt(3) + 1; i++)
      {
        Point p = pickRandomSpot(2, 2, r);
        if (p != null) {
          this.cells[p.y][p.x].piece2x2 = true;
        }
      }
    }
    if (options.piece2x3) {
      for (int i = 0; i < r.nextInt(3) + 1; i++)
      {
        int mode = r.nextInt(2);
        if (mode == 0)
        {
          Point p = pickRandomSpot(2, 3, r);
          if (p != null) {
            this.cells[p.y][p.x].piece2x3 = true;
          }
        }
        if (mode == 1)
        {
          Point p = pickRandomSpot(3, 2, r);
          if (p != null) {
            this.cells[p.y][p.x].piece3x2 = true;
          }
        }
      }
    }
    if (options.piece3x1) {
      for (int i = 0; i < r.nextInt(3) + 1; i++)
      {
        int mode = r.nextInt(2);
        if (mode == 0)
        {
          Point p = pickRandomSpot(3, 1, r);
          if (p != null) {
            this.cells[p.y][p.x].piece3x1 = true;
          }
        }
        if (mode == 1)
        {
          Point p = pickRandomSpot(1, 3, r);
          if (p != null) {
            this.cells[p.y][p.x].piece1x3 = true;
          }
        }
      }
    }
    if (options.piece3x3) {
      for (int i = 0; i < r.nextInt(3) + 1; i++)
      {
        Point p = pickRandomSpot(3, 3, r);
        if (p != null) {
          this.cells[p.y][p.x].piece3x3 = true;
        }
      }
    }
    // Stones and other flags left on cells that a new piece now covers are cleared here, before
    // values are computed.
    normalizeCells();
    recalculateValues();
    this.hintLimit = computeHintLimit();
    this.hintsUsed = 0;
  }
  
  /**
   * Copies every per-cell flag and both hint counters into new Cell objects owned by the new
   * board, so later marks on one board leave the other's cells unchanged.
   */
  protected MineBoard(MineBoard m)
  {
    this.width = m.width;
    this.height = m.height;
    this.hintLimit = m.hintLimit;
    this.hintsUsed = m.hintsUsed;
    this.cells = new Cell[this.height][this.width];
    for (int row = 0; row < this.height; row++) {
      for (int col = 0; col < this.width; col++)
      {
        this.cells[row][col] = new Cell(this);
        this.cells[row][col].openable = m.cells[row][col].openable;
        this.cells[row][col].questioned = m.cells[row][col].questioned;
        this.cells[row][col].flagged = m.cells[row][col].flagged;
        this.cells[row][col].revealed = m.cells[row][col].revealed;
        this.cells[row][col].mine = m.cells[row][col].mine;
        this.cells[row][col].numberHidden = m.cells[row][col].numberHidden;
        this.cells[row][col].bomb = m.cells[row][col].bomb;
        this.cells[row][col].power2 = m.cells[row][col].power2;
        this.cells[row][col].power3 = m.cells[row][col].power3;
        this.cells[row][col].power4 = m.cells[row][col].power4;
        this.cells[row][col].stone = m.cells[row][col].stone;
        this.cells[row][col].piece2x2 = m.cells[row][col].piece2x2;
        this.cells[row][col].piece2x1 = m.cells[row][col].piece2x1;
        this.cells[row][col].piece1x2 = m.cells[row][col].piece1x2;
        this.cells[row][col].piece2x3 = m.cells[row][col].piece2x3;
        this.cells[row][col].piece3x2 = m.cells[row][col].piece3x2;
        this.cells[row][col].piece3x3 = m.cells[row][col].piece3x3;
        this.cells[row][col].piece3x1 = m.cells[row][col].piece3x1;
        this.cells[row][col].piece1x3 = m.cells[row][col].piece1x3;
        this.cells[row][col].neighborValue = m.cells[row][col].neighborValue;
      }
    }
    // The copied neighborValue is overwritten here, recomputed from the copied flags.
    normalizeCells();
    recalculateValues();
  }
  
  /**
   * Maps the board area to a hint count: below 20 gives 0, 20 to 23 gives 1, 24 to 34 gives 2, and
   * 35 or more gives 3. A 5 by 5 board (area 25) gets 2.
   */
  private int computeHintLimit()
  {
    return this.width * this.height < 20 ? 0 : this.width * this.height < 24 ? 1 : this.width * this.height < 35 ? 2 : 3;
  }
  
  /**
   * Returns the weight that scanned cell (i, j) adds to the value of (x, y). A covered cell stands
   * for its anchor, so a piece crossed on several of its cells counts once per set. set holds keys
   * column * 100 + row, such as 307 for (3, 7), which stay distinct while the board has fewer than
   * 100 rows. A hit on (x, y) itself adds nothing.
   */
  private int addNeighborValue(int x, int y, int i, int j, Vector set)
  {
    int val = 0;
    Point p = new Point();
    if (resolveAnchor(i, j, p))
    {
      if (!set.contains(Integer.valueOf(p.x * 100 + p.y)))
      {
        if ((p.x != x) || (p.y != y))
        {
          set.add(Integer.valueOf(p.x * 100 + p.y));
          val = getMarkWeight(p.x, p.y);
        }
      }
    }
    else if (!set.contains(Integer.valueOf(i * 100 + j)))
    {
      if ((i != x) || (j != y))
      {
        set.add(Integer.valueOf(i * 100 + j));
        val = getMarkWeight(i, j);
      }
    }
    return val;
  }
  
  /**
   * Lists every top-left position where an i-wide, j-tall area fits on the board, skipping cells
   * that already anchor a piece and areas canPlaceArea rejects. It then picks one uniformly with
   * r, and returns null when none is left. On a 5-wide board with i = 3, only columns 0 to 2 are
   * tried.
   */
  private Point pickRandomSpot(int i, int j, Random r)
  {
    Vector spots = new Vector();
    for (int k = 0; k < this.height - (j - 1); k++) {
      for (int l = 0; l < this.width - (i - 1); l++) {
        if ((!this.cells[k][l].isPieceAnchor()) && (canPlaceArea(l, k, i, j))) {
          spots.add(new Point(l, k));
        }
      }
    }
    if (spots.size() == 0) {
      return null;
    }
    return (Point)spots.get(r.nextInt(spots.size()));
  }
  
  /**
   * True only when the w by h area starting at (x, y) lies on the board and none of its cells is a
   * mine, anchors a piece or is covered by one; stones and other flags do not block a placement.
   */
  private boolean canPlaceArea(int x, int y, int w, int h)
  {
    if ((x + w > this.width) || (y + h > this.height)) {
      return false;
    }
    for (int i = 0; i < h; i++) {
      for (int j = 0; j < w; j++) {
        if ((isMine(x + j, y + i)) || (isPieceAnchor(x + j, y + i))) {
          return false;
        }
        if (resolveAnchor(x + j, y + i, null)) {
          return false;
        }
      }
    }
    return true;
  }
  
  /**
   * Lists the cells touching the footprint anchored at (x, y), sized by that cell's own spans: the
   * column to its left, the row above, the column to its right, the row below, then the four
   * diagonal corners, keeping only points on the board. A 2-wide, 1-tall footprint away from the
   * edges gives 1 + 2 + 1 + 2 + 4 = 10 points.
   */
  private List<Point> getBorderPositions(int x, int y)
  {
    List<Point> list = new ArrayList<Point>();
    int x0 = x - 1;
    for (int u = y; u < this.cells[y][x].spanY() + y; u++) {
      if ((x0 >= 0) && (u >= 0) && (x0 < this.width) && (u < this.height)) {
        list.add(new Point(x0, u));
      }
    }
    int y0 = y - 1;
    for (int i = x; i < this.cells[y][x].spanX() + x; i++) {
      if ((i >= 0) && (y0 >= 0) && (i < this.width) && (y0 < this.height)) {
        list.add(new Point(i, y0));
      }
    }
    x0 = x + this.cells[y][x].spanX();
    for (int u = y; u < this.cells[y][x].spanY() + y; u++) {
      if ((x0 >= 0) && (u >= 0) && (x0 < this.width) && (u < this.height)) {
        list.add(new Point(x0, u));
      }
    }
    y0 = y + this.cells[y][x].spanY();
    for (int i = x; i < this.cells[y][x].spanX() + x; i++) {
      if ((i >= 0) && (y0 >= 0) && (i < this.width) && (y0 < this.height)) {
        list.add(new Point(i, y0));
      }
    }
    if ((x > 0) && (y > 0)) {
      list.add(new Point(x - 1, y - 1));
    }
    if ((x < this.width - this.cells[y][x].spanX()) && (y > 0)) {
      list.add(new Point(x + this.cells[y][x].spanX(), y - 1));
    }
    if ((x < this.width - this.cells[y][x].spanX()) && (y < this.height - this.cells[y][x].spanY())) {
      list.add(new Point(x + this.cells[y][x].spanX(), y + this.cells[y][x].spanY()));
    }
    if ((x > 0) && (y < this.height - this.cells[y][x].spanY())) {
      list.add(new Point(x - 1, y + this.cells[y][x].spanY()));
    }
    return list;
  }
  
  /**
   * Takes the power level (4, 3 or 2, else 1), or 0 for a bomb, then applies the sign rule below.
   * A power3 cell weighs 3 when openable and unquestioned, -3 when closed and questioned, and 0
   * when openable and questioned or when closed and unquestioned.
   */
  private int getMarkWeight(int i, int j)
  {
    int weight;
    if (this.cells[j][i].bomb)
    {
      weight = 0;
    }
    else
    {
      weight = 1;
      if (this.cells[j][i].power4) {
        weight = 4;
      } else if (this.cells[j][i].power3) {
        weight = 3;
      } else if (this.cells[j][i].power2) {
        weight = 2;
      }
      // positive when openable and unmarked, negative when closed and marked, else zero
      if ((!this.cells[j][i].openable) || (this.cells[j][i].questioned))
      {
        if ((!this.cells[j][i].openable) && (this.cells[j][i].questioned)) {
          weight = -weight;
        } else {
          weight = 0;
        }
      }
    }
    return weight;
  }
  
  /**
   * Mirror of getMarkWeight with the same magnitudes and sign rule: only bomb cells count, and every
   * other cell weighs 0.
   */
  private int getMarkWeightInverted(int i, int j)
  {
    int weight;
    if (!this.cells[j][i].bomb)
    {
      weight = 0;
    }
    else
    {
      weight = 1;
      if (this.cells[j][i].power4) {
        weight = 4;
      } else if (this.cells[j][i].power3) {
        weight = 3;
      } else if (this.cells[j][i].power2) {
        weight = 2;
      }
      if ((!this.cells[j][i].openable) || (this.cells[j][i].questioned))
      {
        if ((!this.cells[j][i].openable) && (this.cells[j][i].questioned)) {
          weight = -weight;
        } else {
          weight = 0;
        }
      }
    }
    return weight;
  }
  
  /**
   * Returns a new array indexed [y][x], so the caller may change it without touching the board.
   * Like the other piece grids, it is true only on anchor cells, since normalizeCells clears piece
   * flags on covered cells.
   */
  public final boolean[][] getPiece1x3Grid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].piece1x3;
      }
    }
    return grid;
  }
  
  /**
   * Returns the value cached by the last recalculateValues run; the constructors and every method
   * here that changes questioned or revealed rerun it.
   */
  public final int getCellValue(int x, int y)
  {
    return this.cells[y][x].neighborValue;
  }
  
  /**
   * Re-applies the flag rules after cells change, and must run before recalculateValues. Occupied
   * cells lose mine and stone, and covered cells lose everything.
   */
  protected final void normalizeCells()
  {
    for (int row = 0; row < this.height; row++) {
      for (int col = 0; col < this.width; col++)
      {
        if (this.cells[row][col].power4)
        {
          this.cells[row][col].power2 = false;
          this.cells[row][col].power3 = false;
        }
        if (this.cells[row][col].power3) {
          this.cells[row][col].power2 = false;
        }
        if (this.cells[row][col].mine)
        {
          this.cells[row][col].stone = false;
          this.cells[row][col].openable = false;
        }
        if (this.cells[row][col].stone) {
          this.cells[row][col].openable = false;
        }
        if (isPieceAnchor(col, row))
        {
          this.cells[row][col].stone = false;
          this.cells[row][col].mine = false;
        }
        // Tested after the flag rules above and in row-major order, so a covered cell's own piece
        // flags are already gone when cells to its right or below ask resolveAnchor about it.
        if (resolveAnchor(col, row, null))
        {
          this.cells[row][col].openable = false;
          this.cells[row][col].numberHidden = false;
          this.cells[row][col].mine = false;
          this.cells[row][col].bomb = false;
          this.cells[row][col].power2 = false;
          this.cells[row][col].power3 = false;
          this.cells[row][col].power4 = false;
          this.cells[row][col].stone = false;
          this.cells[row][col].piece2x2 = false;
          this.cells[row][col].piece2x1 = false;
          this.cells[row][col].piece1x2 = false;
          this.cells[row][col].piece2x3 = false;
          this.cells[row][col].piece3x2 = false;
          this.cells[row][col].piece3x3 = false;
          this.cells[row][col].piece3x1 = false;
          this.cells[row][col].piece1x3 = false;
        }
      }
    }
  }
  
  // Checks whether (x, y) is covered by a larger piece; if so, stores its top-left cell in ret.
  public final boolean resolveAnchor(int x, int y, Point ret)
  {
    // Offsets are tried in a fixed order and the first match wins; placement never overlaps
    // pieces, so at most one can match. A 3x3 piece is found by its flag, not by its span. ret may be null
    // when only the yes/no answer is wanted. (x, y) must lie on the board.
    if ((x > 0) && (this.cells[y][(x - 1)].spanX() >= 2))
    {
      if (ret != null)
      {
        ret.x = (x - 1);
        ret.y = y;
      }
      return true;
    }
    // One step up needs spanY of at least 2, just as one step left needs spanX of at least 2.
    if ((y > 0) && (this.cells[(y - 1)][x].spanY() >= 2))
    {
      if (ret != null)
      {
        ret.x = x;
        ret.y = (y - 1);
      }
      return true;
    }
    // The diagonal test needs both spans, so a piece only 2 wide and 1 tall is not found here.
    if ((x > 0) && (y > 0) && (this.cells[(y - 1)][(x - 1)].spanX() >= 2) && (this.cells[(y - 1)][(x - 1)].spanY() >= 2))
    {
      if (ret != null)
      {
        ret.x = (x - 1);
        ret.y = (y - 1);
      }
      return true;
    }
    // Two steps away along one axis needs a span of at least 3 on that axis.
    if ((x > 1) && (this.cells[y][(x - 2)].spanX() >= 3))
    {
      if (ret != null)
      {
        ret.x = (x - 2);
        ret.y = y;
      }
      return true;
    }
    if ((y > 1) && (this.cells[(y - 2)][x].spanY() >= 3))
    {
      if (ret != null)
      {
        ret.x = x;
        ret.y = (y - 2);
      }
      return true;
    }
    if ((x > 1) && (y > 0) && (this.cells[(y - 1)][(x - 2)].spanX() >= 3) && (this.cells[(y - 1)][(x - 2)].spanY() >= 2))
    {
      if (ret != null)
      {
        ret.x = (x - 2);
        ret.y = (y - 1);
      }
      return true;
    }
    if ((x > 0) && (y > 1) && (this.cells[(y - 2)][(x - 1)].spanX() >= 2) && (this.cells[(y - 2)][(x - 1)].spanY() >= 3))
    {
      if (ret != null)
      {
        ret.x = (x - 1);
        ret.y = (y - 2);
      }
      return true;
    }
    if ((x > 1) && (y > 1) && (this.cells[(y - 2)][(x - 2)].piece3x3))
    {
      if (ret != null)
      {
        ret.x = (x - 2);
        ret.y = (y - 2);
      }
      return true;
    }
    return false;
  }
  
  /**
   * For each cell, adds getMarkWeight of every cell visible in a straight line from each row and
   * column of its footprint. A line stops at the first stone, and that cell itself is not
   * counted. Then it adds getMarkWeightInverted of the directly adjacent pieces. Pieces must lie
   * wholly on the board, or the scans index past it.
   */
  protected final void recalculateValues()
  {
    Vector weightSet = new Vector();
    for (int y0 = 0; y0 < this.height; y0++) {
      for (int x0 = 0; x0 < this.width; x0++)
      {
        weightSet.clear();
        int weight = 0;
        // Scans left from each row of the footprint. weightSet is shared by those rows, so a piece
        // crossed by two of them counts once. It is cleared before each new direction, so a piece
        // seen both leftward and upward counts twice.
        for (int j = 0; j < this.cells[y0][x0].spanY(); j++) {
          for (int i = x0 - 1; i >= 0; i--)
          {
            if (this.cells[(y0 + j)][i].stone) {
              break;
            }
            weight += addNeighborValue(x0, y0, i, y0 + j, weightSet);
          }
        }
        weightSet.clear();
        for (int j = 0; j < this.cells[y0][x0].spanY(); j++) {
          // For a piece wider than one cell, this scan starts inside its own footprint; those
          // covered cells resolve to (x0, y0), add nothing, and the scan goes on past them.
          for (int i = x0 + 1; i < this.width; i++)
          {
            if (this.cells[(y0 + j)][i].stone) {
              break;
            }
            weight += addNeighborValue(x0, y0, i, y0 + j, weightSet);
          }
        }
        weightSet.clear();
        for (int i = 0; i < this.cells[y0][x0].spanX(); i++) {
          for (int j = y0 - 1; j >= 0; j--)
          {
            if (this.cells[j][(x0 + i)].stone) {
              break;
            }
            weight += addNeighborValue(x0, y0, x0 + i, j, weightSet);
          }
        }
        weightSet.clear();
        for (int i = 0; i < this.cells[y0][x0].spanX(); i++) {
          for (int j = y0 + 1; j < this.height; j++)
          {
            if (this.cells[j][(x0 + i)].stone) {
              break;
            }
            weight += addNeighborValue(x0, y0, x0 + i, j, weightSet);
          }
        }
        weightSet.clear();
        // directly adjacent cells, each piece counted once
        for (Point p : getBorderPositions(x0, y0))
        {
          int i = p.x;
          int j = p.y;
          Point anchor = new Point();
          int value;
          // A border cell under a piece stands for that piece's anchor. Only bomb cells add weight
          // here, through getMarkWeightInverted, while the line scans above count bombs as 0.
          if (resolveAnchor(i, j, anchor))
          {
            if (weightSet.contains(Integer.valueOf(anchor.x * 100 + anchor.y))) {
              value = 0;
            } else if ((anchor.x == x0) && (anchor.y == y0)) {
              value = 0;
            } else {
              weightSet.add(Integer.valueOf(anchor.x * 100 + anchor.y));
              value = getMarkWeightInverted(anchor.x, anchor.y);
            }
          }
          else if (weightSet.contains(Integer.valueOf(i * 100 + j)))
          {
            value = 0;
          }
          else if ((i == x0) && (j == y0))
          {
            value = 0;
          }
          else
          {
            weightSet.add(Integer.valueOf(i * 100 + j));
            value = getMarkWeightInverted(i, j);
          }
          weight += value;
        }
        this.cells[y0][x0].neighborValue = weight;
      }
    }
  }
  
  /**
   * A call on a covered cell acts on its anchor, and flagged, revealed and mine cells are left
   * alone. Toggling changes the cell's weight: a closed, non-bomb power2 cell goes from 0 to -2,
   * so every cell that sees it in a line drops by 2.
   */
  public final void toggleQuestion(int x, int y)
  {
    Point anchor = new Point();
    if (resolveAnchor(x, y, anchor))
    {
      x = anchor.x;
      y = anchor.y;
    }
    if ((this.cells[y][x].flagged) || (this.cells[y][x].revealed) || (this.cells[y][x].mine)) {
      return;
    }
    if (this.cells[y][x].questioned) {
      this.cells[y][x].questioned = false;
    } else {
      this.cells[y][x].questioned = true;
    }
    recalculateValues();
  }
  
  /**
   * Clears flags and question marks on every cell not revealed; revealed cells keep the marks
   * revealCell gave them.
   */
  public final void resetMarks()
  {
    for (int i = 0; i < this.cells.length; i++) {
      for (int j = 0; j < this.cells[i].length; j++) {
        if (!this.cells[i][j].revealed)
        {
          this.cells[i][j].flagged = false;
          this.cells[i][j].questioned = false;
        }
      }
    }
    recalculateValues();
  }
  
  /**
   * Flags never enter getMarkWeight or getMarkWeightInverted, so no value changes and
   * recalculateValues is not rerun. Mine and revealed cells cannot be toggled, and a call on a
   * covered cell acts on its anchor.
   */
  public final void toggleFlag(int x, int y)
  {
    Point anchor = new Point();
    if (resolveAnchor(x, y, anchor))
    {
      x = anchor.x;
      y = anchor.y;
    }
    if ((this.cells[y][x].revealed) || (this.cells[y][x].mine)) {
      return;
    }
    this.cells[y][x].flagged = (!this.cells[y][x].flagged);
  }
  
  /**
   * Flagged cells keep their question marks here, unlike in resetMarks.
   */
  public final void clearQuestions()
  {
    for (int i = 0; i < this.cells.length; i++) {
      for (int j = 0; j < this.cells[i].length; j++) {
        if ((!this.cells[i][j].flagged) && (!this.cells[i][j].revealed)) {
          this.cells[i][j].questioned = false;
        }
      }
    }
    recalculateValues();
  }
  
  /**
   * Spends one hint on the anchor of (x, y), unless the limit is reached or the cell is a mine or
   * already revealed. Setting questioned to openable makes the cell weigh 0 either way: an
   * openable cell becomes questioned and a closed one unquestioned. The toggles and resets skip
   * revealed cells, so the cell stays at 0. A board under 20 cells has a limit of 0 and never
   * spends one.
   */
  public final void revealCell(int x, int y)
  {
    Point anchor = new Point();
    if (resolveAnchor(x, y, anchor))
    {
      x = anchor.x;
      y = anchor.y;
    }
    if ((this.hintsUsed >= this.hintLimit) || (this.cells[y][x].revealed) || (this.cells[y][x].mine)) {
      return;
    }
    this.hintsUsed += 1;
    this.cells[y][x].questioned = this.cells[y][x].openable;
    this.cells[y][x].flagged = true;
    this.cells[y][x].revealed = true;
    recalculateValues();
  }
  
  /**
   * Solved when every cell that is not a mine, a hidden number, a stone, or covered by a piece has value 0.
   */
  public final boolean isSolved()
  {
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        if ((!isMine(j, i)) && (!isNumberHidden(j, i)) && (!isStone(j, i)) && (!resolveAnchor(j, i, null)))
        {
          // Bomb and power cells are checked like any other; the first nonzero value ends the
          // search.
          int v = getCellValue(j, i);
          if (v != 0) {
            return false;
          }
        }
      }
    }
    return true;
  }
  
  public final boolean isQuestioned(int x, int y)
  {
    return this.cells[y][x].questioned;
  }
  
  public final int getWidth()
  {
    return this.width;
  }
  
  public final boolean isFlagged(int x, int y)
  {
    return this.cells[y][x].flagged;
  }
  
  public final int getHeight()
  {
    return this.height;
  }
  
  public final boolean isRevealed(int x, int y)
  {
    return this.cells[y][x].revealed;
  }
  
  public final int getHintLimit()
  {
    return this.hintLimit;
  }
  
  public final boolean isMine(int x, int y)
  {
    return this.cells[y][x].mine;
  }
  
  public final int getHintsUsed()
  {
    return this.hintsUsed;
  }
  
  public final boolean isNumberHidden(int x, int y)
  {
    return this.cells[y][x].numberHidden;
  }
  
  /**
   * revealCell stops once hintsUsed reaches hintLimit, so the two meet when hints run out. After
   * resetHints both are 0 and this returns false.
   */
  public final boolean hasHintsLeft()
  {
    return this.hintLimit != this.hintsUsed;
  }
  
  public final boolean isBomb(int x, int y)
  {
    return this.cells[y][x].bomb;
  }
  
  /**
   * With hintLimit at 0, every later revealCell call returns without effect.
   */
  public final void resetHints()
  {
    this.hintLimit = 0;
    this.hintsUsed = 0;
  }
  
  public final boolean isPower2(int x, int y)
  {
    return this.cells[y][x].power2;
  }
  
  public final boolean isPower3(int x, int y)
  {
    return this.cells[y][x].power3;
  }
  
  /**
   * After normalizeCells, covered, mine and stone cells are always false here, and no method here
   * sets openable afterwards.
   */
  public final boolean[][] getOpenableGrid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].openable;
      }
    }
    return grid;
  }
  
  public final boolean isPower4(int x, int y)
  {
    return this.cells[y][x].power4;
  }
  
  /**
   * After normalizeCells, mines never sit on anchors, covered cells, stones or openable cells.
   */
  public final boolean[][] getMineGrid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].mine;
      }
    }
    return grid;
  }
  
  public final boolean isStone(int x, int y)
  {
    return this.cells[y][x].stone;
  }
  
  public final boolean[][] getNumberHiddenGrid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].numberHidden;
      }
    }
    return grid;
  }
  
  public final boolean isPieceAnchor(int x, int y)
  {
    return this.cells[y][x].isPieceAnchor();
  }
  
  /**
   * Bomb flags stay on anchors and plain cells but are cleared on covered cells.
   */
  public final boolean[][] getBombGrid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].bomb;
      }
    }
    return grid;
  }
  
  public final int getSpanX(int x, int y)
  {
    return this.cells[y][x].spanX();
  }
  
  /**
   * After normalizeCells a cell holds at most one power, so cells with power3 or power4 are false
   * here.
   */
  public final boolean[][] getPower2Grid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].power2;
      }
    }
    return grid;
  }
  
  public final int getSpanY(int x, int y)
  {
    return this.cells[y][x].spanY();
  }
  
  public final boolean[][] getPower3Grid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].power3;
      }
    }
    return grid;
  }
  
  public final boolean[][] getPower4Grid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].power4;
      }
    }
    return grid;
  }
  
  /**
   * Stones never coincide with mines, anchors or covered cells, and stones are never openable.
   */
  public final boolean[][] getStoneGrid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].stone;
      }
    }
    return grid;
  }
  
  public final boolean[][] getPiece2x2Grid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].piece2x2;
      }
    }
    return grid;
  }
  
  public final boolean[][] getPiece2x1Grid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].piece2x1;
      }
    }
    return grid;
  }
  
  public final boolean[][] getPiece1x2Grid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].piece1x2;
      }
    }
    return grid;
  }
  
  public final boolean[][] getPiece2x3Grid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].piece2x3;
      }
    }
    return grid;
  }
  
  public final boolean[][] getPiece3x2Grid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].piece3x2;
      }
    }
    return grid;
  }
  
  public final boolean[][] getPiece3x3Grid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].piece3x3;
      }
    }
    return grid;
  }
  
  /**
   * Pieces 3 wide and 1 tall; as in getPiece1x3Grid, only anchor cells are true.
   */
  public final boolean[][] getPiece3x1Grid()
  {
    boolean[][] grid = new boolean[this.height][this.width];
    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        grid[i][j] = this.cells[i][j].piece3x1;
      }
    }
    return grid;
  }
}
