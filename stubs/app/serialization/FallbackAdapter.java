// Stand-in for Firebase encoders (not served here): the default encoder used for types with none registered.
package app.serialization;

import app.encoders.TypeAdapter;

public final class FallbackAdapter implements TypeAdapter {
    public final int kind;

    public FallbackAdapter(int kind) {
        this.kind = kind;
    }
}
