package org.aldero.domino.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.ArrayList;
import java.util.List;

import org.aldero.domino.DominoGame;

/** Reads a screen's stage as a person sees it: its widgets, buttons by caption, label texts. */
public class Ui {

	public static Stage stage(Object screen) {
		return ((AbstractScreen) screen).stage;
	}

	public static DominoGame game(Object screen) {
		return ((AbstractScreen) screen).game;
	}

	/** Every visible actor under the stage or group, in drawing order, of the given type. */
	public static <T> List<T> all(Object root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root instanceof Stage ? ((Stage) root).getActors() : ((Group) root).getActors(), type, found);
		return found;
	}

	private static <T> void collect(List<Actor> actors, Class<T> type, List<T> found) {
		for (Actor a : actors) {
			if (!a.visible) continue;
			if (type.isInstance(a)) found.add(type.cast(a));
			if (a instanceof Group) collect(((Group) a).getActors(), type, found);
		}
	}

	public static TextButton button(Object screen, String caption) {
		for (TextButton b : all(stage(screen), TextButton.class)) {
			if (b.getText() != null && b.getText().startsWith(caption)) return b;
		}
		throw new AssertionError("no button " + caption + " on " + screen.getClass().getSimpleName());
	}

	/** The screen's buttons with exactly this caption, in drawing order. */
	public static List<TextButton> buttons(Object screen, String caption) {
		List<TextButton> found = new ArrayList<TextButton>();
		for (TextButton b : all(stage(screen), TextButton.class)) if (caption.equals(b.getText())) found.add(b);
		return found;
	}

	/** All label texts of the screen, one per line. */
	public static String text(Object screen) {
		StringBuilder sb = new StringBuilder();
		for (Label l : all(stage(screen), Label.class)) sb.append(l.getText()).append('\n');
		return sb.toString();
	}
}
