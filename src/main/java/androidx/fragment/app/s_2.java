package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The Fragment base of the app's list screens. The screens were written against the shrunk
 * Fragment member names; this base maps each of them onto the real Fragment API: the lifecycle
 * callbacks call the short-named hooks after the Fragment's own work, and the short-named helpers
 * call the real getters.
 */
public class s_2 extends Fragment {

    // Lifecycle: each real callback runs Fragment's own code, then the hook.

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        B(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        C(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = D(inflater, container);
        return view != null ? view : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        O(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        z(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        M();
    }

    @Override
    public void onResume() {
        super.onResume();
        J();
    }

    @Override
    public void onPause() {
        super.onPause();
        I();
    }

    @Override
    public void onStop() {
        super.onStop();
        N();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        L(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        E();
    }

    /** onAttach hook. */
    public void B(Context context) {
    }

    /** onCreate hook. */
    public void C(Bundle savedInstanceState) {
    }

    /** onCreateView hook: the fragment's view, or null for none. */
    public View D(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** onViewCreated hook. */
    public void O(View view, Bundle savedInstanceState) {
    }

    /** onActivityCreated hook. */
    public void z(Bundle savedInstanceState) {
    }

    /** onStart hook. */
    public void M() {
    }

    /** onResume hook. */
    public void J() {
    }

    /** onPause hook. */
    public void I() {
    }

    /** onStop hook. */
    public void N() {
    }

    /** onSaveInstanceState hook. */
    public void L(Bundle outState) {
    }

    /** onDestroy hook. */
    public void E() {
    }

    // Helpers.

    /** getActivity(): every screen of the app is an AppCompatActivity. */
    public final AppCompatActivity g() {
        return (AppCompatActivity) getActivity();
    }

    /** getChildFragmentManager() */
    public final FragmentManager h() {
        return getChildFragmentManager();
    }

    /** getContext() */
    public final Context j() {
        return getContext();
    }

    /** getResources() */
    public final Resources n() {
        return getResources();
    }

    /** getString(int) */
    public final String q(int resId) {
        return getString(resId);
    }

    /** getString(int, Object...) */
    public final String r(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    /** getViewLifecycleOwner() */
    public final LifecycleOwner t() {
        return getViewLifecycleOwner();
    }

    /** isAdded() */
    public final boolean u() {
        return isAdded();
    }

    /** isVisible() */
    public final boolean y() {
        return isVisible();
    }

    /** requireContext() */
    public final Context W() {
        return requireContext();
    }

    /** setArguments(Bundle) */
    public final void a0(Bundle args) {
        setArguments(args);
    }

    /** startActivity(Intent) */
    public final void c0(Intent intent) {
        startActivity(intent);
    }
}
