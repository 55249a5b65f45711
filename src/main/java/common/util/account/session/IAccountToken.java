package common.util.account.session;

/**
 * Names an account at the game server.
 */
public interface IAccountToken {

    /** @return the account id, or null for the offline account */
    String getAccountId();
}
