/*
 * An item of the shop: the billing product id, its title, description and icon, and whether it
 * is disabled (not offered).
 */
package org.fenrenex.android.purchase;

import android.graphics.drawable.Drawable;

public class Product {

	private final String id;

	private final String title;

	private final String description;

	private final Drawable icon;

	private final boolean disabled;

	public Product(String id, String title, String description, Drawable icon, boolean disabled) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.icon = icon;
		this.disabled = disabled;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean isDisabled() {
		return disabled;
	}
}
