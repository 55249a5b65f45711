package engine.base.store.products;

/**
 * The products that can be bought; their ids are the lower-case names ("hint", "ad_removal",
 * "time_machine").
 */
public enum ProductType {
    HINT, AD_REMOVAL, TIME_MACHINE
}
