// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.ArrayList;
import java.util.List;

/**
 * A group laid out in rows of cells. A new row starts from the table's defaults, and a new cell
 * from its row's settings. Alignment bits: center 1, top 2, bottom 4, left 8, right 16.
 */
public class Table extends Group {
	private static final int CENTER = 1, TOP = 2, BOTTOM = 4, LEFT = 8, RIGHT = 16;

	/** The settings of one cell, or of a row or the table's defaults; setters chain. */
	public static class Cell implements Cloneable {
		private Actor actor;
		private int row, colspan = 1, align = CENTER;
		private float width, height, padTop, padLeft, padBottom, padRight;
		private float spaceTop, spaceLeft, spaceBottom, spaceRight;
		private boolean expandX, expandY, fillX, fillY;

		public Cell width(float width) {
			this.width = width;
			return this;
		}

		public Cell height(float height) {
			this.height = height;
			return this;
		}

		public Cell pad(float pad) {
			return pad(pad, pad, pad, pad);
		}

		public Cell pad(float top, float left, float bottom, float right) {
			padTop = top;
			padLeft = left;
			padBottom = bottom;
			padRight = right;
			return this;
		}

		public Cell space(float space) {
			return space(space, space, space, space);
		}

		public Cell space(float top, float left, float bottom, float right) {
			spaceTop = top;
			spaceLeft = left;
			spaceBottom = bottom;
			spaceRight = right;
			return this;
		}

		public Cell colspan(int colspan) {
			this.colspan = colspan;
			return this;
		}

		public Cell expand() {
			expandX = expandY = true;
			return this;
		}

		public Cell expandX() {
			expandX = true;
			return this;
		}

		public Cell fill() {
			fillX = fillY = true;
			return this;
		}

		public Cell fillX() {
			fillX = true;
			return this;
		}

		public Cell fillY() {
			fillY = true;
			return this;
		}

		public Cell top() {
			return align(align & ~(BOTTOM | CENTER) | TOP);
		}

		public Cell left() {
			return align(align & ~(RIGHT | CENTER) | LEFT);
		}

		public Cell bottom() {
			return align(align & ~(TOP | CENTER) | BOTTOM);
		}

		public Cell center() {
			return align(CENTER);
		}

		public Cell align(int align) {
			this.align = align;
			return this;
		}

		private Cell copy(Actor actor, int row) {
			try {
				Cell cell = (Cell) clone();
				cell.actor = actor;
				cell.row = row;
				return cell;
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}

		private float prefWidth() {
			return (width > 0 ? width : actor.width) + padLeft + padRight + spaceLeft + spaceRight;
		}

		private float prefHeight() {
			return (height > 0 ? height : actor.height) + padTop + padBottom + spaceTop + spaceBottom;
		}
	}

	private final Cell defaults = new Cell();
	private final List<Cell> cells = new ArrayList<>();
	private Cell rowDefaults;
	private int rows, align = CENTER;
	private float padTop, padLeft, padBottom, padRight;

	public Table() {
	}

	public Table(Skin skin) {
	}

	/** The settings that every new row starts from. */
	public Cell defaults() {
		return defaults;
	}

	/** Starts a new row; its settings go to the cells added to it. */
	public Cell row() {
		rowDefaults = defaults.copy(null, ++rows);
		return rowDefaults;
	}

	public Cell add(Actor actor) {
		Cell cell = (rowDefaults != null ? rowDefaults : defaults).copy(actor, rows);
		cells.add(cell);
		addActor(actor);
		return cell;
	}

	public Table center() {
		align = CENTER;
		return this;
	}

	public Table top() {
		align = align & ~(BOTTOM | CENTER) | TOP;
		return this;
	}

	public Table left() {
		align = align & ~(RIGHT | CENTER) | LEFT;
		return this;
	}

	public Table pad(float pad) {
		return pad(pad, pad, pad, pad);
	}

	public Table pad(float top, float left, float bottom, float right) {
		padTop = top;
		padLeft = left;
		padBottom = bottom;
		padRight = right;
		return this;
	}

	public Table width(float width) {
		this.width = width;
		return this;
	}

	/** Grows the table to hold its rows: the widest row across, the rows' heights summed. */
	public void pack() {
		float rowWidth = 0, rowHeight = 0, maxWidth = 0, sumHeight = 0;
		int row = -1;
		for (Cell cell : cells) {
			if (cell.row != row) {
				maxWidth = Math.max(maxWidth, rowWidth);
				sumHeight += rowHeight;
				rowWidth = rowHeight = 0;
				row = cell.row;
			}
			rowWidth += cell.prefWidth();
			rowHeight = Math.max(rowHeight, cell.prefHeight());
		}
		width = Math.max(width, Math.max(maxWidth, rowWidth) + padLeft + padRight);
		height = Math.max(height, sumHeight + rowHeight + padTop + padBottom);
	}

	@Override
	public void clear() {
		super.clear();
		cells.clear();
		rowDefaults = null;
		rows = 0;
	}
}
