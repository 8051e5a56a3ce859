package parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelPayload implements Parcelable {
    public static final Parcelable.Creator<ParcelPayload> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new ParcelPayload(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new ParcelPayload[i];
        }
    };
    public final int code;
    public final String title;
    public final String url;

    /**
     * Argument order (title, code, url) differs from the parcel field order.
     */
    public ParcelPayload(String str, int i, String str2) {
        this.title = str;
        this.url = str2;
        this.code = i;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.url);
        parcel.writeInt(this.code);
    }

    public ParcelPayload(Parcel parcel) {
        this.title = parcel.readString();
        this.url = parcel.readString();
        this.code = parcel.readInt();
    }
}
