/*
 * Holds the title and subtitle text of one result line.
 */
package model;

/** One line of the smart search's result list. */
public class SearchResult {

    public String titulo;
    public String subtitulo;
}
