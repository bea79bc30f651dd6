/*
 * Base for INet callbacks that turn fetched data of type T into a card view result of type K and
 * hand it to a CreateCallBack. It holds the Context weakly, along with the search key, an activity
 * flag and an optional CardConfig and card style that subclasses read in onSuccess. The setters
 * only affect views built after they are called.
 */
package com.meizu.flyme.quickcardsdk.view.net;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;

import java.lang.ref.WeakReference;

/**
 * Base of Creator
 *
 */
public abstract class BaseCreateViewNet<T, K> implements INet<T> {
    /**
     * Held weakly so a pending request does not keep the Context alive. Subclasses check get() for
     * null before building any view.
     */
    protected WeakReference<Context> mWeakReferenceContext;
    protected String mSearchKey;
    protected boolean isActivity = false;
    protected CardConfig mCardConfig;

    protected CreateCallBack<K> mCallback;
    /**
     * Taken from CardCustomHelper when the object is constructed. Subclasses use it only when
     * mCardConfig is null.
     */
    protected CardCustomType mCardStyle = CardCustomHelper.getInstance().getDefaultCardCustom();

    public void setCardConfig(CardConfig cardConfig) {
        mCardConfig = cardConfig;
    }

    public void setCardStyle(CardCustomType cardStyle) {
        mCardStyle = cardStyle;
    }

    protected BaseCreateViewNet(Context context, CreateCallBack<K> callback) {
        // Chains to the four-argument constructor, which also sets the search key.
        this(context, false, callback);
    }

    protected BaseCreateViewNet(Context context, boolean isActivity, CreateCallBack<K> callback) {
        this(context, "", isActivity, callback);
    }

    /**
     * Unlike the other constructors, this one leaves isActivity at its default of false.
     */
    protected BaseCreateViewNet(Context context, String searchKey, CreateCallBack<K> callback) {
        mWeakReferenceContext = new WeakReference<>(context);
        mSearchKey = searchKey;
        mCallback = callback;
    }

    protected BaseCreateViewNet(Context context, String searchKey, boolean isActivity, CreateCallBack<K> callback) {
        mWeakReferenceContext = new WeakReference<>(context);
        mSearchKey = searchKey;
        this.isActivity = isActivity;
        mCallback = callback;
    }

}
