/*
 * A news item with only a no-arg constructor, so callers set its public fields. It is parcelled as
 * five strings plus the publication time as a long.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/** One item of the mall's news feed. */
public class NewsItem implements Parcelable {

    public String title;
    public String imageUrl;
    public String description;
    public String content;
    public String link;
    public Date publishedAt;

    public NewsItem() {
    }

    protected NewsItem(Parcel in) {
        title = in.readString();
        imageUrl = in.readString();
        description = in.readString();
        content = in.readString();
        link = in.readString();
        // Long.MIN_VALUE marks an absent date; any other value is epoch milliseconds.
        long published = in.readLong();
        publishedAt = published == Long.MIN_VALUE ? null : new Date(published);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeString(content);
        dest.writeString(link);
        // A long cannot hold null, so a missing date is written as Long.MIN_VALUE and a real one
        // as getTime() milliseconds.
        dest.writeLong(publishedAt == null ? Long.MIN_VALUE : publishedAt.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };
}
