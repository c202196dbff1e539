/*
 * Declares only getId; subclasses supply the id, and no state lives here.
 */
package com.dorviria.database;

/**
 * Root of the rows the DAOs store and read back; every model is known by its row id.
 */
public abstract class Model {
	public abstract long getId();
}
