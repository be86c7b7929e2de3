// Stand-in (not served library): Firebase's executor qualifier annotation @Background.
package qualifiers;

public @interface BackgroundQualifier {
}
