/*
 * Carries a user's profile and friend state between screens as a Parcelable. writeToParcel writes
 * the seven fields, and the Parcel constructor, reached through CREATOR, reads them back in the
 * same order. Android calls CREATOR to rebuild the object on the receiving side.
 */
package com.telbetro.Struct.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A registered user as found by phone or id. contactName (the name in the phone's contacts) and
 * state are filled in on the device; remark is the IM friend remark.
 */
public class FriendUser implements Parcelable {
    /**
     * Values for state: 0 means not yet a friend, 1 means already a friend.
     */
    public static final int STATE_NOT_FRIEND = 0;
    public static final int STATE_FRIEND = 1;

    private String id;
    private String phone;
    private String nickName;
    private String avatar;
    private String remark;
    private String contactName;
    private int state;

    public FriendUser() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
     * one side only would shift every later value into the wrong field.
     */
    protected FriendUser(Parcel in) {
        id = in.readString();
        phone = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        remark = in.readString();
        contactName = in.readString();
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(phone);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(remark);
        dest.writeString(contactName);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild FriendUser objects and arrays from a
     * Parcel, so it must stay public static final and named CREATOR.
     */
    public static final Creator<FriendUser> CREATOR = new Creator<FriendUser>() {
        @Override
        public FriendUser createFromParcel(Parcel in) {
            return new FriendUser(in);
        }

        @Override
        public FriendUser[] newArray(int size) {
            return new FriendUser[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
