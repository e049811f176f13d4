/*
 * Exposes fixed integer constants for card view styles, with no state or behavior beyond them.
 */
package androidx.cardview;

public final class R$style
{

    public static final int Base_CardView = 0x7f110010;
    public static final int CardView = 0x7f1100e4;
    public static final int CardView_Dark = 0x7f1100e5;
    public static final int CardView_Light = 0x7f1100e6;

    public R$style()
    {
    }
}
