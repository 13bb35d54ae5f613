/*
 * Plain record for one cheat entry. Its public fields hold the game id, title, text, cover image,
 * game name and cheat type id, and the getters return them unchanged.
 */
package com.torleto.datatypes;

public class Cheat {
    public int _id;
    public int id_juego;
    public String titulo;
    public String texto;
    public String caratula;
    public String juego;
    public int id_tipo_cheat;
    public int getId_juego() {
        return id_juego;
    }
    public String getTitulo() {
        return titulo;
    }
    public String getTexto() {
        return texto;
    }
    public int getId_tipo_cheat() {
        return id_tipo_cheat;
    }
    public String getJuego() {
        return juego;
    }
    public String getCaratula() { return caratula; }


}
