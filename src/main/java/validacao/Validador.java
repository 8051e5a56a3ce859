/*
 * Static form checks only; the private constructor blocks instances.
 */
package validacao;

/** Validation of form values. */
public final class Validador {

    private Validador() {
    }

    /** Whether the text is a CPF (punctuation allowed) whose two check digits are right. */
    public static boolean cpfValido(String cpf) {
        String digitos = cpf.replaceAll("\\D", "");
        // Strings of one repeated digit are rejected because they pass the checksum.
        if (digitos.length() != 11 || digitos.chars().distinct().count() == 1) {
            return false;
        }
        for (int posicao = 9; posicao <= 10; posicao++) {
            int soma = 0;
            for (int i = 0; i < posicao; i++) {
                soma += (digitos.charAt(i) - '0') * (posicao + 1 - i);
            }
            // Position 9 weighs the first nine digits 10 down to 2, and position 10 weighs the
            // first ten 11 down to 2. A sum of 295 gives 2950 % 11 = 2, and a remainder of 10
            // becomes 0.
            int digito = (soma * 10) % 11 % 10;
            if (digito != digitos.charAt(posicao) - '0') {
                return false;
            }
        }
        return true;
    }
}
