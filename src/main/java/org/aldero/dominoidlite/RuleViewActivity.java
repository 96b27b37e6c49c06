/*
 * Shows a rules page from bundled HTML assets in a WebView, picking the file from the int "rule"
 * extra and the folder from the device language. The close button finishes with RESULT_OK.
 */
package org.aldero.dominoidlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.util.Locale;

public class RuleViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule_view);
		
		Intent myIntent = getIntent();
		String sFile = "";
		
		WebView wv = (WebView) findViewById(R.id.webView1);
		if(wv!=null) {
			int ruleIndex = myIntent.getIntExtra("rule", 0);
			// Values of 0 or more map to ruleN.html (3 gives rule3.html), -1 to index.html, -2 to
			// about.html and any other negative to rule0.html. A missing extra counts as 0.
			if(ruleIndex>=0) {
				sFile = "rule"+String.valueOf(ruleIndex)+".html";
			} else {
				if(ruleIndex==-1) {
					sFile = "index.html";
				} else {
					if(ruleIndex==-2) {
						sFile = "about.html";
					} else {
						sFile = "rule0.html";
					}
				}
			}

			String sLang = "en";
			// Russian, Ukrainian, Belarusian and Kazakh get the Russian texts; all others get English.
			if((Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) || 
					(Locale.getDefault().getLanguage().equalsIgnoreCase("uk")) || 
					(Locale.getDefault().getLanguage().equalsIgnoreCase("be")) || 
					(Locale.getDefault().getLanguage().equalsIgnoreCase("kk"))) {
				sLang = "ru";
			}
			
			wv.loadUrl("file:///android_asset/rulestext/"+sLang+"/"+sFile);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			
		}
		
		Button btClose = (Button) findViewById(R.id.btCloseRule);
		btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_rule_view, menu);
		return true;
	}

}
