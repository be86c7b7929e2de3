/*
 * Caches a rule row's name and description text views, found once at construction;
 * ErrorRulesAdapter sets the numbered name and renders the description.
 */
package adapters;

import android.view.View;
import android.widget.TextView;

import com.elneren.nfr.R;

import recycler.RecyclerHolder;

public final class RuleViewHolder extends RecyclerHolder {
	public final TextView ruleName;
	public final TextView ruleDescription;
	
	public RuleViewHolder(View view) {
		super(view);
		ruleName = (TextView) view.findViewById(R.id.rule_name);
		ruleDescription = (TextView) view.findViewById(R.id.rule_description);
	}
}
