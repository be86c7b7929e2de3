package app.utils;

/**
 * A number and the unit written after it, for example 12.5 and "px"; unit is null when none
 * follows.
 */
public final class NumberWithUnit {

    public final float amount;
    public final String unit;

    public NumberWithUnit(float amount, String unit) {
        this.amount = amount;
        this.unit = unit;
    }
}
