package engine.base.hub;

import java.util.List;

import org.fenrenex.game.lifecycle.StageController;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.PlayerMove;

/**
 * A running game as its observers (reports, ads) see it: its model, its moves and its lifecycle.
 */
public interface GameHub {

    void addListener(StageController listener);

    GameModel<?, ?, ?> getModel();

    List<List<PlayerMove>> getMoveHistory();
}
