package com.bumptech.glide;

/**
 * GenericTransitionOptions under its shrunk name: b() is withNoTransition(), the transition the
 * app's image requests set (request.transition(a_2.b())).
 */
public final class a_2 {

    private a_2() {
    }

    public static <TranscodeType> GenericTransitionOptions<TranscodeType> b() {
        return GenericTransitionOptions.withNoTransition();
    }
}
