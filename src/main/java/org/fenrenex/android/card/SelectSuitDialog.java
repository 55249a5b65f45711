/*
 * Builds one image button per Suit, found by the suit's ordinal in IDS, ICONS and buttons and
 * tagged with the suit itself. Each time the dialog starts, it dims every suit but the one the
 * subclass gives through getHintSuit, and only when the activity has hints on. A click dismisses
 * the dialog and then reports the button's tagged suit to the listener.
 */
package org.fenrenex.android.card;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.view.GameDialog;
import org.fenrenex.card.Suit;

/**
 * Asks for the suit after an eight: one button per suit; with hints on, the other suits are
 * dimmed. It cannot be cancelled.
 */
public abstract class SelectSuitDialog extends GameDialog implements View.OnClickListener {

    public interface Listener {
        void suitSelected(Suit suit);
    }

    /** In Suit order: spades, hearts, clubs, diamonds. */
    private static final int[] IDS = { R.id.g4a_selectSpadesButton, R.id.g4a_selectHeartsButton,
            R.id.g4a_selectClubsButton, R.id.g4a_selectDiamondsButton };

    /**
     * Must stay in the same Suit order as IDS.
     */
    private static final int[] ICONS = { R.drawable.g4a_suit_spades_large, R.drawable.g4a_suit_hearts_large,
            R.drawable.g4a_suit_clubs_large, R.drawable.g4a_suit_diamonds_large };

    private final FenreNexActivity activity;

    private final Listener listener;

    /**
     * Filled in the constructor by suit ordinal and read again on every start.
     */
    private final ImageButton[] buttons = new ImageButton[4];

    public SelectSuitDialog(FenreNexActivity activity, String title, Listener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setTitle(title);
        setCancelable(false);
        LinearLayout row = new LinearLayout(activity);
        for (Suit suit : Suit.values()) {
            ImageButton button = new ImageButton(activity);
            button.setId(IDS[suit.ordinal()]);
            button.setImageResource(ICONS[suit.ordinal()]);
            button.setTag(suit);
            button.setOnClickListener(this);
            row.addView(button);
            buttons[suit.ordinal()] = button;
        }
        setContentView(row);
    }

    /** The suit to suggest when hints are on. */
    public abstract Suit getHintSuit();

    @Override
    protected void onStart() {
        super.onStart();
        // Read on each start, so the current hint setting and hint suit show every time the dialog
        // opens; a null hint leaves all suits at full opacity.
        Suit hint = activity.isHintEnabled() ? getHintSuit() : null;
        for (ImageButton button : buttons)
            button.setAlpha(hint == null || button.getTag() == hint ? 1f : 0.4f);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        // The tag set in the constructor carries the suit, so one listener serves all the buttons.
        listener.suitSelected((Suit) view.getTag());
    }
}
