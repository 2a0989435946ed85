package dalsator.transferables;

/**
 * Transferable object for a user's suggestion
 */
public class SuggestionTO {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
