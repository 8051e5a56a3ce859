/*
 * Produces lowercase hex SHA-256 digests over one or more strings; the three public methods differ
 * only in which values they feed, and in which order, to the shared digest helper.
 */
package shopping;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hex digests that sign the parking card API's requests with the garage's API key. */
public final class SignatureUtils {

    public static final char[] CHARS = "0123456789abcdef".toCharArray();

    public static String generateHash(String card, String garageKey, String udid, String apiKey) {
        return digest(card, garageKey, udid, apiKey);
    }

    public static String buildSignature(String cardNumber, String garageKey, String amount, String creditCardHolderData,
            String expiryDate, String cardBrand, String securityCode, String ip, String documentNumber,
            String transactionId, String udid, String apiKey) {
        return digest(cardNumber, garageKey, amount, creditCardHolderData, expiryDate, cardBrand, securityCode, ip,
                documentNumber, transactionId, udid, apiKey);
    }

    /** The hex digest of one text (e.g. a card password salted with the WPS gateway secret). */
    public static String hash(String text) {
        return digest(text);
    }

    /**
     * Parts are hashed as their UTF-8 bytes run together with no separator, so ("ab", "c") and
     * ("a", "bc") give the same digest and argument order matters; a null part is hashed as the
     * text "null".
     */
    private static String digest(String... parts) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            for (String part : parts) {
                sha.update(String.valueOf(part).getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : sha.digest()) {
                // Masking with 0xf after the shift drops the sign extension of negative bytes, so
                // byte -1 becomes "ff"; the 32 digest bytes give 64 characters.
                hex.append(CHARS[(b >> 4) & 0xf]).append(CHARS[b & 0xf]);
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
