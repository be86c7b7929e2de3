// Stand-in (not served library): the Play services sign-in client callback base
// (play-services-auth is not on the class path); app.signin.SignInListener extends it.
package api;

public interface ApiClient {
}
