package dalsator.transferables;

/**
 * Transferable object for an online account: its login, its password and the profile
 */
public class UserTO {
    private String name;
    private String password;
    private UserInfoTO info;

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setInfo(UserInfoTO info) {
        this.info = info;
    }
}
