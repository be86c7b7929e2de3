/*
 * Pairs a library name with its version string as an immutable value whose equality, hash and text
 * form all depend on both fields.
 */
package licenses;

/** A value class that represents a version string for one library. */
public final class LibraryVersion {
  public final String libraryName;
  public final String version;

  public LibraryVersion(String libraryName, String version) {
    // Each field is rejected when null, so equals and hashCode can use both without checks.
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return this.libraryName.equals(that.libraryName) && this.version.equals(that.version);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field hash is folded in by multiplying by 1000003 and then XOR-ing, and int overflow
    // wraps silently; the order matters, so swapping name and version generally gives a different
    // hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= libraryName.hashCode();
    h$ *= 1000003;
    h$ ^= version.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "LibraryVersion{" + "libraryName=" + libraryName + ", version=" + version + "}";
  }
}
