// Replacement for a count badge library (Badge): a round number drawn over a target view.
package widget.badge.view;

public interface CountBadge {
    /** Shows the number; 0 or less hides the badge. */
    CountBadge setNumber(int number);

    void hide(boolean animate);

    CountBadge setTextSize(float size, boolean isSp);

    /** Gravity.TOP | Gravity.END etc.: the corner of the target the badge sits in. */
    CountBadge setGravity(int gravity);

    /** The badge's fill colour. */
    void setBackgroundColor(int color);

    CountBadge setTextColor(int color);
}
