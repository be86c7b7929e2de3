package app.ui2;

/**
 * An enum to specify info about sides.
 */

public enum Side {

    /**
     * Only two constants exist, so a switch over a side must cover both.
     */
    RIGHT_SIDE, LEFT_SIDE
}
