/*
 * Builds the query "?tag=" plus the tag as given, unencoded, and the base gets false and an empty
 * string.
 */
package app.api;


public final class TaggedRequest extends TaggedBaseRequest{
	public String tag;

    public TaggedRequest(ResponseListener listener, String tag, String sessionId) {
		super(listener, false, "", sessionId);
		this.tag = tag;
	}
	
	@Override
	public final String buildQuery() {
		return "?tag=" + tag;
	}
}
