/*
 * A SessionRequest built with a null listener, adding no members.
 */
package app.api;

public final class EmptyRequest extends SessionRequest {

	protected EmptyRequest() {
		super(null);
	}

}
