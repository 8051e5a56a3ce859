package exempt;

/** Marks a request whose answer must not be cached. */
public interface ExemptRequest {
}
