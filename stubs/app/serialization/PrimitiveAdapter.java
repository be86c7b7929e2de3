// Stand-in for Firebase encoders (not served here): the default value encoder of String (kind 0) and Boolean (kind 1).
package app.serialization;

import app.encoders.TypeAdapter;

public final class PrimitiveAdapter implements TypeAdapter {
    public final int kind;

    public PrimitiveAdapter(int kind) {
        this.kind = kind;
    }
}
