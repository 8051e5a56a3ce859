/*
 * Extends a result line with the type, the id and the target object needed to open what it names.
 */
package model;

/**
 * A search result that opens something: its type ("loja", "filme", ...), its id and the object the
 * screen for it takes (null for a mall service, which opens the services list).
 */
public class SearchItem extends SearchResult {

    public String tipo;
    public String id;
    public Object destino;
}
