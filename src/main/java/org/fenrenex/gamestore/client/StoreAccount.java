package org.fenrenex.gamestore.client;

import common.account.user.model.User;
import common.util.account.session.ISessionToken;
import engine.base.store.products.ProductSet;

/**
 * The player's account at the game server: online while it has a session there, otherwise the
 * offline ANONYMOUS account. The account is also its own session token.
 */
public class StoreAccount implements ISessionToken {

    /** The offline account: no account id, no session, no products. */
    public static final StoreAccount ANONYMOUS =
            new StoreAccount(new User(0, "player", "Player", null), null, null, new ProductSet(), 0);

    private final User user;

    private final String accountId;

    private final String sessionId;

    private final ProductSet products;

    private final int playCount;

    StoreAccount(User user, String accountId, String sessionId, ProductSet products, int playCount) {
        this.user = user;
        this.accountId = accountId;
        this.sessionId = sessionId;
        this.products = products;
        this.playCount = playCount;
    }

    public boolean isOnline() {
        return sessionId != null;
    }

    public boolean isLoggedIn() {
        return sessionId != null;
    }

    public ISessionToken getSessionToken() {
        return this;
    }

    /** @return the account id at the server, or null offline */
    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    /** @return the account's user; offline a local user with id 0 */
    public User getUser() {
        return user;
    }

    public ProductSet getProducts() {
        return products;
    }

    /** @return the number of matches the account has played at the server */
    public int getPlayCount() {
        return playCount;
    }
}
