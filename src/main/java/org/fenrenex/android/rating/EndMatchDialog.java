/*
 * Shown when a match has ended: the local player's result (GameApplication.getMatchResultText)
 * and the ratings as they stand after the match.
 */
package org.fenrenex.android.rating;

import android.content.Context;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.R;
import org.fenrenex.android.view.MessageDialog;
import org.fenrenex.game.rating.ILocalSession;
import org.fenrenex.gamestore.client.RatingManager;
import org.fenrenex.match.Match;
import org.fenrenex.match.MatchResult;

import common.util.account.session.ISessionToken;

/**
 * The ratings are read from the rating store for the session token once, here, so the table shows
 * them as they stood when the dialog was built; the result text comes from the contest result of
 * the given match result.
 */
public class EndMatchDialog extends MessageDialog {

	public EndMatchDialog(Context context, ISessionToken sessionToken, long gameId, ILocalSession localSession,
			RatingManager ratingStore, MatchResult result, Match match) {
		super(context, 1);
		GameApplication app = (GameApplication) context.getApplicationContext();
		setTitle(R.string.g4a_endMatchTitle);
		setMessageText(app.getMatchResultText(context.getResources(), result.getContestResult()));
		// The table is built by the same method RatingsDialog uses, so both dialogs list ratings
		// alike.
		setContent(RatingsDialog.createTable(context, ratingStore.getRatings(sessionToken)));
		// Button index 0 is the only button labelled here.
		setButtonText(0, R.string.g4a_acceptButton);
	}
}
