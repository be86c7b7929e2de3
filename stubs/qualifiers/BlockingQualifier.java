// Stand-in (not served library): Firebase's executor qualifier annotation @Blocking.
package qualifiers;

public @interface BlockingQualifier {
}
