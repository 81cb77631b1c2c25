/*
 * One chat message, which travels between screens inside a parcelled ArrayList and is also rebuilt
 * from database rows. writeToParcel and the Parcel constructor must agree on the order string,
 * string, string, long, string, int. A new field has to be added at the same place in both.
 */
package vi.na.com.infinity.textsms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of a conversation. isMe is Const.IS_ME (2) for me and Const.IS_FRIEND (1) for the
 * friend; date is in epoch milliseconds.
 */
public class ItemConverstation implements Parcelable {
    private String contactPhone;
    private String contactName;
    private String content;
    private long date;
    private String pathImage;
    /**
     * This is an int, not a boolean, and isItIsMe returns it unchanged, so callers compare it with
     * the Const values.
     */
    private int isMe;

    public ItemConverstation(String contactPhone, String contactName, String content, long date,
                             String pathImage, int isMe) {
        this.contactPhone = contactPhone;
        this.contactName = contactName;
        this.content = content;
        this.date = date;
        this.pathImage = pathImage;
        this.isMe = isMe;
    }

    protected ItemConverstation(Parcel in) {
        // Arguments are evaluated left to right, matching the write order below. A mismatch in one
        // typed read shifts every field after it.
        this(in.readString(), in.readString(), in.readString(), in.readLong(), in.readString(), in.readInt());
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContent() {
        return content;
    }

    public long getDate() {
        return date;
    }

    public String getPathImage() {
        return pathImage;
    }

    public int isItIsMe() {
        return isMe;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactPhone);
        dest.writeString(contactName);
        dest.writeString(content);
        dest.writeLong(date);
        dest.writeString(pathImage);
        dest.writeInt(isMe);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemConverstation> CREATOR = new Creator<ItemConverstation>() {
        @Override
        public ItemConverstation createFromParcel(Parcel in) {
            return new ItemConverstation(in);
        }

        @Override
        public ItemConverstation[] newArray(int size) {
            return new ItemConverstation[size];
        }
    };
}
