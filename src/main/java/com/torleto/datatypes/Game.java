/*
 * Holds one game's id, name and cover. Fields start as 0 and a single space rather than null.
 */
package com.torleto.datatypes;

public class Game {

	public int _id=0;
	public String NOMBRE= " ";
	public String CARATULA=" ";

	public int getId() {
		return _id;
	}

	public String getNombre() {
		return NOMBRE;
	}
	
	public String getCaratula() {
		return CARATULA;
	}
}
