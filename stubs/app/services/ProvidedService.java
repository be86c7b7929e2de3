// Stand-in (not served library): the component interface whose provider App Check is built with
// (its attestation provider factory).
package app.services;

public interface ProvidedService {
}
