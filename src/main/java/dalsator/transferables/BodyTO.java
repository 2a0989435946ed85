/*
 * Carries one body-measurement record: an id plus five float sizes, with plain getters and
 * setters. Nothing is validated, so negative or NaN values pass through unchanged. Fields that are
 * never set keep the Java default of 0.
 */
package dalsator.transferables;

/**
 * Transferable object for body size specification
 */
public class BodyTO {
    private long id;
    private float taille;
    private float poitrine;
    private float bras;
    private float cuisses;
    private float hanche;

    public float getBras() {
        return bras;
    }

    public void setBras(float bras) {
        this.bras = bras;
    }

    public float getCuisses() {
        return cuisses;
    }

    public void setCuisses(float cuisses) {
        this.cuisses = cuisses;
    }

    public float getHanche() {
        return hanche;
    }

    public void setHanche(float hanche) {
        this.hanche = hanche;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public float getPoitrine() {
        return poitrine;
    }

    public void setPoitrine(float poitrine) {
        this.poitrine = poitrine;
    }

    public float getTaille() {
        return taille;
    }

    public void setTaille(float taille) {
        this.taille = taille;
    }


}
