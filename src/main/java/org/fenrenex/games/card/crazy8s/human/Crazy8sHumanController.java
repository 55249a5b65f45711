/*
 * Connects a local human player's viewer to the shared game context. The constructor subscribes to
 * game and lifecycle events, installs a delegate that turns viewer input into moves, and then
 * draws whatever state the model already holds. Input is checked locally with a Crazy8sRules built
 * on the context's model before a PlayCard or TakeCards move is submitted. Lifecycle callbacks
 * push model changes back to the viewer and replay each finished move on it through its
 * move-handler methods. All subscriptions go into one manager so that dispose can cancel them
 * together.
 */
package org.fenrenex.games.card.crazy8s.human;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.event.SubscriptionManager;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.controller.Controller;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.controller.client.PlayerManager;
import org.fenrenex.game.lifecycle.GameAdapter;
import org.fenrenex.game.lifecycle.LifecycleAdapter;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.games.card.crazy8s.Crazy8sRules;
import org.fenrenex.games.card.crazy8s.move.PlayCard;
import org.fenrenex.games.card.crazy8s.move.TakeCards;

public class Crazy8sHumanController implements Controller {

    private final ControllerContext context;

    private final Crazy8sRules rules;

    private final PlayerManager playerManager;

    private final SubscriptionManager subscriptionManager;

    public Crazy8sHumanController(ControllerContext context) {
        this.context = context;
        // Player info updates from the context are passed straight to the viewer.
        this.playerManager = new PlayerManager(context) {

            @Override
            public void setPlayer(int seat, PlayerInfo playerInfo) {
                Crazy8sHumanController.this.getViewer().setPlayerInfo(seat, playerInfo);
            }
        };
        // Must come after the context is assigned, because getModel reads the model from the
        // context.
        this.rules = new Crazy8sRules(getModel());
        this.subscriptionManager = new SubscriptionManager();

        manageInitiative(context);
        manageUserActions(context);
        manageLifeCycle(context);
        // Runs last, once the listeners and the delegate are in place, so a game already under way
        // or already ended is shown as soon as the controller is created.
        initializeViewer();
    }

    @Override
    public ControllerContext getControllerContext() {
        return context;
    }

    @Override
    public Crazy8sViewer getViewer() {
        return (Crazy8sViewer) context.getViewer();
    }

    Crazy8sModel getModel() {
        return (Crazy8sModel) context.getModel();
    }

    Crazy8sRules getRules() {
        return rules;
    }

    private void manageInitiative(final ControllerContext context) {
        subscriptionManager.add(context.subscribeGameListener(new GameAdapter() {

            @Override
            public void moveAllowed() {
                // An allowed move becomes a prompt on the viewer to pick a card.
                Crazy8sHumanController.this.getViewer().startPlayCard();
            }

            @Override
            public void moveExecuted(PlayerMove playerMove) {
                // Failed moves are only logged; the viewer is not updated for them here.
                if (!playerMove.isSuccessful())
                    System.err.println("Warning, move failed: " + playerMove);
            }

            @Override
            public void playSuspended() {
                // This controller does not handle suspended play, so it raises a RuntimeException
                // instead.
                throw new RuntimeException("play suspended?");
            }
        }));
    }

    private void manageUserActions(final ControllerContext context) {
        Crazy8sViewer.Delegate delegate = new Crazy8sViewer.Delegate() {

            @Override
            public boolean playCard(Card card, int cardIndex, Suit designatedSuit) {
                // Returns true only when a move was submitted, and false when no move is allowed
                // or the local rules reject the card.
                if (!context.isMoveAllowed())
                    return false;
                MoveResult result = getRules().movePlayCard(context.getSeat(), card, cardIndex, designatedSuit);
                if (result.isSuccessful()) {
                    context.submitMove(new PlayCard(card, cardIndex, designatedSuit));
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void resumePlay() {
                context.resumePlay();
            }

            @Override
            public void continueGame() {
                context.continueGame();
            };

            @Override
            public boolean takeCards() {
                // A take count of zero means a voluntary draw, which is sent as one card; with two
                // cards pending, TakeCards(2) is submitted.
                int takeCount = getModel().getTakeCount();
                if (takeCount == 0)
                    takeCount = 1;
                if (!context.isMoveAllowed())
                    return false;
                MoveResult result = getRules().moveTakeCards(context.getSeat(), takeCount);
                if (result.isSuccessful()) {
                    context.submitMove(new TakeCards(takeCount));
                    return true;
                } else {
                    return false;
                }
            }
        };
        getViewer().setDelegate(delegate);
    }

    private void manageLifeCycle(final ControllerContext context) {
        subscriptionManager.add(context.subscribeLifecycleListener(new LifecycleAdapter() {

            @Override
            protected void gameStarted() {
                Crazy8sHumanController.this.gameStarted();
            }

            @Override
            protected void gameEnded() {
                Crazy8sHumanController.this.gameEnded();
            }

            @Override
            protected void moveStarted() {
                Crazy8sHumanController.this.moveStarted();
            }

            @Override
            protected void moveEnded() {
                Crazy8sHumanController.this.moveEnded();
            };

        }));
    }

    void gameStarted() {
        Crazy8sModel model = getModel();
        Crazy8sViewer viewer = getViewer();
        viewer.setDiscardTop(model.getDiscardTop(), model.getCurrentSuit());
        // Seat 0 is filled from getCards and the other seats from getFinalHand.
        viewer.setPlayerCards(0, model.getCards(0));
        for (int seat = 1; seat < Crazy8sRules.SEAT_COUNT; seat++) {
            viewer.setPlayerCards(seat, model.getFinalHand(seat));
        }
        for (int seat = 0; seat < Crazy8sRules.SEAT_COUNT; seat++) {
            viewer.clearLabelDetails(seat);
        }
        viewer.showDirection(model.isClockwise());
    }

    void gameEnded() {
        // The seat shown as winner is whichever seat is current when the game ends.
        getViewer().showWinner(getModel().getCurrentPlayer());
        getViewer().gameEnded(false);
    }

    void moveEnded() {
        Crazy8sModel model = getModel();
        // ...and now execute the move on the viewer
        PlayerMove lastMove = model.getLastMove();
        // The viewer implements the move handler, so the same move object the rules validated
        // replays itself onto the view for the seat that made it.
        int seat = lastMove.getSeat();
        lastMove.getMove().handle(seat, getViewer());

        // Refreshed after every move, because the move just played may have changed the direction.
        getViewer().showDirection(model.isClockwise());
    }

    void moveStarted() {
        Crazy8sModel model = getModel();
        getViewer().showCurrentPlayer(model.getCurrentPlayer());
    }

    @Override
    public void dispose() {
        // Subscriptions are cancelled first, so no game or lifecycle callback reaches the viewer
        // after it is disposed.
        subscriptionManager.cancelSubscriptions();
        playerManager.dispose();
        getViewer().dispose();
        context.dispose();
    }

    private void initializeViewer() {
        Crazy8sModel model = getModel();
        Crazy8sViewer viewer = getViewer();

        // Stage NONE leaves the viewer untouched. Stage GAME draws every seat's final hand and the
        // ended view with redraw set to true. Any other stage is treated as a game in progress and
        // goes through gameStarted plus the current-player marker.
        if (model.getStage() == Stage.NONE) {
            return;
        }
        if (model.getStage() == Stage.GAME) {
            viewer.setDiscardTop(model.getDiscardTop(), model.getCurrentSuit());
            for (int seat = 0; seat < Crazy8sRules.SEAT_COUNT; seat++) {
                viewer.setPlayerCards(seat, model.getFinalHand(seat));
            }
            viewer.gameEnded(true);
        } else {
            gameStarted();
            viewer.showCurrentPlayer(model.getCurrentPlayer());
        }
        // Reached for both stages that are drawn, so the direction is shown even after the game
        // has ended.
        viewer.showDirection(model.isClockwise());
    }
}
