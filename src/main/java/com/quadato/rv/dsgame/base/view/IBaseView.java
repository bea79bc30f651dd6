/*
 * Callbacks a view implements to show the start, success and failure of loading.
 */
package com.quadato.rv.dsgame.base.view;

public interface IBaseView {
    void onLoading();

    void onLoadSuccess();

    void onLoadFailed();
}
