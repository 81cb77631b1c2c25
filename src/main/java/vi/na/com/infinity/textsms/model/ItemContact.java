/*
 * Carries a contact's name, phone and avatar path from the start screen to the compose screen as
 * an intent extra. writeToParcel and the Parcel constructor must keep the same three-string order:
 * name, phone, pathImage. If they disagree, the fields come back swapped.
 */
package vi.na.com.infinity.textsms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The contact a new conversation is written for; pathImage is an image file path, "" for none.
 */
public class ItemContact implements Parcelable {
    private String name;
    private String phone;
    private String pathImage;

    public ItemContact(String name, String phone, String pathImage) {
        this.name = name;
        this.phone = phone;
        this.pathImage = pathImage;
    }

    protected ItemContact(Parcel in) {
        // Java evaluates the arguments left to right, so the three reads happen in the same order
        // that writeToParcel wrote them.
        this(in.readString(), in.readString(), in.readString());
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPathImage() {
        return pathImage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(pathImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemContact> CREATOR = new Creator<ItemContact>() {
        @Override
        public ItemContact createFromParcel(Parcel in) {
            return new ItemContact(in);
        }

        @Override
        public ItemContact[] newArray(int size) {
            return new ItemContact[size];
        }
    };
}
