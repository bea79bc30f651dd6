/*
 * Wraps an account lookup in a cold Observable. Each subscription reads the account info for the
 * application instance, emits it once, and then completes.
 */
package com.quadato.rv.dsgame.mvp.model.mine;

import com.quadato.rv.dsgame.MyApplication;
import com.quadato.rv.dsgame.base.model.BaseModel;
import com.quadato.rv.dsgame.bean.AccountExtraInfo;
import com.quadato.rv.dsgame.mvp.contract.mine.MineContract;
import com.quadato.rv.dsgame.utils.MyAccountManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

public class MineModel extends BaseModel implements MineContract.IMineModel {
    /**
     * This is created on the first subscription rather than at construction and is reused by later
     * subscriptions.
     */
    MyAccountManager accountManager;


    @Override
    public Observable<AccountExtraInfo> getUserInfo() {
        return Observable.create(new ObservableOnSubscribe<AccountExtraInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<AccountExtraInfo> emitter) throws Exception {
                if (accountManager == null) {
                    accountManager = new MyAccountManager();
                }
                // The subscribe method declares throws Exception, so an exception from
                // getAccountInfo reaches the subscriber through onError instead of crashing the
                // caller.
                emitter.onNext(accountManager.getAccountInfo(MyApplication.getInstance()));
                emitter.onComplete();
            }


        });
    }


}
