package org.fenrenex.android.card;

import android.content.DialogInterface;
import android.view.View;

import org.fenrenex.android.GameViewer;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.animation.AnimationQueue;
import org.fenrenex.android.view.MessageDialog;
import org.fenrenex.execute.ThrottledExecutor;
import org.fenrenex.game.viewer.CurrentPlayerAware;
import org.fenrenex.game.viewer.Viewer;

/**
 * The viewer of a card game on a CardTable. At the end of a game, once the animations are done,
 * it shows the application's end-of-game panel in a dialog; its button goes on.
 */
public abstract class CardGameViewer<T extends CardTable> implements GameViewer, Viewer, CurrentPlayerAware {

    private final FenreNexActivity activity;

    private final ThrottledExecutor executor;

    private final T table;

    private MessageDialog endGameDialog;

    public CardGameViewer(FenreNexActivity activity, ThrottledExecutor executor, T table) {
        this.activity = activity;
        this.executor = executor;
        this.table = table;
    }

    public T getTable() {
        return table;
    }

    public FenreNexActivity getActivity() {
        return activity;
    }

    public ThrottledExecutor getExecutor() {
        return executor;
    }

    @Override
    public View getView() {
        return table;
    }

    @Override
    public AnimationQueue getAnimationQueue() {
        return table.getAnimationQueue();
    }

    @Override
    public void showCurrentPlayer(int seat) {
        table.setCurrentPlayer(seat);
    }

    public void showWinner(int seat) {
        table.setCurrentPlayer(seat);
    }

    /**
     * @param redraw whether the game had ended before (a loaded game); the panel shows either way
     */
    public void gameEnded(boolean redraw) {
        getAnimationQueue().add(null, new Runnable() {
            @Override
            public void run() {
                preEndGameDialog();
                endGameDialog = new MessageDialog(activity, 1);
                endGameDialog.setContent(activity.getGameApplication().createEndGamePanel(activity).getView());
                endGameDialog.setButtonText(0, android.R.string.ok);
                endGameDialog.setCancelable(false);
                endGameDialog.setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endGameDialog = null;
                        postEndGameDialog();
                    }
                });
                endGameDialog.show();
            }
        });
    }

    /** Runs just before the end-of-game dialog shows. */
    protected void preEndGameDialog() {
    }

    /** Runs when the end-of-game dialog is closed. */
    protected void postEndGameDialog() {
    }

    @Override
    public void dispose() {
        table.dispose();
        if (endGameDialog != null) {
            endGameDialog.dismiss();
            endGameDialog = null;
        }
    }
}
