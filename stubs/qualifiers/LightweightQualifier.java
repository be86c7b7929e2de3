// Stand-in (not served library): Firebase's executor qualifier annotation @Lightweight.
package qualifiers;

public @interface LightweightQualifier {
}
