/*
 * Carries a saved gift code between screens as a Parcelable: game name, title, end time, content,
 * code, package name and gift id. writeToParcel and the Parcel constructor must handle the fields
 * in the same order, since a Parcel is read back by position; a new field goes at the same spot in
 * both.
 */
package com.privoto.gamelist.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SaveNumberBean implements Parcelable {

    private String gameName;
    private String title;
    private Long useEtime;
    private String content;
    private String code;
    private String packName;
    private String giftid;

    public SaveNumberBean() {
    }

    protected SaveNumberBean(Parcel in) {
        gameName = in.readString();
        title = in.readString();
        // useEtime goes through writeValue and readValue, which write a type tag first, so a null
        // end time comes back as null.
        useEtime = (Long) in.readValue(Long.class.getClassLoader());
        content = in.readString();
        code = in.readString();
        packName = in.readString();
        giftid = in.readString();
    }

    public static final Creator<SaveNumberBean> CREATOR = new Creator<SaveNumberBean>() {
        @Override
        public SaveNumberBean createFromParcel(Parcel in) {
            return new SaveNumberBean(in);
        }

        @Override
        public SaveNumberBean[] newArray(int size) {
            return new SaveNumberBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gameName);
        dest.writeString(title);
        dest.writeValue(useEtime);
        dest.writeString(content);
        dest.writeString(code);
        dest.writeString(packName);
        dest.writeString(giftid);
    }

    public String getGameName() {
        return gameName;
    }

    public String getTitle() {
        return title;
    }

    public Long getUseEtime() {
        return useEtime;
    }

    public String getContent() {
        return content;
    }

    public String getCode() {
        return code;
    }

    public String getPackName() {
        return packName;
    }

    public String getGiftid() {
        return giftid;
    }
}
