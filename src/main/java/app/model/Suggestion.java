package app.model;

/**
 * Its class name is the tag of SuggestionFetcher's requests.
 */
public class Suggestion {
}
