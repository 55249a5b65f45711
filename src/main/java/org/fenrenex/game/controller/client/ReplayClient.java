/*
 * Serves a seat's controller from a model handed in at construction, so a viewer can show it with
 * no running game behind it. Listener subscriptions keep no listener and return one shared
 * subscription, so a controller that cancels them, for example through a SubscriptionManager,
 * works as it would against a live context. Move submission and the play-flow commands return
 * without effect.
 */
package org.fenrenex.game.controller.client;

import org.fenrenex.event.Subscription;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.lifecycle.GameAdapter;
import org.fenrenex.game.lifecycle.StageController;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.viewer.Viewer;

/**
 * The context of a seat that shows a recorded model: no moves are allowed and no events come.
 */
public class ReplayClient implements ControllerContext {

    /**
     * Shared by both subscribe methods; cancelling it does nothing because no listener was ever
     * stored.
     */
    private static final Subscription NONE = new Subscription() {
        @Override
        public void cancel() {
        }
    };

    private final GameModel<?, ?, ?> model;

    private final int seat;

    private final Viewer viewer;

    public ReplayClient(GameModel<?, ?, ?> model, int seat, Viewer viewer) {
        this.model = model;
        this.seat = seat;
        this.viewer = viewer;
    }

    @Override
    public GameModel<?, ?, ?> getModel() {
        return model;
    }

    @Override
    public int getSeat() {
        return seat;
    }

    @Override
    public Viewer getViewer() {
        return viewer;
    }

    /** @return null: a record does not say who played */
    @Override
    public PlayerInfo getPlayer(int seat) {
        return null;
    }

    @Override
    public Subscription subscribeGameListener(GameAdapter listener) {
        return NONE;
    }

    @Override
    public Subscription subscribeLifecycleListener(StageController listener) {
        return NONE;
    }

    @Override
    public boolean isMoveAllowed() {
        // Always false, so a controller that checks before submitting never sends a move here.
        return false;
    }

    @Override
    public void submitMove(Move move) {
    }

    @Override
    public void resumePlay() {
    }

    @Override
    public void continueGame() {
    }

    @Override
    public void dispose() {
    }
}
