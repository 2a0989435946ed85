/*
 * Serializable carrier for one weighing: row id, owning user's id, a time as a long, weight, BMI,
 * a comment, a uuid and a period flag. Each field has a plain getter and setter that store or
 * return the value unchecked. Data extends it with a sync flag.
 */
package dalsator.transferables;

import java.io.Serializable;

/**
 * Transferable object for one weighing
 */
public class DataTO implements Serializable {
    /**
     * Declared explicitly so the serialized form keeps the same version id when fields are added.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private long userid;
    private long dateTime;
    private float weight;
    private float bmi;
    private String comment;
    private String uuid;
    /**
     * Kept as an int; its getter keeps the is-prefix but returns that int.
     */
    private int onPeriod;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int isOnPeriod() {
        return onPeriod;
    }

    public void setOnPeriod(int onPeriod) {
        this.onPeriod = onPeriod;
    }
}
