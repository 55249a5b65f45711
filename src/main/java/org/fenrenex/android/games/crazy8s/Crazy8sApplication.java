/*
 * Crazy8s application setup for the shared game framework. The constructor fixes which preferences
 * the user may edit and sets the default game delay to zero. The override methods supply the
 * Crazy8s variant class, config, viewer factory, end-game panel, scenario actuator and robot
 * names. Hint visualizers are chosen by move type. For PlayCard and TakeCards moves the viewer is
 * cast to AndroidCrazy8sViewer, so those hints need that viewer.
 */
package org.fenrenex.android.games.crazy8s;

import android.content.Context;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.GameViewer;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.crazy8s.test.Crazy8sScenarioActuator;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.play.HintVisualizer;
import org.fenrenex.android.view.ViewProvider;
import org.fenrenex.execute.ThrottledExecutor;
import org.fenrenex.game.config.GameConfig;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.viewer.ViewerFactory;
import org.fenrenex.games.card.crazy8s.Crazy8sConfig;
import org.fenrenex.games.card.crazy8s.Crazy8sVariant;
import org.fenrenex.games.card.crazy8s.move.PlayCard;
import org.fenrenex.games.card.crazy8s.move.TakeCards;

public class Crazy8sApplication extends GameApplication {

	/**
	 * Holds four entries, one per seat. The first entry belongs to seat 0, which the viewer labels
	 * from the player's own info instead.
	 */
	private static final String[] DROID_NAMES = { "", "Cassie", "Amber", "Fred" };
    
	public Crazy8sApplication() {
		super();
		GamePreferences preferences = getPreferences();
		// Animation speed and card size can be edited by the user, while the game delay is locked.
		preferences.setEditable("animationSpeed", true);
		preferences.setEditable("gameDelay", false);
		preferences.setEditable("cardSize", true);
		preferences.setDefaultGameDelay(0);
	}

	@Override
	public Class<? extends Enum<?>> getVariantClass() {
		return Crazy8sVariant.class;
	}

	@Override
	public GameConfig createConfig() {
		return new Crazy8sConfig(getVersion());
	}

	@Override
	public ViewerFactory<?> createViewerFactory(FenreNexActivity activity, ThrottledExecutor executor) {
		return new Crazy8sViewerFactory(activity, executor);
	}

	@Override
	public ViewProvider createEndGamePanel(FenreNexActivity activity) {
		return new Crazy8sEndGamePanel(activity);
	}
	
	@Override
	public MoveHandler createScenarioActuator() {
		return new Crazy8sScenarioActuator(this);
	}

	@Override
	public HintVisualizer createHintVisualizer(Context context, GameViewer viewer, Move move) {
		// Any other move type falls through to the framework's default visualizer.
		if (move instanceof PlayCard) {
			return new PlayCardVisualizer((AndroidCrazy8sViewer) viewer, (PlayCard) move);
		} else if (move instanceof TakeCards) {
			return new TakeCardsVisualizer((AndroidCrazy8sViewer) viewer, (TakeCards) move);
		}
		return super.createHintVisualizer(context, viewer, move);
	}

	@Override
	public String[] getDefaultRobotNames() {
		return DROID_NAMES;
	}
	
	@Override
	public String getPublicKey() {
        return "YOUR_LICENSE_PUBLIC_KEY";
	}
}
