/*
 * One entry of UndoStack's doubly linked history, holding a column, a row and a value. prev is
 * fixed when the node is built, and UndoStack links and cuts next.
 */
package jp.fenvobex.skd.Sifar;

public final class HistoryNode {
	final UndoStack stack;
	
	HistoryNode prev;
	HistoryNode next;

	int col;
	int row;
	int value;
	
	public HistoryNode(UndoStack stack, int col, int row, int value, HistoryNode prev) {
		this.stack = stack;
		this.col = col;
		this.row = row;
		this.value = value;
		this.prev = prev;
	}
	
	public final int getCol() {
		return this.col;
	}

	public final int getRow() {
		return this.row;
	}

	public final int getValue() {
		return this.value;
	}

	public final HistoryNode getPrev() {
		return this.prev;
	}

	public final HistoryNode getNext() {
		return this.next;
	}
}
