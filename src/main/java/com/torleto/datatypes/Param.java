/*
 * Holds two strings, a database version and a date, with plain getters.
 */
package com.torleto.datatypes;

public class Param {

	public String dbversion;
	public String fecha;

	public String getDbversion() {
		return dbversion;
	}
	public String getFecha() {
		return fecha;
	}

}
