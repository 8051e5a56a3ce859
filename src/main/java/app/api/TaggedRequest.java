package app.api;

import android.support.v4.media.b_2;

public final class TaggedRequest extends TaggedBaseRequest{
	public String tag;

    public TaggedRequest(ResponseListener listener, String tag, String sessionId) {
		super(listener, false, "", sessionId);
		this.tag = tag;
	}
	
	@Override
	public final String buildQuery() {
		return b_2.j("?tag=").append(tag).toString();
	}
}
