/*
 * Holds one dropper name and carries it between JSON, a service-layer dropper model and Android
 * parcels. Every constructor except the empty one stores the name through init. writeToParcel
 * writes exactly the one string that the Parcel constructor reads back, so the two must stay in
 * step if fields are added.
 */
package com.amazon.trans.storeapp.dao.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.trans.storeapp.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class DropperInfo implements Parcelable, Serializable {

    private String dropperName;

    public DropperInfo(){}
    public DropperInfo(Parcel parcel){
        init(parcel.readString());
    }
    public DropperInfo(String dropperName){
        init(dropperName);
    }

    public DropperInfo(JSONObject jsonObj){
        translate( jsonObj);
    }
    public DropperInfo(com.amazon.trans.storeapp.service.storm.model.DropperInfo dropper) {
        init( dropper.getDropperName());
    }

    public static final Creator<DropperInfo> CREATOR = new Creator<DropperInfo>() {
        public DropperInfo createFromParcel(Parcel in) {
            return new DropperInfo(in);
        }

        public DropperInfo[] newArray(int size) {
            return new DropperInfo[size];
        }
    };

    private void init(String name){
        this.dropperName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Takes the name from the "customerName" key and always returns false, whatever the JSON
     * holds.
     */
    public boolean translate( JSONObject jObj) {
        init( JsonUtils.getString(jObj, "customerName"));
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dropperName);
    }

    public String getDropperName() {
        return dropperName;
    }

    public void setdropperName(String dropperName) {
        this.dropperName = dropperName;
    }

    @Override
    public String toString(){
        // Returns null when no name was set, as after the no-argument constructor.
        return dropperName;
    }
}
