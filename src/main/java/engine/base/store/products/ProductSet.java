package engine.base.store.products;

import java.util.EnumSet;

/**
 * The products an account owns at the game server.
 */
public class ProductSet {

    private final EnumSet<ProductType> types = EnumSet.noneOf(ProductType.class);

    public void add(ProductType type) {
        types.add(type);
    }

    public boolean contains(ProductType type) {
        return types.contains(type);
    }
}
