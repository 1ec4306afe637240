/*
 * Callback with one no-argument method, moreUser, for search-all results.
 */
package com.torrono.cyapp.listener;

public interface OnSearchAllListener {

    void moreUser();
}
