package slot;

/**
 * A position swapped by app.model.Cell.swap.
 */
public interface Slot {
}
