/*
 * Randomizes the flags of a MineBoard's cells, with one method each for walls, openable cells,
 * hidden numbers, bombs and 2x2 pieces. Every draw uses (nextInt() >>> 1) % n, which drops the
 * sign bit so the result lies in 0..n-1 and a cell is picked with chance 1/n. Every method ends
 * with recalculateValues. scatterBlocks, scatterMarks and placeSpecials call normalizeCells first.
 */
package jp.fenvobex.skd.Sifar;

import java.util.Random;
import java.util.Vector;

import jp.fenvobex.skd.Game.Point;

public final class RandomBoardFiller extends MineBoard {
	
	public RandomBoardFiller(MineBoard board) {
		super(board);
	}
	
	//指定位置から右下2x2マスがすべて空いているかを判定する
	private boolean isSquareFree(int x, int y) {
		// The 2x2 square must fit on the board. Any mine, piece anchor or covered cell
		// rejects it.
		if (x + 2 <= this.getWidth() && y + 2 <= this.getHeight()) {
			for (int pY = 0; pY < 2; pY++) {
				for (int pX = 0; pX < 2; pX++) {
					if (this.isMine(x + pX, y + pY)) return false;
					if (this.isPieceAnchor(x + pX, y + pY)) return false;
					if (this.resolveAnchor(x + pX, y + pY, null)) return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public final void scatterBlocks(Random rand) {
		for (int y = 0; y < this.getHeight(); y++) {
			for (int x = 0; x < this.getWidth(); x++) {
				// Mine cells are never made openable; any other cell is made openable with chance
				// one half.
				if (!this.cells[y][x].mine && (rand.nextInt() >>> 1) % 2 == 0) {
					this.cells[y][x].openable = true;
				} else {
					this.cells[y][x].openable = false;
				}
			}
		}
		this.normalizeCells();
		this.recalculateValues();
	}
	
	public final void scatterMarks(Random rand) {
		for (int y = 0; y < this.getHeight(); y++) {
			for (int x = 0; x < this.getWidth(); x++) {
				if (!this.cells[y][x].mine && (rand.nextInt() >>> 1) % 10 == 0)
					this.cells[y][x].numberHidden = true;
				else 
					this.cells[y][x].numberHidden = false;
			}
		}
		this.normalizeCells();
		this.recalculateValues();
	}
	
	public final void placeWalls(Random rand) {
		for (int y = 0; y < this.getHeight(); y++) {
			for (int x = 0; x < this.getWidth(); x++) {
				// A wall clears the cell's hidden-number and openable flags; a cell that is not a
				// wall keeps its other flags.
				if ((rand.nextInt() >>> 1) % 4 == 0) {
					this.cells[y][x].mine = true;
					this.cells[y][x].numberHidden = false;
					this.cells[y][x].openable = false;
				} else {
					this.cells[y][x].mine = false;
				}
			}
		}
		this.recalculateValues();
	}
	
	public final void placeItems(Random rand) {
		for (int y = 0; y < this.getHeight(); y++) {
			for (int x = 0; x < this.getWidth(); x++) {
				// Bombs go on any cell, mine or not, with chance one eighth.
				if ((rand.nextInt() >>> 1) % 8 == 0)
					this.cells[y][x].bomb = true;
				else 
					this.cells[y][x].bomb = false;
			}
		}
		this.recalculateValues();	
	}
	
	//特殊ブロックのスポーンポイントを作る
	public final void placeSpecials(Random rand) {
		// Makes zero to four spawn attempts. Each attempt rescans the board after the earlier
		// placements and places nothing when no square is free.
		int spawnNumber = (rand.nextInt() >>> 1) % 5;
		for (int i = 0; i < spawnNumber; i++) {
			Vector positions = new Vector();
			// The bounds stop one short of each edge, matching the fit check in isSquareFree.
			for (int y = 0; y < this.getHeight() - 1; y++) {
				for (int x = 0; x < this.getWidth() - 1; x++) {
					if (this.cells[y][x].isPieceAnchor()) continue;
					if (this.isSquareFree(x, y)) {
						positions.add(new Point(x, y));
					}
				}
			}
			Point selectedPlace = null;
			//抽選
			if (positions.size() != 0)
				selectedPlace = (Point)positions.get(rand.nextInt(positions.size()));
			if (selectedPlace != null) {
				this.cells[selectedPlace.y][selectedPlace.x].piece2x2 = true;
			}
		}
		this.normalizeCells();
		this.recalculateValues();
	}
	
}
