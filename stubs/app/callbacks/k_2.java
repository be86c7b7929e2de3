// Stand-in (not served library): Tink's default engine policy under its shrunk name: the
// platform's default provider lookup.
package app.callbacks;

import app.security.CipherFactory;
import app.security.ProviderCipherFactory;

import java.security.GeneralSecurityException;

public final class k_2 implements CipherFactory {
    public final ProviderCipherFactory factory;

    public k_2(ProviderCipherFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object createCipher() throws GeneralSecurityException {
        return factory.createForProvider(null);
    }
}
