package org.fenrenex.android.play;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The game area of {@link GamePlayActivity}: the view of the current viewer (the table), with the
 * hint drawn over it. A touch takes the hint away.
 */
public class GameView extends FrameLayout {

    private HintVisualizer hint;

    public GameView(Context context) {
        super(context);
    }

    /**
     * Shows the view of a new viewer in place of the old one.
     */
    public void setTableView(View view) {
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param hint
     *            drawn over the table until the next touch or refresh; null draws none
     */
    public void setHintVisualizer(HintVisualizer hint) {
        this.hint = hint;
        invalidate();
    }

    /**
     * Redraws the game area without the hint, after the model has been loaded or changed.
     */
    public void refresh() {
        setHintVisualizer(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && hint != null) {
            setHintVisualizer(null);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hint != null) {
            hint.onDraw(canvas);
        }
    }
}
