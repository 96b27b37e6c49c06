/*
 * Shows the text of one rule. On show, the title is set to the translated name of the game's
 * current rule. On each resize, the rule's HTML page is read, stripped to plain text, wrapped in a
 * label and placed in the inherited spList as a table built for the new width.
 */
package org.aldero.domino.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import org.aldero.domino.DominoGame;

/**
 * Desktop rule viewer: the chosen rule's name as the title and the page's text below it.
 */
public class ViewTextRuleScreen extends CommonScreen {

	public ViewTextRuleScreen(DominoGame game) {
		super(game);
	}

	@Override
	public void show() {
		super.show();
		setTitle(lang.getString(game.getRule().getName()));
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);

		// The page is chosen by the rule id and always read from the en folder, whatever language
		// the title uses.
		String sText = Gdx.files.internal("rulestext/en/rule" + game.getRule().getId() + ".html").readString();
		// The first regex puts a space in place of the head block, the h1 block and every
		// remaining tag; with (?s) the blocks may span lines. The second collapses whitespace
		// runs, so "<p>Play\n  six</p>" ends as "Play six".
		Label lbText = new Label(sText.replaceAll("(?s)<head>.*</head>|<h1>.*</h1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim(), skin.getStyle("medium", Label.LabelStyle.class));
		lbText.setWrap(true);

		Table tbText = new Table(skin);
		tbText.width = width;
		tbText.row().pad(8, 8, 8, 8);
		tbText.add(lbText).expand().fillX();
		tbText.pack();

		// A new table is built and set on every resize, replacing the one built for the previous
		// size.
		spList.setWidget(tbText);
	}
}
