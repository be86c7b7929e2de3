// Stand-in (not served library): Play services' Api.ApiOptions, the marker of an API's options
// object (play-services-base is not on the class path). app.signin.DefaultSignInOptions is one.
package api;

public interface ApiOptions {
}
