// Stand-in (not served library): Firebase's executor qualifier annotation @UiThread.
package qualifiers;

public @interface UiQualifier {
}
