package nodes;

/**
 * A text element that keeps its text, e.g. a name in one language.
 */
public class LocalizedTextHandler extends TextNodeHandler {

    private String name;

    @Override
    protected void onText(String text) {
        this.name = text;
    }

    /**
     * Null until the element has ended.
     */
    public String getName() {
        return this.name;
    }
}
