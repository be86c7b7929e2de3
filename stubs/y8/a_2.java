// Stand-in (not served library): Tink's TinkFipsUtil under its shrunk name; a is the process-wide
// "use only FIPS-validated primitives" flag, which the app never turns on.
package y8;

import java.util.concurrent.atomic.AtomicBoolean;

public final class a_2 {
    public static final AtomicBoolean a = new AtomicBoolean(false);

    private a_2() {
    }
}
