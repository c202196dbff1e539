/*
 * Abstract data-access contract over Model: open and close around row-level insert, delete,
 * update, listing and lookup by id, with cursorToModel left to subclasses to turn a cursor row
 * into a model.
 */
package com.dorviria.database;

import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

public abstract class PatternDAO {
	public abstract void open() throws SQLException;
	public abstract void close();
	public abstract long insert(Model model);
	public abstract int delete(long id);
	public abstract int update(Model model);
	public abstract ArrayList<Model> getAll();
	public abstract Model findById(long id);
	protected abstract Model cursorToModel(Cursor c);
}
