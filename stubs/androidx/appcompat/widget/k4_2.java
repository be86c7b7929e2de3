// Stand-in (not served library): Firebase's ComponentContainer under its shrunk name. a looks a
// component up by type, e hands out a provider of it, g looks up a qualified one (an executor).
package androidx.appcompat.widget;

import components.QualifiedKey;

import ma.c_2;

public interface k4_2 {
    Object a(Class<?> type);

    c_2 e(Class<?> type);

    Object g(QualifiedKey key);
}
