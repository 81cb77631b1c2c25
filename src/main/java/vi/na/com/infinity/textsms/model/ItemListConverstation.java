/*
 * A read-only holder for one saved conversation in the start screen's list. Every field is set
 * once in the constructor and only read through getters. It implements neither Parcelable nor
 * Serializable, so it cannot be put into an intent extra as it stands.
 */
package vi.na.com.infinity.textsms.model;

/**
 * One LIST_CONVERSTATION row: a saved conversation with its last message and its time.
 */
public class ItemListConverstation {
    private int id;
    private String contactName;
    private String contactPhone;
    private String content;
    private String pathImage;
    private long lastTime;

    public ItemListConverstation(int id, String contactName, String contactPhone, String content,
                                 String pathImage, long lastTime) {
        this.id = id;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.content = content;
        this.pathImage = pathImage;
        this.lastTime = lastTime;
    }

    public int getId() {
        return id;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContent() {
        return content;
    }

    public String getPathImage() {
        return pathImage;
    }

    public long getLastTime() {
        return lastTime;
    }
}
