package org.fenrenex.gamestore.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fenrenex.game.rating.ILocalSession;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.match.MatchResult;

import common.util.account.session.IAccountToken;
import common.util.account.session.ISessionToken;

/**
 * The rating stores of the accounts on this device. An account without a store of its own uses
 * the offline account's store.
 */
public class RatingManager {

    private final boolean syncOnline;

    private final Map<String, OfflineRatingStore> stores = new HashMap<String, OfflineRatingStore>();

    /**
     * @param syncOnline
     *            whether sync sends the results played offline to the game server
     */
    public RatingManager(boolean syncOnline) {
        this.syncOnline = syncOnline;
    }

    public void addStore(OfflineRatingStore store, StoreAccount account) {
        stores.put(account.getAccountId(), store);
    }

    private OfflineRatingStore getStore(String accountId) {
        OfflineRatingStore store = stores.get(accountId);
        return store != null ? store : stores.get(StoreAccount.ANONYMOUS.getAccountId());
    }

    public List<Rating> getRatings(IAccountToken token) {
        return getStore(token.getAccountId()).getRatings();
    }

    /**
     * Updates and saves the ratings of the result's account after a game, and after the match
     * too when it has ended.
     */
    public void update(MatchResult result) {
        getStore(result.getAccountId()).update(result);
    }

    /** Online, sends the results that the session recorded offline to the game server. */
    public void sync(ILocalSession session, ISessionToken token) {
        if (syncOnline && token.getSessionId() != null) {
            session.sendResults();
        }
    }
}
