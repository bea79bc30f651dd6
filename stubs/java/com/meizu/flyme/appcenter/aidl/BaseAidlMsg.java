// Stand-in for com.meizu.flyme.appcenter.aidl.BaseAidlMsg of the app store's AIDL interface: the
// message passed both ways through IAidlCommonService and ICommonCallback.
package com.meizu.flyme.appcenter.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseAidlMsg implements Parcelable {
    public int code;
    public String data;
    public String sourceApk;
    public String sourceApkInfo;

    public BaseAidlMsg() {
    }

    protected BaseAidlMsg(Parcel in) {
        code = in.readInt();
        data = in.readString();
        sourceApk = in.readString();
        sourceApkInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(data);
        dest.writeString(sourceApk);
        dest.writeString(sourceApkInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseAidlMsg> CREATOR = new Creator<BaseAidlMsg>() {
        @Override
        public BaseAidlMsg createFromParcel(Parcel in) {
            return new BaseAidlMsg(in);
        }

        @Override
        public BaseAidlMsg[] newArray(int size) {
            return new BaseAidlMsg[size];
        }
    };
}
