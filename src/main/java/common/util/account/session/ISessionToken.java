package common.util.account.session;

/**
 * An account's session at the game server; the session id goes with each call made for the account.
 */
public interface ISessionToken extends IAccountToken {

    /** @return the session id, or null when the account is offline */
    String getSessionId();
}
