// Stand-in (not served library): Tink's FIPS engine policy under its shrunk name: only the
// FIPS-validated Conscrypt provider may serve, and without it no engine is made.
package l7;

import app.security.CipherFactory;
import app.security.ProviderCipherFactory;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

public final class b_2 implements CipherFactory {
    public final ProviderCipherFactory factory;

    public b_2(ProviderCipherFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object createCipher() throws GeneralSecurityException {
        Provider provider = Security.getProvider("GmsCore_OpenSSL");
        if (provider == null) {
            provider = Security.getProvider("AndroidOpenSSL");
        }
        if (provider == null) {
            throw new NoSuchAlgorithmException("no FIPS-validated provider is installed");
        }
        return factory.createForProvider(provider);
    }
}
