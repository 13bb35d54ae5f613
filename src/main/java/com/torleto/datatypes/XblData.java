/*
 * Mutable holder for one Xbox Live achievement row: game id, title, text, game name, score, image,
 * achievement text and an achieved flag. Every field is public and also has accessors. The game id
 * and score are Strings defaulting to "0", text fields start as a single space, and imagen starts
 * empty, so none is null until null is assigned.
 */
package com.torleto.datatypes;

public class XblData {
    public String id_juego = "0";
    public String titulo = " ";
    public String texto = " ";
    public String juego = " ";
    /**
     * The score is text, so adding points needs a parse first; the "0" default parses cleanly.
     */
    public String puntuacion = "0";
    public String imagen = "";
    /**
     * Stays a single space until setLogros is called or the field is assigned directly.
     */
    public String logros = " ";
    /**
     * The flag is public as well as wrapped by isConseguido/setConseguido, so it can be changed
     * without the setter.
     */
    public boolean conseguido=false;

    public boolean isConseguido() {
        return conseguido;
    }

    public void setConseguido(boolean conseguido) {
        this.conseguido = conseguido;
    }

    public String getLogros() {
       return logros;
    }

    public void setLogros(String logros) {
        this.logros = logros;
    }


    public String getImagen() {
        return imagen;
    }

    public String getId_juego() {
        return id_juego;
    }

    public void setId_juego(String id_juego) {
        this.id_juego = id_juego;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public void setJuego(String juego) {
        this.juego = juego;
    }

    public void setPuntuacion(String puntuacion) {
        this.puntuacion = puntuacion;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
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

    public String getPuntuacion() {
        return puntuacion;
    }


}
