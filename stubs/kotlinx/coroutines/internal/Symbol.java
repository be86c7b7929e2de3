// Stand-in (not served library): kotlinx.coroutines.internal.Symbol, a named marker object.
package kotlinx.coroutines.internal;

public final class Symbol {
    public final String symbol;

    public Symbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
