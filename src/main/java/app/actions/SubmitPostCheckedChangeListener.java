/*
 * Keeps the submission screen's chip row in step with two toggles: action 0 mirrors its toggle
 * onto nsfwChip, and any other action onto spoilerChip. Checking either one shows its chip and the
 * chipGroup. Unchecking hides its chip and hides the group only when the other chip is already
 * gone, so the group stays visible while at least one chip is shown.
 */
package app.actions;

import android.widget.CompoundButton;

import com.elneren.nfr.activities.SubmitPostActivity;

public final class SubmitPostCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final SubmitPostActivity activity;

    public SubmitPostCheckedChangeListener(SubmitPostActivity submitPostActivity, int i) {
        this.action = i;
        this.activity = submitPostActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.action;
        SubmitPostActivity submitPostActivity = this.activity;
        switch (i) {
            case 0:
                // 0 and 8 are View.VISIBLE and View.GONE.
                submitPostActivity.nsfwChip.setVisibility(z ? 0 : 8);
                if (z) {
                    submitPostActivity.chipGroup.setVisibility(0);
                    return;
                } else {
                    // Only GONE counts as hidden here, so an INVISIBLE spoiler chip would keep the
                    // group shown.
                    if (submitPostActivity.spoilerChip.getVisibility() == 8) {
                        submitPostActivity.chipGroup.setVisibility(8);
                        return;
                    }
                    return;
                }
            default:
                submitPostActivity.spoilerChip.setVisibility(z ? 0 : 8);
                if (z) {
                    submitPostActivity.chipGroup.setVisibility(0);
                    return;
                } else {
                    if (submitPostActivity.nsfwChip.getVisibility() == 8) {
                        submitPostActivity.chipGroup.setVisibility(8);
                        return;
                    }
                    return;
                }
        }
    }
}
