/*
 * Declares the one cipher-producing method that CryptoProvider stores as its factory.
 */
package app.security;

import java.security.GeneralSecurityException;

public interface CipherFactory {
  Object createCipher() throws GeneralSecurityException;
}
