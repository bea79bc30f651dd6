/*
 * Callback that receives the card view once it is exposed.
 */
package com.meizu.flyme.quickcardsdk.view.listener;

import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;

public interface IOnExposedListener {
    void onExposed(CombineTemplateView view);
}
