/*
 * Serves as the libGDX game root. create reads the "profile" preferences to pick the last profile
 * id and the theme, queues the shared and theme textures and sounds on one AssetManager, and
 * builds the UI skin; the first resize then shows the splash screen. Screens get this object and
 * call back into it for preferences, assets, and the Bluetooth, network and activity services the
 * platform starter injects. selectRule and viewRule store the rule before switching screens. The
 * StartNew methods store the config and build a DominoPart from it and the injected services
 * before showing the game screen.
 */
package org.aldero.domino;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.siondream.freegemas.LanguagesManager;

import org.aldero.domino.bluetooth.IBluetoothDevice;
import org.aldero.domino.logic.DominoConfig;
import org.aldero.domino.logic.DominoPart;
import org.aldero.domino.logic.enums.TypesGameEnum;
import org.aldero.domino.network.INetworkInterface;
import org.aldero.domino.screens.BTMultiplayerScreen;
import org.aldero.domino.screens.DominoPartScreen;
import org.aldero.domino.screens.LoadPartScreen;
import org.aldero.domino.screens.MenuScreen;
import org.aldero.domino.screens.NWMultiplayerScreen;
import org.aldero.domino.screens.OptionsScreen;
import org.aldero.domino.screens.SelectMultiplayerScreen;
import org.aldero.domino.screens.SelectPartnerScreen;
import org.aldero.domino.screens.SelectRuleScreen;
import org.aldero.domino.screens.SplashScreen;
import org.aldero.domino.screens.ViewTextRuleScreen;
import org.aldero.domino.utils.AndroidActivityInterface;
import org.json.JSONObject;

public class DominoGame extends Game {

	static public final String LOG = DominoGame.class.getSimpleName();
	/**
	 * Set only in create, so getPref and the getPref_ methods must not run before create.
	 */
	private Preferences prefs;
	private AssetManager manager;
	/**
	 * Part of every per-profile key: the getPref_ methods build keys as "p" + id + field, so the
	 * default id "0" gives "p0name".
	 */
	private String lastProfileId;
	private Skin skin;
	/**
	 * Folder name under domino_imgs/themes; falls back to "default" when the stored value is
	 * missing or empty.
	 */
	private String aTheme;
	private TypesGameEnum tRule;
	private DominoConfig	dc;
	private DominoPart dominoPart = null;
	/**
	 * Either service may stay null if the platform injects none; both are passed unchanged into
	 * each new DominoPart.
	 */
	private IBluetoothDevice BTS = null;
	private INetworkInterface NWS = null;
	private AndroidActivityInterface androidActInf;
		
	/**
	 * The manager exists from construction, so getSrcManager never returns null, but nothing is
	 * queued on it until create.
	 */
	public DominoGame() {
		manager = new AssetManager();
	}

	
    public Skin getSkin() {
    	return skin;
    }
    
    public String getTheme() {
    	return aTheme;
    }
    
    public TypesGameEnum getRule() {
    	return tRule;
    }
    
    /**
     * Reports -1 while no rule has been chosen.
     */
    public int getRuleNum() {
    	return (tRule != null) ? tRule.getId() : -1;
    };
    
    /**
     * The rule is stored first, so it is already set when the partner screen is built and shown.
     */
    public void selectRule(TypesGameEnum tg) {
    	tRule = tg;
		setScreen(getSelectPartnerScreen());
    }

    public void viewRule(TypesGameEnum tg) {
    	tRule = tg;
    	setScreen(getViewTextRuleScreen());
    }
    public DominoConfig getDominoConfig() {
    	return dc;
    }
    
    public void setDominoConfig(DominoConfig dominoConfig) {
    	dc = dominoConfig;
    }
        
    public DominoPart getDominoPart() {
    	return dominoPart;
    }
    
    public AssetManager getSrcManager() {
    	return manager;
    }
    
    /**
     * Replaces any earlier part; the game screen is built only after the new part exists.
     */
    public void StartNewPart(DominoConfig adc) {
    	dc = adc;
		dominoPart = new DominoPart(dc,BTS,NWS);
		setScreen(getDominoGameScreen());
    }

    /**
     * Like StartNewPart, but the new part is first seeded from the received JSON message.
     */
    public void StartNewRemotePart(DominoConfig dominoConfig, JSONObject jm) {
    	dc = dominoConfig;
		dominoPart = new DominoPart(dc,BTS,NWS);
		dominoPart.StartNewRemoteGame(jm);
		setScreen(getDominoGameScreen());
    }
    
    
    /**
     * Each get...Screen method builds a new instance, so no state carries over from an earlier
     * screen of the same kind.
     */
    public BTMultiplayerScreen getBTMultiplayerScreen (){
    	return new BTMultiplayerScreen(this);
    }

    public NWMultiplayerScreen getNWMultiplayerScreen (){
    	return new NWMultiplayerScreen(this);
    }

    public SplashScreen getSplashScreen (){
    	return new SplashScreen(this);
    }
    
    public MenuScreen getMenuScreen (){
    	return new MenuScreen(this);
    }

    public LoadPartScreen getLoadPartScreen (){
    	return new LoadPartScreen(this);
    }
    
    public OptionsScreen getOptionsScreen (){
    	return new OptionsScreen(this);
    }

    public SelectRuleScreen getSelectRuleScreen (){
    	return new SelectRuleScreen(this);
    }

    public SelectPartnerScreen getSelectPartnerScreen (){
    	return new SelectPartnerScreen(this);
    }

    public ViewTextRuleScreen getViewTextRuleScreen (){
    	return new ViewTextRuleScreen(this);
    }
    
    public DominoPartScreen getDominoGameScreen (){
    	return new DominoPartScreen(this);
    }

    public SelectMultiplayerScreen getSelectMultiplayerScreen (){
    	return new SelectMultiplayerScreen(this);
    }
    
    public Preferences getPref()
    {
    	return prefs;
    }
    
    public String getLastProfileId()
    {
    	return lastProfileId;
    }
    
    public String getPref_Name()
    {
    	// Falls back to the localized LB_YOU_NAME text when the profile has no stored name.
    	return getPref().getString("p"+getLastProfileId()+"name", LanguagesManager.getInstance().getString("LB_YOU_NAME"));
    }

    public int getPref_Dress()
    {
    	// Defaults to 4 when the profile stores no dress.
    	return getPref().getInteger("p"+getLastProfileId()+"dress", 4);
    }
    
    public String getPref_AccName()
    {
    	// Account name and password are empty when the profile stores none.
    	return getPref().getString("p"+getLastProfileId()+"uname", "");
    }
    
    public String getPref_AccPass()
    {
    	return getPref().getString("p"+getLastProfileId()+"upass", "");
    }
    
    public void setBluetoothService(IBluetoothDevice bts) {
    	this.BTS = bts;
    }

    public IBluetoothDevice getBTUtils() {
    	return this.BTS;
    }

    public void setNetworkService(INetworkInterface nws) {
    	this.NWS = nws;
    }

    public INetworkInterface getNWUtils() {
    	return this.NWS;
    }

    public void setAndroidActivity(AndroidActivityInterface androidActivityInf) {
    	this.androidActInf = androidActivityInf;
    }

    public AndroidActivityInterface getActivityUtils() {
    	return this.androidActInf;
    }
    
	

	@Override
	public void create () {
		Gdx.app.log( DominoGame.LOG, "Creating game on " + Gdx.app.getType() );
		// This one preference file holds both global keys (lastprofile, theme) and the per-profile
		// keys.
		prefs = Gdx.app.getPreferences("profile");
		lastProfileId = prefs.getString("lastprofile", "0");
		aTheme = prefs.getString("theme", "default");
        // Keeps a stored empty theme from building paths like domino_imgs/themes//push.wav.
        if ((aTheme == null)||(aTheme.equalsIgnoreCase(""))) aTheme = "default";
        
		try {
			// load only queues each asset; it can be fetched from the manager once loading has
			// finished.
			manager.load("skin/uiskin_sec.png", Texture.class);
			
			manager.load("domino_imgs/screens/mainscreen.jpg", Texture.class);
			manager.load("domino_imgs/screens/title.png", Texture.class);
			
			// Theme files resolve under the chosen folder, e.g.
			// domino_imgs/themes/default/push.wav for the default theme.
			manager.load("domino_imgs/themes/"+aTheme+"/push.wav", Sound.class);
			manager.load("domino_imgs/themes/"+aTheme+"/push2.wav", Sound.class);
			manager.load("domino_imgs/themes/"+aTheme+"/take.wav", Sound.class);
			manager.load("domino_imgs/themes/"+aTheme+"/miss.wav", Sound.class);
			manager.load("domino_imgs/themes/"+aTheme+"/meee.wav", Sound.class);
			manager.load("domino_imgs/themes/"+aTheme+"/grass.jpg", Texture.class);
			manager.load("domino_imgs/themes/"+aTheme+"/desk.png", Texture.class);
			manager.load("domino_imgs/themes/"+aTheme+"/hand.png", Texture.class);
			manager.load("domino_imgs/themes/"+aTheme+"/balloon.png", Texture.class);
			manager.load("domino_imgs/themes/"+aTheme+"/tile.png", Texture.class);
			manager.load("domino_imgs/themes/"+aTheme+"/points16.png", Texture.class);
			manager.load("domino_imgs/themes/"+aTheme+"/points16color.png", Texture.class);
			manager.load("domino_imgs/themes/"+aTheme+"/fish.png", Texture.class);
			manager.load("domino_imgs/themes/"+aTheme+"/bt_bluetooth.png", Texture.class);
			manager.load("domino_imgs/themes/"+aTheme+"/bt_internet.png", Texture.class);
			
			manager.load("domino_imgs/persons/person.png", Texture.class);
			
			
			// Unlike the queued assets, the skin is loaded at once from these two files.
			FileHandle jsonFile = Gdx.files.internal("skin/uiskin.json");
	        FileHandle skinFile = Gdx.files.internal("skin/uiskin.png");
	        skin = new Skin(jsonFile, skinFile);
		}
		catch(Exception e) {
			Gdx.app.log( DominoGame.LOG, "Error on load source: "+e.getMessage() );
		}
	}

	@Override
	public void resize (int width, int height) {
		super.resize( width, height );
		Gdx.app.log( DominoGame.LOG, "Resizing game to: " + width + " x " + height );
		
		// Only the first resize installs the splash screen; later resizes keep the current one.
		if( getScreen() == null ) {
			setScreen( getSplashScreen() );
		}
	}
	
	
	@Override
	public void render () {
		super.render();
	}

	
	@Override
	public void pause () {
		super.pause();
		Gdx.app.log( DominoGame.LOG, "Pausing game" );
	}


	@Override
	public void resume () {
		super.resume();
		Gdx.app.log( DominoGame.LOG, "Resuming game" );
	}


	@Override
	public void setScreen (Screen screen) {
		super.setScreen( screen );
		// The screen must not be null, since this log line calls getClass on it.
		Gdx.app.log( DominoGame.LOG, "Setting screen: " + screen.getClass().getSimpleName() );
	}
	
	
	@Override
	public void dispose() {
		// Frees every asset queued in create, and the skin, which the manager does not hold.
		manager.dispose();
		// The skin is null when create failed before building it.
		if (skin != null) skin.dispose();
		super.dispose();
		Gdx.app.log( DominoGame.LOG, "Disposing game" );
	}	
	
}
