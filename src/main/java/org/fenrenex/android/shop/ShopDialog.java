/*
 * The shop: one row per product of GameApplication.createProducts() (icon, title, description and
 * a buy button). Buying goes through GamePlayActivity.startBuy; refresh shows what is owned now.
 */
package org.fenrenex.android.shop;

import java.util.List;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.R;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.android.purchase.Product;
import org.fenrenex.android.util.DensityUtils;
import org.fenrenex.android.view.G4AButton;
import org.fenrenex.android.view.MessageDialog;

public class ShopDialog extends MessageDialog {

	private final GamePlayActivity activity;

	private final List<Product> products;

	private final LinearLayout list;

	/**
	 * The list starts empty; refresh must be called to fill in the rows.
	 */
	public ShopDialog(GamePlayActivity activity) {
		super(activity, 1);
		this.activity = activity;
		// Products are fetched once, so later changes to the catalogue do not show while this
		// dialog lives.
		products = activity.getGameApplication().createProducts();
		setTitle(R.string.g4a_shopTitle);
		setButtonText(0, R.string.g4a_acceptButton);
		list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		setContent(list);
	}

	/** Rebuilds the rows; owned or disabled products cannot be bought. */
	public void refresh() {
		GameApplication app = activity.getGameApplication();
		// Converts 48 dp into pixels for the square icon.
		int size = DensityUtils.dpToPx(activity.getResources(), 48);
		// Clearing first keeps a repeated refresh from adding rows twice.
		list.removeAllViews();
		for (final Product product : products) {
			LinearLayout row = new LinearLayout(activity);
			// Without baseline alignment, the multi-line text and the button are not lined up by
			// their text baselines.
			row.setBaselineAligned(false);
			ImageView icon = new ImageView(activity);
			icon.setImageDrawable(product.getIcon());
			row.addView(icon, new LinearLayout.LayoutParams(size, size));

			TextView text = new TextView(activity);
			text.setText(product.getTitle() + "\n" + product.getDescription());
			// A width of 0 with weight 1 lets the text fill whatever room the icon and the button
			// leave.
			row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			boolean owned = app.isFeatureUnlocked(product.getId());
			Button buy = new G4AButton(activity);
			buy.setText(owned ? R.string.g4a_shopOwned : R.string.g4a_shopBuy);
			// For example, a disabled product that is not owned still reads "buy" but cannot be
			// pressed.
			buy.setEnabled(!owned && !product.isDisabled());
			buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener holds its own row's product, so each button buys the id of its
					// row.
					activity.startBuy(product.getId());
				}
			});
			row.addView(buy);
			list.addView(row);
		}
	}
}
