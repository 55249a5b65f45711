/*
 * The player's ratings: one row per rating of the account's store, with its name and formatted
 * value.
 */
package org.fenrenex.android.rating;

import java.util.List;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.fenrenex.android.R;
import org.fenrenex.android.view.MessageDialog;
import org.fenrenex.game.rating.ILocalSession;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.gamestore.client.RatingManager;

import common.util.account.session.ISessionToken;

public class RatingsDialog extends MessageDialog {

	public RatingsDialog(Context context, ISessionToken sessionToken, long gameId, ILocalSession localSession,
			RatingManager ratingStore) {
		// Ratings are fetched once for the session token at construction; reopening the dialog is
		// what shows newer values.
		super(context, 1);
		setTitle(R.string.g4a_ratingsTitle);
		setContent(createTable(context, ratingStore.getRatings(sessionToken)));
		setButtonText(0, R.string.g4a_acceptButton);
	}

	/**
	 * A rating's name is the string "g4a_rating_<descriptor name>" if there is one, else the
	 * descriptor name.
	 */
	static View createTable(Context context, List<Rating> ratings) {
		Resources res = context.getResources();
		TableLayout table = new TableLayout(context);
		// Stretching column 0 lets the names take the spare width, which pushes the values to the
		// right edge.
		table.setColumnStretchable(0, true);
		// An empty list gives a table with no rows.
		for (Rating rating : ratings) {
			String name = rating.getDescriptor().getName();
			// getIdentifier returns 0 when the package has no such string resource, which the next
			// step uses to fall back to the raw descriptor name.
			int id = res.getIdentifier("g4a_rating_" + name, "string", context.getPackageName());
			TableRow row = new TableRow(context);
			addCell(row, id == 0 ? name : res.getString(id));
			// Value and unit are joined with no space, so a formatted value "12" with unit "%"
			// shows as "12%".
			addCell(row, rating.getFormattedValue() + rating.getDescriptor().getUnit());
			table.addView(row);
		}
		return table;
	}

	private static void addCell(TableRow row, String text) {
		TextView cell = new TextView(row.getContext());
		cell.setText(text);
		// The size is in scaled pixels, so it follows the user's font-size setting.
		cell.setTextSize(18);
		row.addView(cell);
	}
}
