/*
 * Record for one achievement, with public fields for cheat id, game id, title, text, game name and
 * an integer score, each also returned by a matching getter.
 */
package com.torleto.datatypes;

public class Logro {
	public int id_cheat;
	public int id_juego;
	public String titulo;
	public String  texto;
	public String  juego;
	public int puntuacion;
	public int getId_cheat() {
		return id_cheat;
	}
	public int getId_juego() {
		return id_juego;
	}
	public String getTitulo() {
		return titulo;
	}
	public String getTexto() {
		return texto;
	}
	public String getJuego() {
		return juego;
	}
	public int getPuntuacion() {
		return puntuacion;
	}
	  
	

}
