/*
 * Serializable profile record: id, name, password, birth date as a long, height, sex and unit.
 * Each has a getter and setter that store or return the value unchecked; User adds a goal on top
 * of it.
 */
package dalsator.transferables;

import java.io.Serializable;

/**
 * Transferable object for a user's profile
 */
public class UserInfoTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays -1 until the profile is saved, since User's constructor sets it so.
     */
    private long id;
    private String name;
    private String password;
    private long birthDate;
    private float height;
    /**
     * Sex and unit are int codes; ProfileScreensTest expects 1 for both after creating a male,
     * imperial profile.
     */
    private int sex;
    private int unit;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
