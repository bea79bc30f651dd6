/*
 * Extends the exposure view contract with calls to reset normal exposure, bind a topic and its
 * special id and name, attach an exposure assistant and a scroll listener, and receive a list
 * position.
 */
package com.quadato.rv.dsgame.view;

import com.meizu.flyme.quickcardsdk.widget.expose.IExposedView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnExposedAssistant;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.quadato.rv.dsgame.bean.TopicBlockBean;

public interface IExposedNormalItemView extends IExposedView {
    
    void onExposedUpdate();
    
    void setCardItemModel(TopicBlockBean topicBlockBean, String specialID, String specialName);
    
    void setExposedAssistant(OnExposedAssistant assistant);
    
    void setRecyclerScrollListener(OnRecyclerScrollListener listener);
    
    abstract void setExposedPosition(int position);
    
}
