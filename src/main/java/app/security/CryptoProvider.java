/*
 * Wraps a ProviderCipherFactory in one of three CipherFactory implementations, chosen in the
 * constructor. The static block builds several instances and publishes one of them as INSTANCE.
 */
package app.security;

import a2.p_2;

import k3.g0_2;

import app.callbacks.k_2;

/** Picks the factory implementation from a global flag and the JVM vendor. */
public final class CryptoProvider {
  public static final CryptoProvider INSTANCE;

  public final CipherFactory factory;

  static {
    new CryptoProvider(new g0_2(23));
    new CryptoProvider(new g0_2(25));
    new CryptoProvider(new g0_2(26));
    INSTANCE = new CryptoProvider(new p_2(25));
    new CryptoProvider(new p_2(23));
    new CryptoProvider(new p_2(24));
    new CryptoProvider(new g0_2(24));
  }

  public CryptoProvider(ProviderCipherFactory providerFactory) {
    if (y8.a_2.a.get()) {
      this.factory = new l7.b_2(providerFactory);
    } else if ("The Android Project".equals(System.getProperty("java.vendor"))) {
      this.factory = new AppEventHandler(providerFactory);
    } else {
      this.factory = new k_2(providerFactory);
    }
  }
}
