/*
 * Android viewer that links the Crazy8s game engine to the on-screen Crazy8sTable. The engine
 * calls the move and set methods to animate plays, takes and direction changes on the table. The
 * table calls playCard and takeCards back when the human at seat 0 acts, and those calls are
 * passed on to the delegate. A human play is first checked with Crazy8sRules. An eight opens the
 * suit dialog, and suitSelected later replays the card stored at playIndex, so playIndex is the
 * state shared between the two calls. setDelegate must be called before any play, end-game or take
 * event, since the delegate is used without a null check.
 */
package org.fenrenex.android.games.crazy8s;

import android.content.res.Resources;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.card.CardGameViewer;
import org.fenrenex.android.card.CardTable;
import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.execute.ThrottledExecutor;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.games.card.crazy8s.Crazy8sRules;
import org.fenrenex.games.card.crazy8s.human.Crazy8sViewer;
import org.fenrenex.games.card.crazy8s.robot.Cristina;

public class AndroidCrazy8sViewer extends CardGameViewer<Crazy8sTable> implements
		Crazy8sTable.Delegate, SelectSuitDialog.Listener,
		Crazy8sViewer {
	/** The model */
	private final Crazy8sModel model;

	/** The game rules */
	private final Crazy8sRules rules;

	private Crazy8sViewer.Delegate delegate;

	private final SelectSuitDialog selectSuitDialog;

	/**
	 * Index in seat 0's hand of the card being played, kept so suitSelected can find the same card
	 * after the dialog closes.
	 */
	private int playIndex;

	public AndroidCrazy8sViewer(final FenreNexActivity activity,
			GamePreferences preferences, ThrottledExecutor executor, Crazy8sModel model) {
		super(activity, executor, new Crazy8sTable(activity, executor));
		getTable().setDelegate(this);
		this.model = model;
		this.rules = new Crazy8sRules(model);
		Resources resources = activity.getResources();
		// The dialog reports the chosen suit back through suitSelected, because this viewer is
		// passed as its listener.
		selectSuitDialog = new SelectSuitDialog(activity,
				resources.getString(R.string.select_suit),
				this) {
			@Override
			public Suit getHintSuit() {
				// The hint suit is whatever the Cristina robot would pick for the current model.
				Cristina cristina = new Cristina(getModel(), 0);
				return cristina.selectSuit();
			}
		};
	}

	Crazy8sModel getModel() {
		return model;
	}

	@Override
	public void setDelegate(Crazy8sViewer.Delegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void setPlayerInfo(int seat, PlayerInfo playerInfo) {
		CardTable table = getTable();
		// Seat 0 is labelled from the player's info, or "-" when there is none. The other seats
		// take the translated robot name at their seat index.
		if (seat == 0) {
			table.setPlayerName(seat,
					playerInfo == null ? "-" : playerInfo.getName(), false);
		} else {
			table.setPlayerName(
					seat,
					getActivity().getGameApplication()
							.getTranslatedRobotNames()[seat], true);
		}
	}

	@Override
	protected void preEndGameDialog() {
		// The current player is passed as the winner, followed by the final hand and hand points
		// of each of the four seats.
		int winner = model.getCurrentPlayer();
		getTable().gameEnded(winner, 
				model.getFinalHand(0),
				model.getPointsInHand(0),
				model.getFinalHand(1),
				model.getPointsInHand(1),
				model.getFinalHand(2),
				model.getPointsInHand(2),
				model.getFinalHand(3),
				model.getPointsInHand(3)
				);
	}

	@Override
	protected void postEndGameDialog() {
		// Runs once the end-game dialog has been dismissed and lets the engine go on to the next
		// game.
		delegate.continueGame();
	}

	@Override
	public MoveResult movePlayCard(final int seat, final Card card,
			final int discardIndex, Suit discardSuit) {
		final Crazy8sTable table = getTable();
		table.animatePlayCard(seat, card, discardIndex, discardSuit);
		
		// The take count and the last-card marker are posted to the executor instead of being set
		// directly. The last-card marker appears only when the model leaves this seat with exactly
		// one card.
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				table.setTakeCount(getModel().getTakeCount());
				if (model.getCardCount(seat) == 1) {
					table.showLastCard(seat);
				}
			}
		});
		return null;
	}

	@Override
	public MoveResult moveTakeCards(int seat, int count) {
		Cards cards = new Cards();
		Cards hand = getModel().getCards(seat);
		// The taken cards are the last count cards of the hand, so the model must already hold
		// them; e.g. a hand of 7 after taking 2 starts at index 5. A count of zero takes one card.
		int startIndex = hand.size() - Math.max(1, count);
		int n = Math.max(1, count);
		for (int i = 0; i < n; i++) {
			// Only seat 0 gets its real cards animated. Other seats get Card.UNKNOWN, so their
			// faces stay hidden.
			if (seat == 0) {
				cards.addCard(hand.getCard(startIndex + i));
			} else {
				cards.addCard(Card.UNKNOWN);
			}
		}
		getTable().animateTakeCards(seat, cards);
		return null;
	}

	@Override
	public void showDirection(boolean clockwise) {
		getTable().animateDirectionChange(clockwise);
	}

	@Override
	public void setDiscardTop(Card card, Suit discardSuit) {
		getTable().setDiscardTop(card, discardSuit);
	}

	@Override
	public void setPlayerCards(int seat, Cards cards) {
		getTable().setHandCards(seat, cards);
	}

	@Override
	public void startPlayCard() {
		final Crazy8sTable table = getTable();
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				table.setTakeCount(getModel().getTakeCount());
			}
		});
		
		// Enables card selection on the table after the take-count update has been posted.
		table.startPlayCard();
	}

	@Override
	public void clearLabelDetails(int seat) {
		getTable().clearLabelDetails(seat);
	}

	@Override
	public boolean playCard(final int index) {
		// Stored before validation so suitSelected can read it if the card turns out to be an
		// eight.
		playIndex = index;

		Card card = model.getCards(0).getCard(playIndex);

		// this will validate the play
		MoveResult moveResult = rules.movePlayCard(0, card, index,
				Suit.SPADES);
		if (!moveResult.isSuccessful()) {
			System.err.println("cannot play card: " + moveResult);
			return false;
		}

		// if the card is an 8, we must choose a suit to continue the game
		if (card.getFace() == Face.EIGHT) {
			selectSuitDialog.show();
		} else {
			// no suit needed, so play the card right away
			return delegate.playCard(card, playIndex, null);
		}
		// True here means the play is accepted but waits for a suit choice. The actual play
		// happens in suitSelected.
		return true;
	}

	@Override
	public boolean takeCards() {
		return delegate.takeCards();
	}

	@Override
	public void dispose() {
		super.dispose();
		// Closes a dialog that is still open, so it does not outlive the viewer.
		if (selectSuitDialog.isShowing()) {
			selectSuitDialog.dismiss();
		}
	}

	@Override
	public void suitSelected(Suit suit) {
		Card card = model.getCards(0).getCard(playIndex);
		if (!delegate.playCard(card, playIndex, suit)) {
			// play was rejected, let the player choose again
			startPlayCard();
		}
	}

}
