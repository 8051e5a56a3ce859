/*
 * A value pair that a Parcel carries from the scanner activity back to its caller; the parcel
 * constructor reads rawValue and then format, the order writeToParcel writes them.
 */
package barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the barcode scanner read: the raw text and the ML Kit format code (Barcode.FORMAT_QR_CODE and the like).
 * BarcodeActivity returns it as the extra "Barcode".
 */
public class BarcodeResult implements Parcelable {

    public String rawValue;
    public int format;

    public BarcodeResult(String rawValue, int format) {
        this.rawValue = rawValue;
        this.format = format;
    }

    protected BarcodeResult(Parcel in) {
        // rawValue may be null, since writeString and readString carry a null string as null.
        rawValue = in.readString();
        format = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawValue);
        dest.writeInt(format);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    public static final Creator<BarcodeResult> CREATOR = new Creator<BarcodeResult>() {
        @Override
        public BarcodeResult createFromParcel(Parcel in) {
            return new BarcodeResult(in);
        }

        @Override
        public BarcodeResult[] newArray(int size) {
            return new BarcodeResult[size];
        }
    };
}
