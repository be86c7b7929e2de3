package androidx.lifecycle;

/**
 * The live list a screen's ViewModel holds: d() reads it, e(owner, observer) observes it and g(value)
 * sets it.
 */
public class z_2 extends MutableLiveData<Object> {

    public Object d() {
        return getValue();
    }

    public void e(LifecycleOwner owner, Observer<? super Object> observer) {
        observe(owner, observer);
    }

    public void g(Object value) {
        setValue(value);
    }
}
