package entry;

/**
 * An element compared by app.model.Cell.compare.
 */
public interface Entry {
}
