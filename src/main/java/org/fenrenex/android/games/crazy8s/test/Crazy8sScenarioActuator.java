/*
 * Replays moves as touch input: each Crazy8sMoveHandler call becomes a drag on the Crazy 8s table,
 * sent through the application's scenario runner rather than by changing the model directly. Both
 * methods return null rather than a MoveResult.
 */
package org.fenrenex.android.games.crazy8s.test;

import android.graphics.Point;

import org.fenrenex.android.R;
import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.crazy8s.AndroidCrazy8sViewer;
import org.fenrenex.android.games.crazy8s.Crazy8sApplication;
import org.fenrenex.android.games.crazy8s.Crazy8sTable;
import org.fenrenex.android.sprite.Sprite;
import org.fenrenex.android.test.DroidScenarioRunner;
import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.games.card.crazy8s.Crazy8sRules;
import org.fenrenex.games.card.crazy8s.move.Crazy8sMoveHandler;

public class Crazy8sScenarioActuator implements Crazy8sMoveHandler
{
    final private DroidScenarioRunner runner;

    public Crazy8sScenarioActuator(Crazy8sApplication application)
    {
        runner = application.getScenarioRunner();
    }

    @Override
    public MoveResult movePlayCard(int player, Card card, int cardIndex,
            Suit suitToSelect)
    {
        Crazy8sTable table = ((AndroidCrazy8sViewer) runner
                .getViewer()).getTable();
        // The sprite is chosen by cardIndex in hand 0, whatever the player argument is. The drag
        // starts at the sprite's position rather than its center, unlike moveTakeCards.
        Sprite cardSprite = table.getHandSprite(0, cardIndex);

        Point c1 = cardSprite.getPosition();
        Point c2 = table.getDiscardCenter();

        runner.touchDown(table, c1);
        runner.touchMove(table, c2);
        runner.touchUp(table, c2);

        // Playing a SELECT_SUIT card opens SelectSuitDialog, so the actuator waits for it, clicks
        // the button matching suitToSelect and waits until the dialog closes before returning.
        // suitToSelect must be non-null here, since switching on a null enum throws
        // NullPointerException.
        if (card.getFace() == Crazy8sRules.SELECT_SUIT)
        {
            runner.waitForDialog(SelectSuitDialog.class);
            switch (suitToSelect)
            {
            case SPADES:
                runner.click(R.id.g4a_selectSpadesButton);
                break;
            case HEARTS:
                runner.click(R.id.g4a_selectHeartsButton);
                break;
            case DIAMONDS:
                runner.click(R.id.g4a_selectDiamondsButton);
                break;
            case CLUBS:
                runner.click(R.id.g4a_selectClubsButton);
                break;
            }
            runner.waitForDialogDismiss();
        }

        return null;
    }

    @Override
    public MoveResult moveTakeCards(int player, int n)
    {
        Crazy8sTable table = ((AndroidCrazy8sViewer) runner
                .getViewer()).getTable();
        Sprite handSprite = table.getHandSprite(0, 0);
        Point c2 = handSprite.getCenter();
        Point c1 = table.getStockCenter();

        runner.touchDown(table, c1);
        runner.touchMove(table, c2);
        runner.touchUp(table, c2);

        return null;
    }

}
