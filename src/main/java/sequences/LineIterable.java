package sequences;

/**
 * A lazily iterated sequence of values (kotlin.sequences.Sequence).
 */
public interface LineIterable extends kotlin.sequences.Sequence {
}
