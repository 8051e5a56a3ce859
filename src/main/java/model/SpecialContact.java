/*
 * Holds a contact's name, phone and e-mail, set once by the constructor with no checks, so any of
 * them may be null.
 */
package model;

/** A store's special contact (for example the manager), with its phone and e-mail. */
public class SpecialContact {

    public String nome;
    public String telefone;
    public String email;

    public SpecialContact(String nome, String telefone, String email) {
        this.nome = nome;
        this.telefone = telefone;
        this.email = email;
    }
}
