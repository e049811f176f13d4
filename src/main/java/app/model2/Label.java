package app.model2;

/**
 * Holds one display string and nothing else.
 */
public class Label {

    public String text;
}
