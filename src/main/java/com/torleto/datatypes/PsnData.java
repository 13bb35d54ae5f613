/*
 * Mutable holder for a PSN profile summary: id, level, per-tier trophy counts, avatar image and a
 * percentage, plus an achieved flag. Every profile value is a String reached only through its
 * getter and setter. Level, id and counts start as "0", and image and percentage start as empty
 * strings, so the getters return null only after a setter was given null.
 */
package com.torleto.datatypes;

public class PsnData {
    /**
     * Level and trophy counts are kept as text, so any arithmetic needs a parse first; the "0"
     * defaults parse cleanly.
     */
    private String psnId = "0";
    private String psnLevel = "0";
    private String psnPlatinum = "0";
    private String psnGold = "0";
    private String psnSilver = "0";
    private String psnBronze = "0";
    private String psnImage = "";
    private String psnPercentage = "";
    /**
     * The flag is public as well as wrapped by isConseguido/setConseguido, so code can change it
     * without going through the setter.
     */
    public boolean conseguido=false;

    public boolean isConseguido() {
        return conseguido;
    }

    public void setConseguido(boolean conseguido) {
        this.conseguido = conseguido;
    }

    public String getPsnImage() {
        return psnImage;
    }

    public void setPsnImage(String psnImage) {
        this.psnImage = psnImage;
    }

    public String getPsnPercentage() {
        return psnPercentage;
    }

    public void setPsnPercentage(String psnPercentage) {
        this.psnPercentage = psnPercentage;
    }

    public String getPsnPlatinum() {
        return psnPlatinum;
    }

    public void setPsnPlatinum(String psnPlatinum) {
        this.psnPlatinum = psnPlatinum;
    }

    public String getPsnGold() {
        return psnGold;
    }

    public void setPsnGold(String psnGold) {
        this.psnGold = psnGold;
    }

    public String getPsnSilver() {
        return psnSilver;
    }

    public void setPsnSilver(String psnSilver) {
        this.psnSilver = psnSilver;
    }

    public String getPsnBronze() {
        return psnBronze;
    }

    public void setPsnBronze(String psnBronze) {
        this.psnBronze = psnBronze;
    }

    public String getPsnLevel() {

        return psnLevel;
    }

    public void setPsnLevel(String psnLevel) {
        this.psnLevel = psnLevel;
    }

    public String getPsnId() {

        return psnId;
    }

    public void setPsnId(String psnId) {
        this.psnId = psnId;
    }


}
