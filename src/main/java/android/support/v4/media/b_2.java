package android.support.v4.media;

/** Plain-Java helper the requests call to start a string. */
public final class b_2 {

    public static StringBuilder j(String start) {
        return new StringBuilder().append(start);
    }
}
