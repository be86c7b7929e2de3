// Stand-in (not served library): firebase-encoders'-proto ProtoEnum seen through its number (getNumber()).
package app.enums;

public abstract class NumberedEnum {
    public final int number;

    protected NumberedEnum(int number) {
        this.number = number;
    }
}
