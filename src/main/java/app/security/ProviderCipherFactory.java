/*
 * Creates a cipher for a given Provider; AppEventHandler also passes null as its last fallback.
 */
package app.security;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

public interface ProviderCipherFactory {
  Object createForProvider(Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
