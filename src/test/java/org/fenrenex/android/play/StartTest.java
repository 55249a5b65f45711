package org.fenrenex.android.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.fenrenex.android.Play;
import org.fenrenex.android.card.CardContainer;
import org.fenrenex.android.card.CardSprite;
import org.fenrenex.android.games.crazy8s.Crazy8sTable;
import org.fenrenex.card.Card;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Crazy8sApplication from the manifest, GamePlayActivity, a dealt table.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartDealsANewOfflineMatch() {
        GamePlayActivity activity = Play.start();

        assertTrue(activity.getStateMachine().isInState(PlayState.PLAYING));
        assertEquals(-1, activity.getGameApplication().getMatch().getMatchId());
        assertFalse(activity.getGameApplication().getStoreAccount().isOnline());
        Crazy8sModel model = Play.untilSeat0Moves(activity);
        Crazy8sTable table = Play.table(activity);
        for (int i = 0; i < model.getCardCount(0); i++) {
            CardSprite sprite = table.getHandSprite(0, i);
            assertEquals(model.getCards(0).get(i), sprite.getCard());
        }
        for (int seat = 1; seat < 4; seat++) {
            assertEquals(model.getCardCount(seat), table.getHand(seat).getCards().size());
            for (Card card : table.getHand(seat).getCards())
                assertTrue(card.isUnknown() || card.isFaceDown());
        }
        assertEquals(model.getDiscardTop(), pile(table, "discardPile").getSprite(0).getCard());
        assertTrue(pile(table, "stockPile").getSprite(0).getCard().isUnknown());
    }

    private static CardContainer pile(Crazy8sTable table, String name) {
        try {
            Field field = Crazy8sTable.class.getDeclaredField(name);
            field.setAccessible(true);
            return (CardContainer) field.get(table);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
