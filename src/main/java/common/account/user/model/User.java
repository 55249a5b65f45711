package common.account.user.model;

/**
 * A player's account at the game server as the app knows it. Offline the app uses one local user,
 * with id 0.
 */
public class User {

    private final long id;

    private final String name;

    private final String displayName;

    private final String password;

    public User(long id, String name, String displayName, String password) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.password = password;
    }

    public long getId() {
        return id;
    }

    /** @return the account's login name */
    public String getName() {
        return name;
    }

    /** @return the name shown to other players */
    public String getDisplayName() {
        return displayName;
    }

    /** @return the password, or null for an account that signs in by device id */
    public String getPassword() {
        return password;
    }
}
