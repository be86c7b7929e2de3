// Stand-in (not served library): a second lazily created library singleton that FilterUtils.kt
// keeps in a volatile field; nothing in the app creates or reads it.
package singleton;

public final class SecondaryHolder {
}
