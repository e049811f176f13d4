package app.model2;

/**
 * Its class name is set as the request's d field in SuggestionFetcher.
 */
public class Suggestion {
}
