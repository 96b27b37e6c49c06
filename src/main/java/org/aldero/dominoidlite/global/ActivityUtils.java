/*
 * Lets shared game code open the rule viewer screen through the Android activity given at
 * construction, passing the chosen rule number as the "rule" extra.
 */
package org.aldero.dominoidlite.global;

import android.app.Activity;
import android.content.Intent;

import org.aldero.domino.utils.AndroidActivityInterface;
import org.aldero.dominoidlite.RuleViewActivity;

public class ActivityUtils implements AndroidActivityInterface {
	private Activity mainActivity = null;
	public ActivityUtils(Activity aActivity) {
		mainActivity = aActivity;
	}

	@Override
	public void OpenRuleViewer(int iRule) {
		Intent ruleview = new Intent(mainActivity, RuleViewActivity.class);
		ruleview.putExtra("rule", iRule);
        mainActivity.startActivityForResult(ruleview, 1);	}

}
