/*
 * Base for menu-style screens. show creates a back button, a title label, a scroll pane and the
 * backdrop regions. resize places them and adds them to the stage, and render turns single-finger
 * drags over the list area into vertical scrolling. Subclasses call super.show, then setTitle and
 * setBackScreen, and then put their content into spList after calling super.resize. The back
 * button chooses its target by comparing backScreen with Class.toString() names.
 */
package org.aldero.domino.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;

import org.aldero.domino.DominoGame;

public class CommonScreen extends AbstractScreen {

	/**
	 * Holds a Class.toString() value such as "class
	 * org.aldero.domino.screens.SelectMultiplayerScreen". An empty or unmatched value sends the
	 * back button to the menu.
	 */
	private String backScreen = "";
	
	private Label lbTitle;
	private TextureRegion mainRegion;
	private Texture mainTex;
	private TextureRegion topLineReg;
	private TextureRegion groundReg;
	protected Texture uiSecTex;
	private Image backImg;
	private Image groundImg;
	private Image topLineImg;
	
	protected float tOffset;
	
	private int dY;
	private boolean isDownHandBar;
	
	protected int w,h;
	
	public void setBackScreen(String sScreenClass){ backScreen = sScreenClass; }
	
	/**
	 * Does nothing before show, because lbTitle is created there.
	 */
	public void setTitle(CharSequence sText){ if(lbTitle!=null){ lbTitle.setText(sText); } }
	
	public CharSequence getTitle(){ return lbTitle!=null?lbTitle.getText():null; }
	
	public CommonScreen(DominoGame game) {
		super(game);
	}
	
	private TextButton btMenu;
	protected Skin skin;
	protected ScrollPane spList;
	
	@Override
	public void show(){
		super.show();
		skin = super.getSkin();
		btMenu = new TextButton(" < ", skin);
		btMenu.setClickListener(new ClickListener(){

			@Override
			public void click(Actor actor, float x, float y) {
				// Removes the actors that resize added, so they do not stay on the stage after the
				// switch.
				stage.clear();
				if(backScreen==null || backScreen.equalsIgnoreCase("")){ game.setScreen(game.getMenuScreen()); }
				else if(backScreen.equalsIgnoreCase(MenuScreen.class.toString())){
					game.setScreen(game.getMenuScreen());
				} else if(backScreen.equalsIgnoreCase(SelectRuleScreen.class.toString())){
					game.setScreen(game.getSelectRuleScreen());
				} else if(backScreen.equalsIgnoreCase(ViewTextRuleScreen.class.toString())){
					game.setScreen(game.getViewTextRuleScreen());
				} else if(backScreen.equalsIgnoreCase(SelectPartnerScreen.class.toString())){
					game.setScreen(game.getSelectPartnerScreen());
				} else if(backScreen.equalsIgnoreCase(SelectMultiplayerScreen.class.toString())){
					game.setScreen(game.getSelectMultiplayerScreen());
				} else {
					game.setScreen(game.getMenuScreen());
				}
			}
			
		});
		
		lbTitle = new Label("", skin);
		lbTitle.setText("");

		spList = new ScrollPane(skin);
		spList.setStyle(skin.getStyle("gray", ScrollPane.ScrollPaneStyle.class));
		
		mainTex = game.getSrcManager().get("domino_imgs/screens/mainscreen.jpg", Texture.class);
		mainTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		mainRegion = new TextureRegion(mainTex, 0, 0, 2048, 2048);
		
		uiSecTex = game.getSrcManager().get("skin/uiskin_sec.png", Texture.class);
		uiSecTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// A 1-pixel-wide, 138-pixel-tall strip stretched across the width forms the header bar.
		// The single pixel on the next line is stretched over the whole screen as a dimmer.
		topLineReg = new TextureRegion(uiSecTex, 4, 0, 1, 138);
		groundReg = new TextureRegion(uiSecTex, 470, 218, 1, 1);
	}
	
	@Override
	public void resize(int width, int height){
		super.resize(width, height);
		w = width;
		h = height;
		btMenu.x = 10;
		btMenu.y = height-btMenu.height-10;
		// Marks the header's lower edge 15 px below the back button, and doubles as the scroll
		// pane's height. For example, height 480 and a 40 px button give y = 430 and tOffset =
		// 415.
		tOffset = btMenu.y-15;
		lbTitle.x = btMenu.x + btMenu.width + 10;
		lbTitle.y = height-lbTitle.height-30;
		
		// 10 = top-left alignment
		backImg = new Image(mainRegion, Scaling.stretch, 10);
		// A square with the larger screen side covers the screen in both orientations without
		// distortion.
		backImg.width = Math.max(width, height);
		backImg.height = backImg.width;
		backImg.x = 0;
		backImg.y = 0;
		
		groundImg = new Image(groundReg, Scaling.stretch, 10);
		groundImg.width = width;
		groundImg.height = height;
		groundImg.x = 0;
		groundImg.y = 0;
		groundImg.color.r = 0;
		groundImg.color.g = 0;
		groundImg.color.b = 0;
		// Black at 80% opacity darkens the backdrop behind the list.
		groundImg.color.a = 0.8f;
		
		topLineImg = new Image(topLineReg, Scaling.stretch, 10);
		topLineImg.width = width;
		// Starting at tOffset = btMenu.y - 15 with this height, the bar ends exactly at the screen
		// top: tOffset + height - btMenu.y + 15 = height.
		topLineImg.height = height-btMenu.y+15;
		topLineImg.x = 0;
		topLineImg.y = tOffset;
		
		spList.width = width;
		spList.height = tOffset;
		spList.x = 0;
		spList.y = 0;
		
		// The order of addition sets the drawing order, so the back button and title end up above
		// the header bar, which is above the list.
		stage.addActor(backImg);
		stage.addActor(groundImg);
		stage.addActor(spList);
		stage.addActor(topLineImg);
		stage.addActor(lbTitle);
		stage.addActor(btMenu);
	}
	
	@Override
	public void render(float dt){
		super.render(dt);
		// A drag starts only with exactly one finger down. Input y counts from the top, so y > h -
		// tOffset means the bottom tOffset pixels, which is the list area below the header. The
		// rightmost 30 px are excluded.
		if(!isDownHandBar && Gdx.input.isTouched() && Gdx.input.isTouched(0) && !Gdx.input.isTouched(1)){
			if(Gdx.input.getY(0)>h-tOffset && Gdx.input.getX(0)<w-30){
				isDownHandBar = true;
			}
		}
		if(isDownHandBar && Gdx.input.isTouched() && Gdx.input.isTouched(0) && !Gdx.input.isTouched(1)){
			dY = Gdx.input.getDeltaY(0);
			// The drag distance is scaled by 1/(2h) into a 0..1 scroll fraction. For example, with
			// h = 480, a 96 px drag changes the scroll by 0.1.
			float fScrl = spList.getScrollY() - (dY*1.0f/(h*2));
			// Results outside 0..1 are clamped to the nearest end before being applied.
			if(fScrl>0 && fScrl<1){
			} else {
				if(fScrl<0){ fScrl = 0; } else if(fScrl>1){ fScrl = 1; }
			}
			spList.setScrollY(fScrl);
		}
		// Lifting the finger ends the drag, so the next touch has to pass the area check again.
		if(isDownHandBar && !Gdx.input.isTouched()){
			isDownHandBar = false;
		}
	}
}
