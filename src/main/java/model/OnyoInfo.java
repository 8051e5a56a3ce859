/*
 * A single-flag holder; Loja creates it only when the store data includes an onyo object.
 */
package model;

/** Whether a store takes orders through the Onyo app. */
public class OnyoInfo {

    public boolean ativo;
}
