/*
 * Holds a single piece of text in a public, mutable field.
 */
package app.model;

public class Label {

    public String text;
}
