/*
 * Builds and drives the scene2d play screen of a domino game: grass background, desk, player
 * markers, tiles on the table and in the hand, action buttons, and the score, close and
 * player-info windows, with textures and sounds loaded per theme from the game's asset manager.
 * Resize must run before tiles are drawn, because it sets the screen size, the tile size and the
 * hand-bar height, and adds every actor to the stage on its first call. Render is called each
 * frame and turns touches into table panning, pinch zoom and hand-bar scrolling; each pan or zoom
 * step is applied and then undone if UpdateTable reports that the grass no longer covers the
 * screen. Selecting a hand tile asks dPart for legal places and shows them as suggest tiles;
 * pushing one updates dPart and the tile lists, then hands the turn on through RechangeStep. A
 * finished game or part leads to the score window, whose button starts the next game.
 */
package org.aldero.domino.ctrl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Scaling;
import com.siondream.freegemas.LanguagesManager;

import java.util.ArrayList;

import org.aldero.domino.DominoGame;
import org.aldero.domino.logic.DominoPart;
import org.aldero.domino.logic.FinishGame;
import org.aldero.domino.logic.SuggestTile;
import org.aldero.domino.logic.Tile;
import org.aldero.domino.logic.players.SelfPlayer;

public class DominoWorld {
	/**
	 * Size in pixels of the close and zoom buttons; Render also treats the strip BUTTON_WIDTH + 24
	 * wide at the right edge as a zone where touches start no pan or pinch.
	 */
	private static final float BUTTON_HEIGHT 	= 48;
	private static final float BUTTON_WIDTH 	= 48;
	
	/**
	 * Created only for a "fish" finish in informAboutFinishGame, and removed from the stage when
	 * the next game starts.
	 */
	private Image imFish;
	
	/**
	 * Screen size from the last Resize; both stay 0 until Resize runs.
	 */
	private int w = 0;
	private int h = 0;
	
	/**
	 * Re-read from preferences on every playSoundEffect call, so a settings change applies to the
	 * next sound.
	 */
	private boolean prefSoundOn, prefSoundPartners;
	private float   prefSoundVol;
	
	/**
	 * Current table zoom, used as the scale of the grass, the desk and the player markers. Zoom
	 * buttons step it by 0.05, pinch adds a continuous amount, and Resize resets it to 0.8.
	 */
	private float fSc = 	0.85f;
	/**
	 * Pan offset of the table centre in screen pixels, changed by one-finger drags in Render.
	 */
	private float dX  = 	0;
	private float dY  = 	0;
	/**
	 * Height of the hand bar along the bottom edge; the table centre is raised by half of it.
	 */
	private float hOffset = 0;
	/**
	 * 1.5 times the larger screen side; the desk is a 2*sZ square, the grass a 4*sZ square, and
	 * pinch distances are divided by it.
	 */
	private float sZ = 		0;
	/**
	 * Unscaled tile size in pixels, set in Resize as half and full of ten hand-bar units.
	 */
	private float wTile = 	0;
	private float hTile = 	0;

	/**
	 * Gap between hand tiles (dwt) and bar padding (dht); sdwt and sdht are the x and y of the
	 * first hand tile.
	 */
	float dwt = 	0;
	float dht = 	0;
	float sdwt = 	0;
	float sdht = 	0;
	
	/**
	 * Horizontal hand-bar drag gathered since the last snap back, used on release to decide
	 * whether to re-lay the hand.
	 */
	private float dxTB = 0;
	
	LanguagesManager 	lang 	   = null;
	
	private Image  deskImg  = null;
	private Image  handImg 	= null;

	private Group  objOnTable	= null;
	private Group  objInHand	= null;

	private TextButton btCloseGame 	= null;

	private TextButton btZoomIn 	= null;
	private TextButton btZoomOut 	= null;

	private TextButton btGetFromStock 	= null;
	private TextButton btMissStep		= null;
	
	private TextButton btStartGame		= null;
	
	private Label	lbFps		= null;

	/**
	 * Touch modes: one-finger table pan, two-finger pinch, and hand-bar drag. Each holds until
	 * every finger is lifted.
	 */
	private boolean isDown = false;
	private boolean isDown2 = false;
	private boolean isDownHandBar = false;

	/**
	 * Kept in fields so a pan step can be subtracted again when UpdateTable refuses it.
	 */
	private int dx0 = 0;
	private int dy0 = 0;

	private DominoPart  	dPart 	= null;

	/**
	 * tblTiles holds every table DTile, including suggest placements, which clearSuggestTile finds
	 * through getIsSuggest; myTiles holds the own hand in display order.
	 */
	private ArrayList<DTile> tblTiles = new ArrayList<DTile>();
	private ArrayList<DTile> myTiles = new ArrayList<DTile>();

	private DTile selectedTile = null;

	
	private Skin skin;
	private Stage stage;
	private DominoGame game;
	private String aTheme;
	private Texture grassTex;
	private Texture deskTex;
	private Texture handTex;
	private Texture tileTex;
	private Texture pointsTex;
	private Texture fishTex;
	private Texture balloonTex;

	private TextureRegion handRegion;
	private TextureRegion fishRegion;
	private TextureRegion tileReg;
	private TextureRegion tileBackReg;
	/**
	 * Thirteen pip images cut from a 4-column grid of 64x64 cells in pointsTex and chosen by
	 * getTxtrRegByNum.
	 */
	private TextureRegion p0Reg;
	private TextureRegion p1Reg;
	private TextureRegion p2Reg;
	private TextureRegion p3Reg;
	private TextureRegion p4Reg;
	private TextureRegion p5Reg;
	private TextureRegion p6Reg;
	private TextureRegion p7Reg;
	private TextureRegion p8Reg;
	private TextureRegion p9Reg;
	private TextureRegion pAReg;
	private TextureRegion pBReg;
	private TextureRegion pCReg;
	
	private Image grassImg;
	
	private Group grPlayer;
	
	private Label lbInfo;
	private Label lbWndMsg;

	/**
	 * Modal results window; btWStart is its only control and starts the next game.
	 */
	private Window wScore;
	private TextButton btWStart;
	
	private Window wClose;

	/**
	 * Per-player labels in wInfPlay: current-turn marker, name, tile count and score. The list
	 * index equals the player index in dPart.
	 */
	private ArrayList<Label> arLbC;
	private ArrayList<Label> arLbN;
	private ArrayList<Label> arLbT;
	private ArrayList<Label> arLbS;

	private Window wInfPlay;
	
	/**
	 * Score labels in wScore, one per player, filled by showScoreWindow.
	 */
	private ArrayList<Label> arlbScore = new ArrayList<Label>();
	
	private Sound pushSound;
	private Sound push2Sound;
	private Sound takeSound;
	private Sound missSound;
	private Sound meeeSound;
	
	private WorldUtils worldUtils;

	/**
	 * Loads theme assets and builds every widget and window once. The widgets get their position
	 * and size only in Resize, because w and h are still 0 here.
	 */
	public DominoWorld(Skin askin, Stage astage, DominoGame agame) {
		lang = LanguagesManager.getInstance();
		
		skin = askin;
		stage = astage;
		game = agame;
		dPart = game.getDominoPart();
		aTheme = game.getTheme();
		
		// Each texture group is loaded in its own try, so a missing file is only logged and its
		// field stays null.
		try {
			grassTex = game.getSrcManager().get("domino_imgs/themes/" + aTheme + "/grass.jpg", Texture.class);
			grassTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			
			deskTex = game.getSrcManager().get("domino_imgs/themes/" + aTheme + "/desk.png", Texture.class);
			deskTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			
			handTex = game.getSrcManager().get("domino_imgs/themes/" + aTheme + "/hand.png", Texture.class);
			handTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		} catch(Exception e) {
			Gdx.app.log(DominoGame.LOG, "Error load table and hand: " + e.getMessage());
		}

		try {
			tileTex = game.getSrcManager().get("domino_imgs/themes/" + aTheme + "/tile.png", Texture.class);
			tileTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		} catch(Exception e) {
			Gdx.app.log(DominoGame.LOG, "Error load tile-texture: " + e.getMessage());
		}
		try {
			// A complect above 6 selects the colour pip sheet.
			if(dPart.getDominoConfig().getComplect() > 6) pointsTex = game.getSrcManager().get("domino_imgs/themes/" + aTheme + "/points16color.png", Texture.class);
			else pointsTex = game.getSrcManager().get("domino_imgs/themes/" + aTheme + "/points16.png", Texture.class);
			pointsTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		} catch(Exception e) {
			Gdx.app.log(DominoGame.LOG, "Error load points-texture: " + e.getMessage());
		}

		try {
			fishTex = game.getSrcManager().get("domino_imgs/themes/" + aTheme + "/fish.png", Texture.class);
			fishTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		} catch(Exception e) {
			Gdx.app.log(DominoGame.LOG, "Error load points-texture: " + e.getMessage());
		}

		try {
			balloonTex = game.getSrcManager().get("domino_imgs/themes/" + aTheme + "/balloon.png", Texture.class);
			balloonTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		} catch(Exception e) {
			Gdx.app.log(DominoGame.LOG, "Error load points-texture: " + e.getMessage());
		}
		
		// Fixed pixel rectangles: the hand bar is 512x256, the fish 512x225, and the tile sheet
		// holds the face in its left 64x128 half and the back in its right half.
		handRegion 	= new TextureRegion(handTex,  0, 		0, 512, 256);
		fishRegion 	= new TextureRegion(fishTex,  0, 		0, 512, 225);
		tileReg 	= new TextureRegion(tileTex,  0, 		0, 64, 128);
		tileBackReg = new TextureRegion(tileTex, 64, 		0, 64, 128);
		// Row-major order: cell n lies at x = 64*(n%4), y = 64*(n/4); for example n = 9 gives (64,
		// 128), as in p9Reg.
		p0Reg = new TextureRegion(pointsTex,  0, 		0, 64, 64);
		p1Reg = new TextureRegion(pointsTex, 64, 		0, 64, 64);
		p2Reg = new TextureRegion(pointsTex, 128,		0, 64, 64);
		p3Reg = new TextureRegion(pointsTex, 192, 		0, 64, 64);
		p4Reg = new TextureRegion(pointsTex, 0, 		64, 64, 64);
		p5Reg = new TextureRegion(pointsTex, 64, 		64, 64, 64);
		p6Reg = new TextureRegion(pointsTex, 128,		64, 64, 64);
		p7Reg = new TextureRegion(pointsTex, 192, 		64, 64, 64);
		p8Reg = new TextureRegion(pointsTex, 0, 		128, 64, 64);
		p9Reg = new TextureRegion(pointsTex, 64, 		128, 64, 64);
		pAReg = new TextureRegion(pointsTex, 128,		128, 64, 64);
		pBReg = new TextureRegion(pointsTex, 192, 		128, 64, 64);
		pCReg = new TextureRegion(pointsTex, 0, 		192, 64, 64);

		grassImg = new Image(grassTex);
		deskImg = new Image(deskTex);
		deskImg.setClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
			}
		});
		
		grPlayer = new Group("PlayerAtTable");
		objOnTable = new Group("TileOnTable");
		objInHand = new Group("TileInHand");
		
		lbInfo = new Label("", skin);
		lbInfo.setAlignment(3);
		
		lbFps = new Label("", skin.getStyle("small", Label.LabelStyle.class));
		
		btCloseGame = new TextButton("X", skin);
		btCloseGame.setClickListener(new ClickListener() {
			@Override 
			public void click(Actor actor, float x, float y) {
				// Centres the confirm window with the w and h from the last Resize before fading
				// it in.
				wClose.x = w/2 - wClose.width/2;
				wClose.y = h/2 - wClose.height/2;
				wClose.visible = true;
				wClose.action(Sequence.$(FadeIn.$(0.5f)));
			}
		});
		
		btZoomIn = new TextButton("+", skin);
		btZoomIn.setClickListener(new ClickListener() {
			@Override 
			public void click(Actor actor, float x, float y) {
				// Zoom in is only tried while fSc <= 1.80, so fSc ends near 1.85 at most; the step
				// is taken back when UpdateTable rejects it.
				if(fSc <= 1.80f) {
					fSc+=0.05f;
					if(!UpdateTable()) fSc-=0.05f;
				}
			}
		});

		btZoomOut = new TextButton("-", skin);
		btZoomOut.setClickListener(new ClickListener() {
			@Override 
			public void click(Actor actor, float x, float y) {
				// Zoom out is only tried while fSc >= 0.25, so fSc can reach about 0.20; it is
				// also taken back when the grass would no longer fill the screen.
				if(fSc >= 0.25f) {
					fSc-=0.05f;
					if(!UpdateTable()) fSc+=0.05f;
				}
			}
		});

		// The stock count in the label starts at 28 and is replaced with the real stock size by
		// updateTableInfo.
		btGetFromStock = new TextButton(lang.getString("LB_STOCK") + "\n28", skin.getStyle("yellow", TextButton.TextButtonStyle.class));
		btGetFromStock.width = 84.0f;
		btGetFromStock.height = 84.0f;
		btGetFromStock.setClickListener(new ClickListener() { 
			@Override
			public void click(Actor actor, float x, float y) {
				// Acts only on the human player's turn when the rule allows drawing. It draws one
				// tile. A null result offers the miss button and dims this one. If a playable tile
				// is now in hand, it prompts for a move. If the stock can no longer be used, it
				// offers a miss. Otherwise it keeps the stock button active for another draw.
				if(dPart.getCurrPlayer().getClass() == SelfPlayer.class && dPart.getCurrRule().canCurrGetFromStock()) {
					doVibration("take");
					Tile t = dPart.getTileToCurrentFromStock();
					if(t == null) {
						showUIForMissStep();
						btGetFromStock.action(Sequence.$(FadeTo.$(0.5f, 0.5f)));
					} else {
						if(dPart.getCurrRule().haveCurrRightlyTile()) {
							setInfoMsg(lang.getString("R_DOSTEP"));
							btGetFromStock.action(Sequence.$(FadeTo.$(0.5f, 0.5f)));
						} else {
							if(!dPart.getCurrRule().canCurrGetFromStock()) {
								showUIForMissStep();
								btGetFromStock.action(Sequence.$(FadeTo.$(0.5f, 0.5f)));
							} else {
								showUIForUseStock();
							}
						}
					}
				}
			}
		});
		// Starts half transparent, the same dim state the click handler fades back to.
		btGetFromStock.color.a = 0.5f;

		btMissStep = new TextButton(lang.getString("LB_MISS"), skin.getStyle("yellow", TextButton.TextButtonStyle.class));
		btMissStep.width = 84.0f;
		btMissStep.height = 84.0f;
		btMissStep.setClickListener(new ClickListener() {
			@Override 
			public void click(Actor actor, float x, float y) {
				// Turning touchable off first stops further taps until showUIForMissStep turns it
				// back on. The selection is cleared while it is still the human's turn, because
				// setSelectedTile ignores calls on other turns; then the turn passes on.
				if(dPart.getCurrPlayer().getClass() == SelfPlayer.class && dPart.getCurrRule().canCurrPlayerMissStep()) {
					btMissStep.touchable = false;
					doVibration("miss");
					playSoundEffect(true, "miss");
					btMissStep.action(Sequence.$(FadeTo.$(0.5f, 0.5f)));
					btGetFromStock.action(Sequence.$(FadeTo.$(0.5f, 0.5f)));
					setSelectedTile(null);
					dPart.getCurrPlayer().missStep(true);
					dPart.RechangeStep(true);
				}
			}
		});
		// Fades the miss button to full transparency at start; showUIForMissStep fades it in when
		// a miss is allowed.
		btMissStep.action(Sequence.$(FadeTo.$(0.5f, 0.0f)));

		btStartGame = new TextButton(lang.getString("MSG_TAP_TO_START"), skin);
		btStartGame.setClickListener(new ClickListener() {
			@Override 
			public void click(Actor actor, float x, float y) {
				onStartButtonClick();
			}
		});
		
		Label lbWndTitle = new Label("", skin.getStyle("big", Label.LabelStyle.class));
		lbWndTitle.setText(lang.getString("LB_RESULTS"));
		
		lbWndMsg = new Label(skin);
		lbWndMsg.width = 400f;
		
		// Row layout: title, message, one name/score row per player, then the start button. The
		// player rows are fixed here from the player count.
		wScore = new Window(skin);
		wScore.setModal(true);
		wScore.color.a = 0.0f;
		wScore.visible = false;

		wScore.defaults().space(0, 0, 10, 0);
		
		wScore.pad(20, 20, 20, 20);

		wScore.row().center().colspan(2);
		wScore.add(lbWndTitle);
		
		wScore.row().fill().colspan(2);
		wScore.add(lbWndMsg);

		for(int i=0; i<dPart.getPlayers().size(); i++) {
			wScore.row().fill();
			wScore.add(new Label(String.valueOf(i+1) + ". " + dPart.getPlayer(i).getName(), skin));
			Label tmpLb = new Label("0", skin);
			wScore.add(tmpLb);
			arlbScore.add(tmpLb);
		}

		wScore.row().center().colspan(2);
		btWStart = new TextButton(lang.getString("MSG_TAP_TO_START"), skin);
		// Not clickable until showScoreWindow opens the window.
		btWStart.touchable = false;
		btWStart.setClickListener(new ClickListener() {
			@Override 
			public void click(Actor actor, float x, float y) {
				// The window is hidden only in the completion listener, so it stays visible for
				// the whole 0.25 s fade.
				onStartButtonClick();
				btWStart.touchable = false;
				Action ac = Sequence.$(FadeOut.$(0.25f));
				ac.setCompletionListener(new OnActionCompleted() {
	                @Override
	                public void completed(Action action) {
	               		wScore.visible = false;
	                }
				});
				wScore.action(ac);
			}
		});
		wScore.add(btWStart);
		
		wScore.width((int) Math.min(w*0.75f, 400));
		wScore.top();
		wScore.pack();

		Label lbWndCloseTitle = new Label("", skin.getStyle("big", Label.LabelStyle.class));
		lbWndCloseTitle.setText(lang.getString("MSG_DO_CLOSE_PART"));
		
		wClose = new Window(skin);
		wClose.setModal(true);
		wClose.color.a = 0.0f;
		wClose.visible = false;

		wClose.defaults().space(10, 10, 20, 10);
		
		wClose.pad(20, 20, 20, 20);

		wClose.row().center().colspan(2);
		wClose.add(lbWndCloseTitle).expand().fill();
		
		wClose.row().center();

		TextButton btClsYes = new TextButton(lang.getString("LB_YES"), skin);
		TextButton btClsNo  = new TextButton(lang.getString("LB_NO"), skin);
		
		btClsYes.setClickListener(new ClickListener() {
			@Override public void click(Actor actor, float x, float y) {
				// Closes the part in the model, clears every actor from the stage, then returns to
				// the menu screen.
				dPart.closePart();
				stage.clear();
				game.setScreen(game.getMenuScreen());
			}
		});
		btClsNo.setClickListener(new ClickListener() {
			@Override public void click(Actor actor, float x, float y) {
				// Hides the window only after the fade-out completes, as wScore does.
				Action ac = Sequence.$(FadeOut.$(0.25f));
				ac.setCompletionListener(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						wClose.visible = false;
					}
				});
				wClose.action(ac);
			}
		});

		wClose.add(btClsYes);
		wClose.add(btClsNo);
		
		wClose.width = (int) Math.min(w*0.75f, 400);
		wClose.top();
		wClose.pack();

		arLbC = new ArrayList<Label>();
		arLbN = new ArrayList<Label>();
		arLbT = new ArrayList<Label>();
		arLbS = new ArrayList<Label>();

		// Translucent, fixed info table: a header row, then one row per player whose labels go
		// into arLbC, arLbN, arLbT and arLbS in player order.
		wInfPlay = new Window("", skin.getStyle("gray", Window.WindowStyle.class));
		wInfPlay.color.a = 0.8f;
		wInfPlay.setMovable(false);

		wInfPlay.row().pad(0, 8, 2, 8);

		Label lbC = new Label("",  skin.getStyle("header", Label.LabelStyle.class));
		wInfPlay.add(lbC).align(8);

		Label lbN = new Label(lang.getString("LB_PLAYER"), skin.getStyle("header", Label.LabelStyle.class));
		wInfPlay.add(lbN).align(8);

		Label lbT = new Label(lang.getString("LB_TILES"), skin.getStyle("header", Label.LabelStyle.class));
		wInfPlay.add(lbT).align(8);

		Label lbS = new Label(lang.getString("LB_SCORERS"), skin.getStyle("header", Label.LabelStyle.class));
		wInfPlay.add(lbS).align(8);

		for(int i=0; i<dPart.getPlayers().size(); i++) {
			
			wInfPlay.row().pad(0, 8, 2, 8);

			Label lbC1 = new Label("", skin.getStyle("small", Label.LabelStyle.class));
			wInfPlay.add(lbC1).align(8);

			Label lbN1 = new Label(dPart.getPlayer(i).getName(), skin.getStyle("small", Label.LabelStyle.class));
			wInfPlay.add(lbN1).align(8);
		
			Label lbT1 = new Label("0", skin.getStyle("small", Label.LabelStyle.class));
			wInfPlay.add(lbT1).align(8);
		
			Label lbS1 = new Label("0", skin.getStyle("small", Label.LabelStyle.class));
			wInfPlay.add(lbS1).align(8);
			
			arLbC.add(lbC1);
			arLbN.add(lbN1);
			arLbT.add(lbT1);
			arLbS.add(lbS1);
		}
		wInfPlay.top();
		wInfPlay.pack();

		pushSound = game.getSrcManager().get("domino_imgs/themes/" + aTheme + "/push.wav", Sound.class);
		push2Sound = game.getSrcManager().get("domino_imgs/themes/" + aTheme + "/push2.wav", Sound.class);
		takeSound = game.getSrcManager().get("domino_imgs/themes/" + aTheme + "/take.wav", Sound.class);
		missSound = game.getSrcManager().get("domino_imgs/themes/" + aTheme + "/miss.wav", Sound.class);
		meeeSound = game.getSrcManager().get("domino_imgs/themes/" + aTheme + "/meee.wav", Sound.class);

		// hide zoom buttons on Android
		if (Gdx.app.getType() == Application.ApplicationType.Android) { 
            btZoomIn.visible = false;
            btZoomOut.visible = false;
		}
        
        worldUtils = new WorldUtils();
	}

	/**
	 * Live list, not a copy; callers see and change the hand this class lays out.
	 */
	public ArrayList<DTile> getSelfDTiles() {
		return myTiles;
	}

	public int getScreenWidth() {
		return w;
	}

	public int getScreenHeight() {
		return h;
	}

	/**
	 * The table centre is the screen centre plus the pan, raised by half the hand bar so the table
	 * centres in the area above it.
	 */
	public float getXCentreTable() {
		return w/2 + dX;
	}

	public float getYCentreTable() {
		return h/2 + hOffset/2 + dY;
	}
	
	public float getScaleOfTable() {
		return fSc;
	}

	public float getOffXOfTable() {
		return dX;
	}
	
	public float getOffYOfTable() {
		return dY;
	}
	
	/**
	 * Moves actor a to index z in the stage's actor list. It removes a, takes every actor from
	 * index z onwards off the stage, adds a, then re-adds the removed ones in their old order. It
	 * does nothing if a is not on the stage or z is outside [0, size). Example: [A,B,C] with a = A
	 * and z = 2 becomes [B,C], nothing is stripped, then A is appended, giving [B,C,A].
	 */
	public void setZActor(Actor a, int z) {
		ArrayList<Actor> aa = new ArrayList<Actor>();
		if((stage.getActors().indexOf(a) == -1) || (z < 0 || z >= stage.getActors().size()))
			return;
		stage.removeActor(a);
		// take out every actor from position z onwards, then re-add them after a
		while(stage.getActors().size() > z) {
			aa.add(stage.getActors().get(z));
			stage.getActors().remove(z);
		}
		stage.addActor(a);
		for(int i=0; i<aa.size(); i++) {
			stage.addActor(aa.get(i));
		}
	}
	
	/**
	 * size-1 is checked before a is removed, and after removal it equals the new size, so nothing
	 * is stripped and a is appended last, on top.
	 */
	public void actorToFront(Actor a) {
		setZActor(a, stage.getActors().size()-1);
	}

	/**
	 * With z = 0 every other actor is stripped and re-added after a, so a is drawn first, beneath
	 * all others.
	 */
	public void actorToBack(Actor a) {
		setZActor(a, 0);
	}

	/**
	 * Subtracting '0' maps the characters '0' to '9' to 0 to 9, and the next three characters in
	 * char order to 10 to 12. Any other character falls back to the 0 image.
	 */
	public TextureRegion getTxtrRegByNum(char iT) {
		TextureRegion region;
		
		switch (iT - '0') {
		case 0: region = p0Reg; break;
		case 1: region = p1Reg; break;
		case 2: region = p2Reg; break;
		case 3: region = p3Reg; break;
		case 4: region = p4Reg; break;
		case 5: region = p5Reg; break;
		case 6: region = p6Reg; break;
		case 7: region = p7Reg; break;
		case 8: region = p8Reg; break;
		case 9: region = p9Reg; break;
		case 10: region = pAReg; break;
		case 11: region = pBReg; break;
		case 12: region = pCReg; break;
		default: region = p0Reg; break;
		}
		return region;
	}
	
	public TextureRegion getTileTextureRegion() {
		return tileReg;
	}
	
	public TextureRegion getBackTileTextureRegion() {
		return tileBackReg;
	}
	
	public Texture getBalloonTex() {
		return balloonTex;
	}
	
	public Group getGroupOnTable() {
		return objOnTable;
	}
	
	public Group getGroupInHand() {
		return objInHand;
	}
	
	public Stage getStage() {
		return stage;
	}
	
	/**
	 * Vibrates only on Android. "miss" gets two pulses (50 ms, a 50 ms pause, then 100 ms) and any
	 * other type gets one 100 ms pulse; -1 means no repeat.
	 */
	public void doVibration(String sType) {
        // VIBRACIA
        if(Gdx.app.getType() == Application.ApplicationType.Android) {
            if(sType.equalsIgnoreCase("miss")) {
            	Gdx.input.vibrate(new long[] {0, 50, 50, 100}, -1);
            } else {
            	Gdx.input.vibrate(new long[] {0, 100}, -1);            	
            }
        }
	}

	/**
	 * Preference keys are prefixed with "p" and the profile id. Volume is stored as 0 to 100 with
	 * a default of 75, giving v = 0.75. Sounds from other players need sound_partner on. The
	 * played volume is v*(rand*v/4 + 3v/4), which lies in [0.75v², v²); for v = 0.75 that is 0.42
	 * to 0.56. "meee" plays at plain v, and "push" picks one of two samples at random.
	 */
	public void playSoundEffect(boolean isSelf, String sEffect) {
		// SOUND
		prefSoundOn = game.getPref().getBoolean("p" + game.getLastProfileId() + "sound", true);
		prefSoundVol = game.getPref().getFloat("p" + game.getLastProfileId() + "sound_vol", 75f) / 100f;
		prefSoundPartners = game.getPref().getBoolean("p" + game.getLastProfileId() + "sound_partner", true);
		
		if(prefSoundOn) {
			if((isSelf) || (!isSelf && prefSoundPartners)) {
				if(sEffect.equalsIgnoreCase("push")) {
					if(Math.random() >= 0.5d) pushSound.play(prefSoundVol * (float)((Math.random() * prefSoundVol/4d) + prefSoundVol * 3f/4f));
					else push2Sound.play(prefSoundVol * (float)((Math.random() * prefSoundVol/4d) + prefSoundVol * 3f/4f));
				} else if(sEffect.equalsIgnoreCase("take")) {
					takeSound.play(prefSoundVol * (float)((Math.random() * prefSoundVol/4d) + prefSoundVol * 3f/4f));
				} else if(sEffect.equalsIgnoreCase("miss")) {
					missSound.play(prefSoundVol * (float)((Math.random() * prefSoundVol/4d) + prefSoundVol * 3f/4f));
				} else if(sEffect.equalsIgnoreCase("meee")) {
					meeeSound.play(prefSoundVol);
				}
			}
		}
	}
	
	/**
	 * While the part is open, it hides the start button, removes any fish image, rebuilds the hand
	 * from the model and refreshes the info table. Only the "Local" environment starts the game
	 * from here. Once the part is closed, the same click leaves to the menu.
	 */
	private void onStartButtonClick() {
		if(!dPart.getIsPartClosed()) {
			btStartGame.visible = false;
			
			if(imFish != null) stage.removeActor(imFish);
			
			clearTableTiles();
			clearMyTiles();
			DrawSelfTiles();
			
			updateTableInfo();
			
			if(game.getDominoConfig().getTGE_ENV().equalsIgnoreCase("Local")) {
				game.getDominoPart().StartNewGame(true);
			}
			
		} else {
			game.getDominoPart().closePart();
			game.setScreen(game.getMenuScreen());
		}
	}
	
	/**
	 * Each DTile is disposed before it is dropped from the list; the hand and table clear helpers
	 * work the same way.
	 */
	private void clearMyTiles() {
		if(myTiles != null) {
			while(myTiles.size() > 0) {
				myTiles.get(0).Dispose();
				myTiles.remove(0);
			}
		}
	}

	private void clearTableTiles() {
		if(tblTiles != null) {
			while(tblTiles.size() > 0) {
				tblTiles.get(0).Dispose();
				tblTiles.remove(0);
			}
		}
	}
	
	/**
	 * Removes only suggest tiles. The index advances only when nothing was removed, because
	 * removal shifts the next element into slot i.
	 */
	private void clearSuggestTile() {
		if(tblTiles != null) {
			int i = 0;
			while(i<tblTiles.size()) {
				if(tblTiles.get(i).getIsSuggest()) {
					tblTiles.get(i).Dispose();
					tblTiles.remove(i);
				} else {
					i=i+1;
				}

			}
		}
	}
	
	/**
	 * Uses the first player whose isSelf() is true; with none, the hand stays empty after
	 * clearing.
	 */
	public void DrawSelfTiles() {
		clearMyTiles();
		int j = 0;
		ArrayList<Tile> ts = null;
		while(ts == null && j < game.getDominoPart().getPlayers().size()) if(game.getDominoPart().getPlayer(j).isSelf()) ts = game.getDominoPart().getPlayer(j).getTilesSet(); else j++; 
		
		if(ts != null) {
			for(int i=0; i<ts.size(); i++) DrawTileInHand(ts.get(i));
		}
	}
	
	/**
	 * Runs only on the human's turn. A tile is lit when the current rule answers "OK" for it, and
	 * dimmed for any other answer.
	 */
	public void highlightRightly() {
		if(dPart.getCurrPlayer().getClass() == SelfPlayer.class) {
			for(int i=0; i<myTiles.size(); i++) {
				if(dPart.getCurrRule().canCurrPlayerPushTheTile(myTiles.get(i).getTile()).equalsIgnoreCase("OK")) myTiles.get(i).highlight(); else myTiles.get(i).downlight();
			}
		}
	}
	
	/**
	 * Rebuilds the table from the model list. Each Tile is wrapped in a SuggestTile holding its
	 * stored x, y, angle and inline flag, so it goes through the same placement path as a
	 * suggestion, then setAsSuggest(null, false) is applied to the result.
	 */
	public void DrawTableTiles() {
		clearTableTiles();
		ArrayList<Tile> ts = game.getDominoPart().getTableList();
		for(int i=0; i<ts.size(); i++) {
			DTile dtile = DrawTileOnTable(new SuggestTile(ts.get(i), ts.get(i).getUX(), ts.get(i).getUY(), ts.get(i).getUA(), ts.get(i).getIsInline()), false);
			dtile.setAsSuggest(null, false);
			// DrawTileOnTable has already added the tile to tblTiles.
		}
	}
	
	/**
	 * Matches by tile ID and removes only the first match; an unknown ID changes nothing.
	 */
	public void RemoveTileFromTable(Tile tt) {
		boolean f = false;
		for(int i=0; !f && i<tblTiles.size(); i++) {
			if(tblTiles.get(i).getTile().getID() == tt.getID()) {
				tblTiles.get(i).Dispose();
				tblTiles.remove(i);
				f = true;
			}
		}
	}
	
	/**
	 * Same first-match lookup by ID; the offset is passed to the DTile unchanged.
	 */
	public void MoveTileOnTblBy(Tile tt, int udx, int udy) {
		boolean f = false;
		for(int i=0; !f && i<tblTiles.size(); i++) {
			DTile dt = tblTiles.get(i);
			if(dt.getTile().getID() == tt.getID())	{
				dt.MoveTileBy(udx, udy);
				f = true;
			}
		}
	}
	
	public void DrawSuggestTiles(ArrayList<SuggestTile> ts) {
		clearSuggestTile();
		for(int i=0; i<ts.size(); i++) {
			DrawTileOnTable(ts.get(i), true);
		}
	}
	
	/**
	 * Creates a table DTile at the origin, applies the SuggestTile data, and adds it to tblTiles
	 * itself, so callers must not add it again.
	 */
	public DTile DrawTileOnTable(SuggestTile sTile, boolean asBalloon) {
		DTile dT = new DTile(this, sTile.getTile(), wTile, hTile, true);
		dT.setPos(0, 0);
		
		dT.setAsSuggest(sTile, asBalloon);
		
		tblTiles.add(dT);
		
		return dT;
	}
	
	/**
	 * x = sdwt + ind*(dwt + wTile). With hOffset 130, dwt ≈ 5.42, wTile ≈ 54.17 and sdwt ≈ 10.83,
	 * so index 2 sits at x ≈ 130 and y = sdht ≈ 10.83. Tiles after ind shift in the list but keep
	 * their screen spot until MoveSelfTilesAsStandart.
	 */
	public DTile DrawTileInHand(int ind, Tile tile) {
		DTile dtile = new DTile(this, tile, wTile, hTile, false);
		dtile.setPos(sdwt + (ind * (dwt + wTile)), sdht);
		
		dPart.getCurrRule().drawTileOnHand(dtile);
		
		if(dPart.getCurrRule().canCurrPlayerPushTheTile(dtile.getTile()).equalsIgnoreCase("OK")) dtile.highlight(); else dtile.downlight();
		
		myTiles.add(ind, dtile);
		
		return (dtile);
	}

	public DTile DrawTileInHand(Tile tile) {
		return DrawTileInHand(myTiles.size(), tile);
	}

	/**
	 * Only while the game runs and it is the human's turn; picking the current tile again does
	 * nothing. The old tile is deselected and old suggestions are removed before the new tile's
	 * legal places from checkInsertTile are drawn; passing null just clears.
	 */
	public void setSelectedTile(DTile aTile) {
		if (dPart.getIsGameRunning() && dPart.getCurrPlayer().getClass() == SelfPlayer.class) {
			if(selectedTile != aTile) {
				if(selectedTile != null) selectedTile.ShowDeselect();
				
				clearSuggestTile();
				selectedTile = aTile;
				
				if(aTile != null) {
					aTile.ShowSelection();
					
					// lookup suggest position
					if( dPart != null) {
						ArrayList<SuggestTile> pT = dPart.checkInsertTile(selectedTile.getTile());
						if(pT != null && pT.size() > 0 ) DrawSuggestTiles(pT);
					}
				}
			}
		}
	}
	
	/**
	 * Finds the hand tile by ID, disposes and removes it, then slides the rest into their standard
	 * slots.
	 */
	private void outOfHand(DTile currTile) {
		int ind = 0;
		boolean fMT = false;
		while ((!fMT) && ind < myTiles.size()) {
			if(myTiles.get(ind).getTile().getID() == currTile.getTile().getID()) {
				fMT = true;
				
				myTiles.get(ind).Dispose();
				myTiles.remove(ind);
				
				MoveSelfTilesAsStandart();
			} else
				ind = ind + 1;
		}
	}
	
	/**
	 * The model is updated first; its result says whether the same player may move again.
	 * clearSuggestTile is also called directly because setSelectedTile ignores the call once the
	 * game has stopped or the turn is not the human's. The turn passes on only when no extra move
	 * is allowed.
	 */
	public void pushSelectTileOnTable(DTile currTile) {
		doVibration("push");
		
		boolean  f = dPart.pushTileOnTable(currTile.getSuggestTile(), true);
		
		currTile.setOnTable();
		
		setSelectedTile(null);

		outOfHand(currTile);
		
		clearSuggestTile();

		if(f) setInfoMsg(lang.getString("R_YOU_CAN_STEP_YET")); else
			dPart.RechangeStep(true);
	}
	
	
	public void setInfoMsg(CharSequence sMsg) {
		lbInfo.setText(sMsg);
	}
	
	/**
	 * Lays out everything from hOffset. The min/max pair gives 130 for any height, so bi ≈ 10.83,
	 * wTile ≈ 54.17 and hTile ≈ 108.33. Zoom is reset to 0.8, while the pan offsets are kept.
	 */
	public void Resize(int width, int height) {
		w = width;
		h = height;

		sZ = Math.max(width, height) * 1.5f;
		
		hOffset = Math.max(Math.min(height * 0.20f, 130), 130);

		float bi = hOffset/12;

		dwt = bi/2;
		dht = bi;
		
		hTile = bi * 10;
		wTile = bi * 5;

		sdwt = dwt * 2;
		sdht = dht;
		
		fSc = 0.8f;

		lbFps.x = 20;
		lbFps.y = h-20;
		
        // The grass is a 4*sZ square scaled by fSc around the table centre.
        grassImg.scaleX = fSc;
        grassImg.scaleY = fSc;
        grassImg.width = sZ * 4;
        grassImg.height = sZ * 4;
        grassImg.x = getXCentreTable() - grassImg.width/2;
        grassImg.y = getYCentreTable() - grassImg.height/2;
        
        deskImg.scaleX = fSc;
        deskImg.scaleY = fSc;
        deskImg.width = sZ * 2;
        deskImg.height = sZ * 2;
        // Puts the scaled 2*sZ desk with its centre at the screen centre, raised by half the hand
        // bar; the pan is added later by UpdateTable.
        deskImg.x = sZ * -1 * fSc + w/2;
        deskImg.y = sZ * -1 * fSc + h/2 + hOffset / 2;
        
        // HAND BAR, made on the first resize; later ones lay out the same actors again
        if(handImg == null) handImg = new Image(handRegion, Scaling.stretch, 12);
        handImg.width = w;
        handImg.height = hOffset;
        handImg.x = 0;
        handImg.y = 0;

        wInfPlay.x = sdwt;
        wInfPlay.y = h - sdwt - wInfPlay.height;
        
        lbInfo.width = w-16f;
        lbInfo.height = hOffset / 2f - 16f;
        lbInfo.x = 8f;
        lbInfo.y = hOffset + 8;

		// Close, zoom-in and zoom-out buttons stack down the top-right corner with 24 px gaps.
		btCloseGame.x = width - BUTTON_WIDTH - 24;
		btCloseGame.y = height - BUTTON_HEIGHT - 24;
		btCloseGame.width = BUTTON_WIDTH;
		btCloseGame.height = BUTTON_HEIGHT;
		
        btZoomIn.x = btCloseGame.x;
        btZoomIn.y = btCloseGame.y - BUTTON_HEIGHT - 24;
		btZoomIn.width = BUTTON_WIDTH;
		btZoomIn.height = BUTTON_HEIGHT;

        btZoomOut.x = btZoomIn.x;
        btZoomOut.y = btZoomIn.y - BUTTON_HEIGHT - 24;
		btZoomOut.width = BUTTON_WIDTH;
		btZoomOut.height = BUTTON_HEIGHT;
        
        // The stock button sits at the right edge just above the hand bar, with the miss button 10
        // px to its left.
        btGetFromStock.x = w - btGetFromStock.width;
        btGetFromStock.y = handImg.height;

        btMissStep.x = btGetFromStock.x - btMissStep.width - 10;
        btMissStep.y = btGetFromStock.y;

        btStartGame.x = w/2 - btStartGame.width/2;
        btStartGame.y = h/2 - btStartGame.height/2;
		
		// Player markers are placed relative to the desk rectangle and the current scale.
		worldUtils.drawPlayers(game, false, grPlayer, game.getDominoConfig(), deskImg.x, deskImg.y, deskImg.width, deskImg.height, fSc, null);
		
		// handImg being absent from the stage marks the first layout. The add order sets the
		// z-order: grass at the bottom, the windows on top.
		if(stage.getActors().indexOf(handImg) == -1) {
			stage.addActor(grassImg);
			stage.addActor(deskImg);
			stage.addActor(grPlayer);
			stage.addActor(objOnTable);
		
			stage.addActor(handImg);
			stage.addActor(objInHand);

			stage.addActor(btCloseGame);

			stage.addActor(btZoomIn);
			stage.addActor(btZoomOut);
		
			stage.addActor(wInfPlay);
			stage.addActor(lbFps);
		
			stage.addActor(lbInfo);
		
			stage.addActor(btGetFromStock);
			stage.addActor(btMissStep);
			stage.addActor(btStartGame);
		
			stage.addActor(wScore);
			stage.addActor(wClose);
		}
			
		// Table tiles are rebuilt from the model so they use the new tile size.
		DrawTableTiles();
		
        UpdateTable();
        
		// A client in the BT or NW environment starts automatically when the game is not running
		// yet.
		if(!dPart.getIsGameRunning() && (game.getDominoConfig().getTGE_ENV().equalsIgnoreCase("BT") || game.getDominoConfig().getTGE_ENV().equalsIgnoreCase("NW")) && game.getDominoConfig().getTGE_TYPE().equalsIgnoreCase("Client")) {
			onStartButtonClick();
		}
	}
	
	/**
	 * Gdx y values grow downward, so py < h - hOffset means above the hand bar; a pan or pinch
	 * must also start left of the button column. Any exception is logged and the frame goes on.
	 */
	public void Render(float delta) {
		try {
			if(!isDown && !isDown2 && Gdx.input.isTouched() && Gdx.input.isTouched(0) && !Gdx.input.isTouched(1)) {
				int px = Gdx.input.getX(0);
				int py = Gdx.input.getY(0);
				if(px > 0 && px < w - BUTTON_WIDTH - 24 && py  < h - hOffset) isDown = true;
			}

			if(isDown && !isDown2 && Gdx.input.isTouched() && Gdx.input.isTouched(0) && !Gdx.input.isTouched(1)) {
				// The Y delta is negated because stage y grows upward.
				dx0 = Gdx.input.getDeltaX(0);
				dy0 = Gdx.input.getDeltaY(0) * -1;

				dX += dx0;
				dY += dy0;
				
				if(!UpdateTable()) {
					dX -= dx0;
					dY -= dy0;
				}
			}
			
			// Lifting every finger ends both pan and pinch.
			if((isDown || isDown2) && !Gdx.input.isTouched()) {
				isDown = false;
				isDown2 = false;
			}
			
			if(!isDown2 && Gdx.input.isTouched() && Gdx.input.isTouched(0) && Gdx.input.isTouched(1)) {
				int px = Gdx.input.getX(0);
				int py = Gdx.input.getY(0);
				if(px > 0 && px < w - BUTTON_WIDTH - 24 && py  < h - hOffset) isDown2 = true;
			}
			
			if(isDown2 && Gdx.input.isTouched()  && Gdx.input.isTouched(0) && Gdx.input.isTouched(1)) {
				// pinch zoom: compare finger distance before and after this frame's movement
				int x0 = Gdx.input.getX(0) - Gdx.input.getDeltaX(0);
				int y0 = Gdx.input.getY(0) - Gdx.input.getDeltaY(0);
				int x1 = Gdx.input.getX(1) - Gdx.input.getDeltaX(1);
				int y1 = Gdx.input.getY(1) - Gdx.input.getDeltaY(1);
				
				double d1 = Math.sqrt( (x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));

				 x0 = Gdx.input.getX(0);
				 y0 = Gdx.input.getY(0);
				 x1 = Gdx.input.getX(1);
				 y1 = Gdx.input.getY(1);
				
				double d2 = Math.sqrt( (x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
						
				// Zoom change is the spread over sZ; for example, fingers moving 60 px further
				// apart with sZ = 1200 add 0.05.
				float dSc = (float) ((d2-d1)/sZ);		

				fSc+=dSc;
				if(!UpdateTable()) fSc-=dSc;
			}
			
			if(!isDownHandBar && Gdx.input.isTouched() && Gdx.input.isTouched(0) && !Gdx.input.isTouched(1)) {
				// A hand-bar drag starts only from a touch inside the bottom hOffset pixels.
				if(Gdx.input.getY(0) > h - hOffset) isDownHandBar = true;
			}
			if(isDownHandBar && Gdx.input.isTouched() && Gdx.input.isTouched(0) && !Gdx.input.isTouched(1)) {
				dx0 = Gdx.input.getDeltaX(0);
				dxTB += dx0;

				for(int i=0; i<myTiles.size(); i++) {
					myTiles.get(i).setPosX(myTiles.get(i).getPosX() + dx0);
				}
			}
			if(isDownHandBar && !Gdx.input.isTouched()) {
				isDownHandBar = false;
				// On release the hand snaps back if it was dragged right, or dragged left so far
				// that the row's right end comes within 2*dwt of the left edge. For example, 5
				// tiles make a 297.9 px row, so it snaps when dxTB < -287.1.
				if(dxTB > 0 || (dxTB < 0 && (dxTB + myTiles.size()*(wTile + dwt)) < (2*dwt))) {
					MoveSelfTilesAsStandart();
					dxTB = 0;
				}
			}
			
			lbFps.setText("FPS: " + String.valueOf(Gdx.app.getGraphics().getFramesPerSecond()));
			
		} catch (Exception e) {
			Gdx.app.log(DominoGame.LOG, "ERROR: " + e.getMessage());
		}
	}

	/**
	 * Finds the first player of class SelfPlayer, while DrawSelfTiles uses isSelf(). The hand list
	 * is reordered to the model's tile order: for each model index i, the DTile with the same ID
	 * moves to slot i, and model tiles with no DTile are skipped. Each tile is then animated to x
	 * = sdwt + i*(wTile + dwt).
	 */
	public void MoveSelfTilesAsStandart() {
		boolean f = false;
		int i = 0, iSelf = 0, j; 
		while (!f && i<dPart.getPlayers().size()) if(dPart.getPlayer(i).getClass() == SelfPlayer.class) {f = true; iSelf = i;} else i++;
		
		if(f) {

			ArrayList<Tile> ts = dPart.getPlayer(iSelf).getTilesSet();
			
			for(i=0; i<ts.size(); i++) {
				f = false; int iO = 0;
				for(j=0; !f && j<myTiles.size(); j++) {
					if(myTiles.get(j).getTile().getID() == ts.get(i).getID()) {
						f = true;
						iO = j;
					}
				}
				if(f && i != iO) {
					myTiles.add(i, myTiles.remove(iO));
				}
			}
			for(i=0; i<myTiles.size(); i++) {
				myTiles.get(i).MoveTo(sdwt + (i * (wTile + dwt)), sdht);
			}
		}
	}
	
	/**
	 * Computes where the grass would lie for the current fSc, dX and dY, and moves the grass,
	 * desk, players and table tiles only when the grass would still fill the screen above the hand
	 * bar. Otherwise it changes nothing and returns false, so callers can undo their step.
	 */
	public boolean UpdateTable() {
		boolean fits = false;

		float grassX = sZ * -1 * 2  * fSc + w/2 + dX;
		float grassY = sZ * -1 * 2  * fSc + h/2 + hOffset / 2 + dY;
		// The grass side scales with zoom; at fSc = 0.25 and sZ = 1200 it is 1200 px, the same as
		// the screen width of an 800x600 screen.
		float grassSide = sZ * 4 * fSc;
		
		// The left edge must be at or left of 0, the bottom edge at or below hOffset, and the
		// right and top edges beyond w and h. Example: w=800, sZ=1200, fSc=0.8 gives grassX =
		// -3840+400+dX, so dX may grow up to 3440 before the left edge shows.
		if(grassX <= 0 && grassY <= hOffset && grassX + grassSide > w && grassY + grassSide > h) {
			grassImg.scaleX = fSc;
	        grassImg.scaleY = fSc;
	        grassImg.x = sZ * -1 * 2  * fSc + w/2 + dX;
	        grassImg.y = sZ * -1 * 2  * fSc + h/2 + hOffset / 2 + dY;
			
	        deskImg.scaleX = fSc;
	        deskImg.scaleY = fSc;
	        deskImg.x = sZ * -1 * fSc + w/2 + dX;
	        deskImg.y = sZ * -1 * fSc + h/2 + hOffset / 2 + dY;
	        
	        // Markers and every table tile are re-placed for the new desk position and scale.
	        worldUtils.posPlayers(false, grPlayer, game.getDominoConfig(), deskImg.x, deskImg.y, deskImg.width, deskImg.height, fSc);

	        for(int i=0; i<tblTiles.size(); i++) {
	        	tblTiles.get(i).setScaleAndOffset();
	        }
	        
			fits = true;
		}
		
		return fits;
	}
	
	/**
	 * Refreshes the stock count, puts ">" beside the current player, and sets each player's tile
	 * count and score. It relies on the label lists having one entry per player, as built in the
	 * constructor.
	 */
	public void updateTableInfo() {
		btGetFromStock.setText(lang.getString("LB_STOCK") + "\n" + String.valueOf(dPart.getStockList().size()));
		for(int i=0; i<dPart.getPlayers().size(); i++) {
			if(dPart.getNumCurrPlayer() == i) arLbC.get(i).setText(">"); else arLbC.get(i).setText("");  
			arLbT.get(i).setText(String.valueOf(dPart.getPlayer(i).getTilesSet().size()));
			arLbS.get(i).setText(String.valueOf(dPart.getPlayer(i).getScore()));
		}
	}
	
	/**
	 * Makes the miss button clickable again after a miss click turned it off.
	 */
	public void showUIForMissStep() {
		btMissStep.touchable = true;
		btMissStep.visible = true;
		btMissStep.action(Sequence.$(FadeIn.$(0.5f)));
	}

	public void showUIForUseStock() {
		btGetFromStock.touchable = true;
		btGetFromStock.visible = true;
		btGetFromStock.action(Sequence.$(FadeIn.$(0.5f)));
	}
	
	
	
	/**
	 * Fills the message and scores, re-packs and centres the window, enables the start button and
	 * moves the window to the top of the stage, above any fish image added after it, before fading
	 * it in.
	 */
	private void showScoreWindow(String sMsg) {

		lbWndMsg.setText(sMsg);
		
		for(int k=0; k<dPart.getPlayers().size(); k++) {
			arlbScore.get(k).setText(String.valueOf(dPart.getPlayer(k).getScore()));
		}

		wScore.pack();
		wScore.x = w/2 - wScore.width/2;
		wScore.y = h/2 - wScore.height/2;
		btWStart.touchable = true;
		wScore.visible = true;
		
		actorToFront(wScore);
		
		wScore.action(Sequence.$(FadeIn.$(0.5f)));
	}
	
	/**
	 * getGrWins holds winner indices. Entries of -1 are skipped and the names are joined with ",
	 * ", with the last separator cut off. When the array is null or empty, the single winner from
	 * getNumWin is used.
	 */
	public void informAboutFinishGame(FinishGame  fg) {
		
		String sf = (fg.getIsFish() ? lang.getString("MSG_FISH") + " " : "") + 
				lang.getString("MSG_GAME_FINISH") +
				" ";
		
		if(fg.getGrWins() != null && fg.getGrWins().length > 0) {
			
			String ss = "";
			
			for(int i=0; i<fg.getGrWins().length; i++) {
				if(fg.getGrWins()[i] != -1) ss+=dPart.getPlayer(fg.getGrWins()[i]).getName() + ", ";
			}
			if(ss.length() > 0) ss = ss.substring(0,ss.length()-2);
			
			sf += lang.getString("MSG_PLAYER_WON", ss);
			
		} else {
			sf += lang.getString("MSG_PLAYER_WON", dPart.getPlayer(fg.getNumWin()).getName());			
		}

		
		final String s = sf;
		
		// For a fish finish, the image fades in while scaling to half size and moving by a quarter
		// of its size, then waits 0.5 s; only then does the completion listener open the score
		// window.
		if(fg.getIsFish()) {
			imFish = new Image(fishRegion);
			imFish.color.a = 0.0f;
			imFish.width = w;
			// Integer arithmetic keeps the 512:225 aspect; for example, w = 800 gives 800*225/512
			// = 351.
			imFish.height = w * 225/512;
			imFish.x = 0;
			imFish.y = 0;
			Parallel pr = Parallel.$(FadeIn.$(0.5f), ScaleTo.$(0.5f, 0.5f, 0.5f), MoveBy.$(imFish.width * 0.25f, imFish.height * 0.25f, 0.5f));
			Sequence sq = Sequence.$(pr, Delay.$(0.5f));
			sq.setCompletionListener(new OnActionCompleted() {
                @Override
                public void completed(Action action) {
                	updateTableInfo();
            		btWStart.setText(lang.getString("MSG_TAP_TO_NEXT_GAME"));
                	showScoreWindow(s);
                }
			});
			stage.addActor(imFish);
			imFish.action(sq);

		} else {
			updateTableInfo();
			btWStart.setText(lang.getString("MSG_TAP_TO_NEXT_GAME"));
			showScoreWindow(s);
		}
	}
	
	/**
	 * fp lists the indices of defeated players. Entries of -1 are skipped and the names are joined
	 * the same way as the winners.
	 */
	public void informAboutFinishPart(int[] fp) {

		String sd = "";
		for(int i=0; i<fp.length; i++) {
			if(fp[i] != -1) sd+=dPart.getPlayer(fp[i]).getName() + ", ";
		}
		if(sd.length() > 0) sd = sd.substring(0,sd.length()-2);
		
		String s = lang.getString("MSG_PART_FINISH") + " " + lang.getString("MSG_PLAYER_DEFEATED", sd);

		updateTableInfo();

		btWStart.setText(lang.getString("MSG_TAP_TO_NEW_PART"));

		showScoreWindow(s);
	}
	
	/**
	 * Clicks btWStart from code when the results window is visible, running its listener: start
	 * the next game and fade the window out.
	 */
	public void closeInfoForm() {
		if(wScore.visible) btWStart.click(1f, 1f);
	}
}
