package org.fenrenex.android.report;

import java.util.ArrayList;

import org.fenrenex.game.model.GameModel;

/**
 * The recorded copies of a match's model, one per step, oldest first.
 */
public class GameHistory extends ArrayList<GameModel<?, ?, ?>> {

	private static final long serialVersionUID = 4470561843519733652L;
}
