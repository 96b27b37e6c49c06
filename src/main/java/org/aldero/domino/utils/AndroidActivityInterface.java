/*
 * Declares the one callback that game code uses to ask its host to show a rule.
 */
package org.aldero.domino.utils;

public interface AndroidActivityInterface {

	void OpenRuleViewer(int rule);
	
}
