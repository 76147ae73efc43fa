/*
 * Linear undo and redo history, kept as a doubly linked list behind a zero-filled head node that
 * undo never returns. cursor marks the last applied entry. undo and redo move it, and push or
 * clear cut off everything after it.
 */
package jp.fenvobex.skd.Sifar;

public final class UndoStack {
	HistoryNode head;
	HistoryNode cursor;
	public UndoStack() {
		this.head = new HistoryNode(this, 0, 0, 0, null);
		this.cursor = this.head;
	}
	//先頭に戻し、以降の履歴を破棄する
	public final void clear() {
		this.cursor = this.head;
		this.cursor.next = null;
	}
	//新しい内容を追加
	public final void push(int col, int row, int value) {
		// Push A, push B, then undo returns B; a following push C replaces B as the cursor's next,
		// so redo can no longer reach B.
		HistoryNode newNode = new HistoryNode(this, col, row, value, this.cursor);
		this.cursor.next = newNode;
		this.cursor = newNode;
	}
	//一つ戻す
	public final HistoryNode undo() {
		if (this.cursor == this.head) return null;
		HistoryNode node = this.cursor;
		this.cursor = this.cursor.prev;
		return node;
	}
	//一つ進む
	public final HistoryNode redo() {
		if (this.cursor.next == null) return null;
		this.cursor = this.cursor.next;
		return this.cursor;
	}
	//現在の位置を返す
	public final HistoryNode current() {
		return this.cursor;
	}
	//先頭の位置を返す
	public final HistoryNode root() {
		return this.head;
	}
}
