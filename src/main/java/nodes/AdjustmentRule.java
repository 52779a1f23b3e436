package nodes;

/**
 * A whole amount given as the element's text, e.g. {@code <addDays>-2</addDays>}.
 */
public class AdjustmentRule extends TextNodeHandler {

    private int amount;

    /**
     * Non-numeric text throws NumberFormatException.
     */
    @Override
    protected void onText(String text) {
        this.amount = Integer.parseInt(text);
    }

    public int getAmount() {
        return this.amount;
    }
}
