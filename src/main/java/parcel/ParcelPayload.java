/*
 * A Parcelable that carries a title, a url and an integer code between Android components.
 * writeToParcel and the Parcel constructor must keep the same field order (title, url, code),
 * since a Parcel is read back strictly in sequence.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelPayload implements Parcelable {
    /**
     * The platform calls this to rebuild instances from a Parcel. It is declared with the raw
     * Creator type, so its methods return Object.
     */
    public static final Parcelable.Creator<ParcelPayload> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new ParcelPayload(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new ParcelPayload[size];
        }
    };
    public final int code;
    public final String title;
    public final String url;

    /**
     * Argument order (title, code, link) differs from the parcel field order.
     */
    public ParcelPayload(String title, int code, String link) {
        this.title = title;
        this.url = link;
        this.code = code;
    }

    @Override
    public final int describeContents() {
        // 0 means the payload holds no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // If the order here is changed, the constructor below must change with it. Otherwise, for
        // example, the url would be read into title.
        parcel.writeString(this.title);
        parcel.writeString(this.url);
        parcel.writeInt(this.code);
    }

    /**
     * Reads the fields in the exact sequence writeToParcel wrote them.
     */
    public ParcelPayload(Parcel parcel) {
        this.title = parcel.readString();
        this.url = parcel.readString();
        this.code = parcel.readInt();
    }
}
