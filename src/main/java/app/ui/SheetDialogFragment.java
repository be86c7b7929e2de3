package app.ui;

/**
 * The bottom-sheet dialog fragment base of the app's menu sheets (the same base as m7.f_2).
 */
public class SheetDialogFragment extends m7.f_2 {
}
