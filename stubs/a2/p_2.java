// Stand-in (not served library): one of Tink's EngineWrapper implementations (Cipher, Mac,
// Signature, MessageDigest, KeyAgreement, KeyPairGenerator, KeyFactory lookups), merged by the
// shrinker into this class and selected by kind. app.security.CryptoProvider builds one
// CryptoProvider per kind but nothing in the app asks them for an engine, and Tink's wrappers
// are not on the class path, so a lookup reports the engine as unavailable.
package a2;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import app.security.ProviderCipherFactory;

public final class p_2 implements ProviderCipherFactory {
    public final int kind;

    public p_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createForProvider(Provider provider) throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException("engine wrapper " + kind + " is not available");
    }
}
