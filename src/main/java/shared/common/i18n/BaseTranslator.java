package shared.common.i18n;

/**
 * The base of the interfaces that supply translated texts.
 */
public interface BaseTranslator {
}
