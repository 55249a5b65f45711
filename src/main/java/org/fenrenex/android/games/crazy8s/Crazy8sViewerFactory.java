/*
 * Builds the Android viewer for a Crazy Eights model from the activity's game preferences, the
 * shared executor and the model. It registers the viewer on the activity before returning it, so
 * the activity holds the same viewer the caller receives.
 */
package org.fenrenex.android.games.crazy8s;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.execute.ThrottledExecutor;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.viewer.Viewer;
import org.fenrenex.game.viewer.ViewerFactory;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;

public class Crazy8sViewerFactory implements ViewerFactory<Crazy8sModel>{
	private final FenreNexActivity activity;
	private final ThrottledExecutor executor;

	public Crazy8sViewerFactory(FenreNexActivity activity, 
        ThrottledExecutor executor) {
    	this.activity = activity;
    	this.executor = executor;
    }
	
	@Override
	public Viewer createViewer(Crazy8sModel model, int seatPos, PlayerInfo myInfo) {
		GamePreferences preferences = activity.getGameApplication().getPreferences();
		AndroidCrazy8sViewer viewer = new AndroidCrazy8sViewer(activity, preferences, executor, model);
		activity.setViewer(viewer);
    	return viewer;
	}
}
