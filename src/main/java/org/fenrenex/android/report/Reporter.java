package org.fenrenex.android.report;

import java.util.List;

import org.fenrenex.game.model.GameModel;

/**
 * What a problem report takes from the running game: the pictures of the table and the model.
 */
public interface Reporter {

	/** @return The screenshots of the table, oldest first; never empty */
	List<Screenshot> getScreenshots();

	/** @return The model of the running game, or null */
	GameModel<?, ?, ?> getGameModel();
}
