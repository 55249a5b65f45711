package org.fenrenex.game.rating;

/**
 * Builds the result of a game or match from the model at its end.
 * 
 * @param <M> the game model
 */
public interface ResultCalculator<M> {

	ContestResult calculateResult(M model);
}
