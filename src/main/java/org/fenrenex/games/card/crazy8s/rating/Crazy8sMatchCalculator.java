/*
 * Produces the per-match result for a Crazy Eights model by handing the model to
 * Crazy8sMatchResult.
 */
package org.fenrenex.games.card.crazy8s.rating;

import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.ResultCalculator;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;

public class Crazy8sMatchCalculator implements
		ResultCalculator<Crazy8sModel> {

	@Override
	public ContestResult calculateResult(Crazy8sModel model) {
		return new Crazy8sMatchResult(model);
	}
}
