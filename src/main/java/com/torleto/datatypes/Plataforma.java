/*
 * Platform record with id, name and description; getId_plataforma returns the _id field.
 */
package com.torleto.datatypes;

public class Plataforma {

	public int _id;
	public String NOMBRE;
	public String DESCRIPCION;

	public int getId_plataforma() {
		return _id;
	}
	public String getNombre() {
		return NOMBRE;
	}
	public String getDescripcion() {
		return DESCRIPCION;
	}

}
