// Stand-in (not served library): Play services' Api.ClientKey, the key an API registers its
// client under (play-services-base is not on the class path). The int is the shrinker's variant
// selector of the merged key class; it is only kept.
package apibase;

public final class ApiComponent {
    public final int kind;

    public ApiComponent(int kind) {
        this.kind = kind;
    }
}
