package cn.zendetor.lib.core.ui.loader;

/**
 * Style of the loading dialog of a request; a request given none shows and stops no loader.
 */
public enum LoaderStyle {
}
