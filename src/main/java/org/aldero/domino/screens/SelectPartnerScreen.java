/*
 * Lets the player assemble a domino table before a game starts. A side panel offers three tabs:
 * computer characters, Bluetooth peers and publishing the table online. Next to it, a desk shows
 * the seated players, drawn by WorldUtils. Every change to the player list goes through
 * addPartner, then TablePartnerChanged. That method packs a full snapshot of the table with
 * packInfoGame, sends it to Bluetooth peers and, when the table is public, to the network, then
 * redraws the desk. show builds the widgets and seats the local player in slot 0. resize lays
 * everything out and adds it to the stage, render turns one-finger drags into scrolling, and the
 * BT_ and ReceivedMessage methods react to device events and incoming JSON commands.
 */
package org.aldero.domino.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.badlogic.gdx.utils.Scaling;

import java.util.TreeMap;

import org.aldero.domino.DominoGame;
import org.aldero.domino.bluetooth.NWCmd;
import org.aldero.domino.ctrl.WorldUtils;
import org.aldero.domino.logic.DominoConfig;
import org.aldero.domino.logic.enums.TypesCharEnum;
import org.aldero.domino.utils.ITableInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ITableInterface so that the screen can pass itself to WorldUtils.drawPlayers;
 * TablePartnerChanged is the override that rebroadcasts and redraws.
 */
public class SelectPartnerScreen extends AbstractScreen implements ITableInterface {

	private Skin skin;

	private TextButton btMenu, btStart, btBTSwitch, btScanBT, btPubTbl;
	private Label lbTitle, lbPairedDev, lbTblPubInfo, lbPassTbl, lbTblID, lbTID;
	private TextField edPassTbl;

	// top & bottom decorate line
	private Image topLineImg, bottomLineImg, tabBand, imgDesk, imgGrass, groundImg;
	private Texture uiSecTex, grassTex, deskTex, tabTex;
	private TextureRegion topLineReg, bottomLineReg, groundReg, tabBandTex, tabCompUp, tabCompDown, tabBTUp, tabBTDown, tabWebUp, tabWebDown;
	private ImageButton tabComp, tabBT, tabWeb;

	/**
	 * Holds the player figures that drawPlayers places over the desk; it is added to the stage
	 * above the desk and below the side panel.
	 */
	private Group grTable;

	/**
	 * One scroll pane per tab; the tab listeners keep exactly one visible, and render scrolls
	 * whichever one is visible.
	 */
	private ScrollPane spListC, spListB, spListW;

	/**
	 * tbBTList sits inside tbCompB and holds either the paired-device buttons or a single error
	 * label.
	 */
	private Table tbCompC, tbCompB, tbCompW, tbBTList;

	/**
	 * fWidth is the side panel width. In landscape fTop is the y just below the top border; in
	 * portrait it is the height of the panel strip at the bottom. render uses h - fTop as its drag
	 * threshold.
	 */
	private float fWidth, fTop;
	private int w, h, dY;

	/**
	 * isH is true when width >= height; isDownHandBar stays true from the start of a qualifying
	 * one-finger drag until every finger is released.
	 */
	private boolean isH, isDownHandBar = false;

	/**
	 * For example, a 1280-wide landscape screen gives max(512, 400) = 512 for the panel, while an
	 * 800-wide screen gives max(320, 400) = 400.
	 */
	float fUIoff = 0.4f; // доля экрана, отводимая под меню

	private WorldUtils worldUtils;

	/**
	 * Maps each paired device address to its status label: "..." while connecting, " V " once
	 * connected; it is rebuilt with the device list.
	 */
	private TreeMap<String, Label> arBTIcon = new TreeMap<String, Label>();

	/**
	 * Table configuration taken from the game object in the constructor and shared with it; player
	 * 0 is the local player.
	 */
	private DominoConfig dc;

	// === <methods> ===========================================================

	// ctor. of object from class SelectPartnerScreen
	public SelectPartnerScreen(DominoGame game) {
		super(game);

		// Any existing config is replaced unless its TGE_ENV is LOCAL; a missing config is built
		// from the current rule.
		if (game.getDominoConfig() == null || !game.getDominoConfig().getTGE_ENV().equalsIgnoreCase("LOCAL"))
			game.setDominoConfig(new DominoConfig(game.getRule()));

		dc = game.getDominoConfig();

		// The rule is reassigned even when a LOCAL config is kept, so it always follows
		// game.getRule().
		dc.setGameRule(game.getRule());

	}

	/**
	 * For a SELF entry with isSelf set and a non-empty list, slot 0 is overwritten and reported as
	 * "edit" at 0, so showing the screen again does not seat the player twice; everything else is
	 * appended and reported as "add" at the new last index.
	 */
	private void addPartner(String aType, String aName, String sDress, String sAddr, boolean isSelf) {

		if (isSelf && aType.equalsIgnoreCase("SELF") && dc != null && dc.getPlayers() != null && dc.getPlayers().size() > 0) {
			dc.getPlayers().get(0).put("name", aName);
			dc.getPlayers().get(0).put("dress", sDress);
			TablePartnerChanged("edit", 0);
		} else {
			dc.addPlayer(aType, aName, sDress, sAddr, isSelf);
			TablePartnerChanged("add", dc.getPlayers().size() - 1);
		}
	}

	@Override
	public void TablePartnerChanged(String sCmd, int iNum) {
		// Nothing is sent or drawn until the config and its player list exist.
		if (dc == null || dc.getPlayers() == null)
			return;

		// не зависимо от обстоятельств - формируем сообщение для отправки и
		// рассылаем всем участникам bt соединения
		JSONObject jrs = packInfoGame(new JSONObject());

		try {
			jrs.put("cmd", NWCmd.CMD_UPDATE_INFO_TABLE);
			// The first player's address is used as the sender, which is the local player seated
			// by show.
			jrs.put("sndr", dc.getPlayers().get(0).get("addr"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Taken together, the condition only sends a direct message to players of type BT, and
		// only when Bluetooth utilities exist.
		for (int i = 0; i < dc.getPlayers().size(); i++) {
			if ((dc.getPlayers().get(i).get("type").equalsIgnoreCase("BT") || dc.getPlayers().get(i).get("type").equalsIgnoreCase("NW"))
					&& dc.getPlayers().get(i).get("type").equalsIgnoreCase("BT") && game.getBTUtils() != null)
				game.getBTUtils().SendMessage(dc.getPlayers().get(i).get("addr"), jrs.toString());
		}

		// Network participants receive the snapshot as one broadcast, and only while the table is
		// published.
		if (game.getNWUtils() != null && game.getNWUtils().getIsPublic())
			game.getNWUtils().SendMessage(jrs.toString());

		// imgDesk is first created in resize, so during the first show the drawing is skipped and
		// resize draws the players instead.
		if (grTable != null && dc != null && imgDesk != null) {
			worldUtils.drawPlayers(game, true, grTable, dc, imgDesk.x, imgDesk.y, imgDesk.width, imgDesk.height, 1, this);
		}
	}

	@Override
	public void show() {
		super.show(); // выполняющцй методы из класса AbstractScreen

		skin = super.getSkin(); // инициализация скина

		// создание кнопки "Меню"
		btMenu = new TextButton(" < ", skin);

		// вешаем слушатель событий
		btMenu.setClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				// очищение сцены
				stage.clear();
				// установка сцены для выбора правил
				game.setScreen(game.getSelectRuleScreen());
			}
		});

		lbTitle = new Label("", skin);
		lbTitle.setText(lang.getString("TIT_SELECT_PARTNER"));

		// угловые картинки и разделительная линия

		uiSecTex = game.getSrcManager().get("skin/uiskin_sec.png", Texture.class);
		uiSecTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// These regions are 1-pixel-wide strips that resize stretches to the panel width with
		// Scaling.stretch.
		topLineReg = new TextureRegion(uiSecTex, 4, 0, 1, 138);
		bottomLineReg = new TextureRegion(uiSecTex, 14, 0, 1, 138);
		groundReg = new TextureRegion(uiSecTex, 470, 218, 1, 1);
		//
		grTable = new Group("table");

		// A failure to load a theme texture is only logged, so show continues building the rest of
		// the screen.
		try {
			grassTex = game.getSrcManager().get("domino_imgs/themes/" + game.getTheme() + "/grass.jpg", Texture.class);
			grassTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			//
			deskTex = game.getSrcManager().get("domino_imgs/themes/" + game.getTheme() + "/desk.png", Texture.class);
			deskTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		} catch (Exception e) {
			Gdx.app.log(DominoGame.LOG, "Error load table and desk: " + e.getMessage());
		}
		//
		try {
			// Reads the same skin sheet as uiSecTex; the tab graphics are 222x120 cells, with the
			// up state in one column and the down state in the next, one row per tab.
			tabTex = game.getSrcManager().get("skin/uiskin_sec.png", Texture.class);
			tabTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		} catch (Exception e) {
			Gdx.app.log(DominoGame.LOG, "Error load tab tex: " + e.getMessage());
		}
		tabBandTex = new TextureRegion(tabTex, 470, 210, 1, 150);
		tabCompUp = new TextureRegion(tabTex, 20, 0, 222, 120);
		tabCompDown = new TextureRegion(tabTex, 244, 0, 222, 120);
		tabBTUp = new TextureRegion(tabTex, 20, 120, 222, 120);
		tabBTDown = new TextureRegion(tabTex, 244, 120, 222, 120);
		tabWebUp = new TextureRegion(tabTex, 20, 240, 222, 120);
		tabWebDown = new TextureRegion(tabTex, 244, 240, 222, 120);

		spListC = new ScrollPane(skin);
		spListB = new ScrollPane(skin);
		spListW = new ScrollPane(skin);
		tbCompC = new Table(skin);
		tbCompB = new Table(skin);
		tbCompW = new Table(skin);

		// Only the computer list starts visible, matching tabComp being checked below.
		spListC.visible = true;
		spListB.visible = false;
		spListW.visible = false;

		// вкладка Компьютер
		tabComp = new ImageButton(tabCompDown, tabCompDown, tabCompUp);
		tabComp.setChecked(true);
		// The three tab listeners form a hand-made radio group: each click checks its own tab,
		// unchecks the other two and shows only its own pane.
		tabComp.setClickListener(new ClickListener() {

			@Override
			public void click(Actor actor, float x, float y) {
				tabComp.setChecked(true);
				tabBT.setChecked(false);
				tabWeb.setChecked(false);

				spListC.visible = true;
				spListB.visible = false;
				spListW.visible = false;
			}
		});

		// вкладка BT
		tabBT = new ImageButton(tabBTDown, tabBTDown, tabBTUp);
		tabBT.setChecked(false);
		tabBT.setClickListener(new ClickListener() {

			@Override
			public void click(Actor actor, float x, float y) {
				tabBT.setChecked(true);
				tabComp.setChecked(false);
				tabWeb.setChecked(false);

				spListC.visible = false;
				spListB.visible = true;
				spListW.visible = false;
			}
		});

		// вкладка WEB
		tabWeb = new ImageButton(tabWebDown, tabWebDown, tabWebUp);
		tabWeb.setChecked(false);
		tabWeb.setClickListener(new ClickListener() {

			@Override
			public void click(Actor actor, float x, float y) {
				tabWeb.setChecked(true);
				tabComp.setChecked(false);
				tabBT.setChecked(false);

				spListC.visible = false;
				spListB.visible = false;
				spListW.visible = true;
			}
		});

		// заполнение вкладки "компьютер"
		tbCompC.pad(8, 8, 8, 16);
		// перебираем типы компьютерных игроков
		for (int i = 0; i < TypesCharEnum.values().length; i++) {
			// Final copies are captured by the click listener; each click appends another "comp"
			// player, so the same character can be seated more than once.
			final String sName = lang.getString(TypesCharEnum.values()[i].getName());
			final String sDress = TypesCharEnum.values()[i].getDress();
			//
			tbCompC.row().pad(0, 0, 4, 0);
			//
			TextButton bt = new TextButton("", skin);
			bt.setClickListener(new ClickListener() {

				@Override
				public void click(Actor actor, float x, float y) {
					// добавить компьютерного игрока + разошлёть инфу о таблице
					// всем игрокам
					addPartner("comp", sName, sDress, "", false);
				}
			});

			Table tbItem = new Table(skin);

			tbItem.row().pad(4);

			Image imImg;
			try {
				// The loop index picks the face file, so face images must follow the order of
				// TypesCharEnum; if loading fails, an empty Image keeps the row layout intact.
				imImg = new Image(new Texture("domino_imgs/persons/face" + String.valueOf(i) + ".png"));
			} catch (Exception e) {
				imImg = new Image();
				Gdx.app.log(DominoGame.LOG, e.getMessage());
			}

			// The face is forced to a 128x128 square, and its cell is fixed at 128 wide so the
			// description takes the remaining width.
			imImg.width = 128;
			imImg.height = imImg.width;
			tbItem.add(imImg).width(128).top();

			Label lbC = new Label(lang.getString(TypesCharEnum.values()[i].getName()) + ". " + lang.getString(TypesCharEnum.values()[i].getDesc()), skin.getStyle("medium_gray", Label.LabelStyle.class));
			lbC.setAlignment(10); // по левому краю и по верху
			lbC.setWrap(true);
			tbItem.add(lbC).expand().fill();

			tbItem.pack();

			bt.add(tbItem).expand().fill();

			tbCompC.add(bt).expandX().fillX();
		}
		tbCompC.top();
		tbCompC.pack();

		// заполнение вкладки "BT"
		tbCompB.pad(8, 8, 8, 16);
		tbCompB.row().pad(0, 0, 8, 0);

		btBTSwitch = new TextButton(skin);
		btBTSwitch.setClickListener(new ClickListener() {

			@Override
			public void click(Actor actor, float x, float y) {
				if (game.getBTUtils() != null) {
					// While Bluetooth is in use the switch reads Off and stops it. Otherwise it is
					// switched on; the paired-devices label appears at once, before the adapter
					// reports that it is enabled.
					if (btBTSwitch.getText().toString().equals(lang.getString("LB_BT_OFF"))) {
						game.getBTUtils().DisposeBluetooth();
						btBTSwitch.setText(lang.getString("LB_BT_ON"));
						btScanBT.visible = false;
						lbPairedDev.visible = false;
					} else {
						// The label does not change here; BT_DeviceWasEnabled sets it to Off,
						// shows the scan button and fills the device list once the adapter reports
						// that it is enabled.
						game.getBTUtils().TurnOnBluetooth();

						lbPairedDev.visible = true;
					}
				}
			}
		});
		tbCompB.add(btBTSwitch).expandX().fillX();

		// btScanBT
		tbCompB.row().pad(0, 0, 8, 0);

		btScanBT = new TextButton(skin);
		btScanBT.setText(lang.getString("LB_SCAN_BT"));
		btScanBT.setClickListener(new ClickListener() {

			@Override
			public void click(Actor actor, float x, float y) {
				// The scan dialog opens only when the Bluetooth utilities exist and report adapter
				// support.
				if (game.getBTUtils() != null && game.getBTUtils().getIsBluetoothSupport()) {
					game.getBTUtils().ShowDialogNewBTDevice();
				}
			}
		});
		tbCompB.add(btScanBT).expandX().fillX();

		// lbPairedDev
		tbCompB.row().pad(0, 0, 8, 0);
		lbPairedDev = new Label(lang.getString("LB_BT_PAIRED_DEV"), skin.getStyle("medium_gray", Label.LabelStyle.class));
		lbPairedDev.setWrap(true);
		lbPairedDev.visible = false;
		tbCompB.add(lbPairedDev).expandX().fillX();

		//
		tbBTList = new Table(skin);
		tbBTList.defaults().pad(0, 0, 8, 0);
		tbBTList.top();
		tbBTList.pack();

		//
		tbCompB.row().colspan(2); // растягиваем на все доступные колонки
		tbCompB.add(tbBTList).fillX().expandX().top();

		// The initial state mirrors the adapter: if it is already enabled, the paired devices are
		// listed at once.
		if (game.getBTUtils() != null && game.getBTUtils().getIsBluetoothEnable()) {
			btBTSwitch.setText(lang.getString("LB_BT_OFF"));
			btScanBT.visible = true;

			BT_ShowBoundedDevice(); // отобразить сопряжённые устройства в
									// таблице
		} else { // блютуз недоступен или выключен - кнопка включения блютуза
			btBTSwitch.setText(lang.getString("LB_BT_ON"));
			btScanBT.visible = false;
		}

		// заполнение вкладки "WEB - готовая таблица"
		tbCompW.row().pad(8);
		lbTblPubInfo = new Label(lang.getString("LB_TBLPUB_INFO"), skin.getStyle("medium_gray", Label.LabelStyle.class));
		lbTblPubInfo.setWrap(true);
		tbCompW.add(lbTblPubInfo).expandX().fillX();

		tbCompW.row().pad(8);
		lbPassTbl = new Label(lang.getString("LB_TBL_PASS") + ":", skin.getStyle("medium_gray", Label.LabelStyle.class));
		tbCompW.add(lbPassTbl).expandX().fillX();

		tbCompW.row().pad(8);
		edPassTbl = new TextField(skin);
		// The masked text is passed to CreateTable as the table password when the table is
		// published.
		edPassTbl.setPasswordMode(true);
		edPassTbl.setPasswordCharacter('*');
		tbCompW.add(edPassTbl).expandX().fillX();

		tbCompW.row().pad(8);
		// The text and checked state reflect whether the config is public when show runs, so
		// returning to a published table offers to close it.
		btPubTbl = new TextButton(dc.getIsPublic() ? lang.getString("LB_CLOSE_TABLE") : lang.getString("LB_PUB_TABLE"), skin);
		tbCompW.add(btPubTbl).expandX().fillX();
		btPubTbl.setChecked(dc.getIsPublic());
		btPubTbl.setClickListener(new ClickListener() {

			@Override
			public void click(Actor actor, float x, float y) {
				// кнопка "Опубликовать"
				if (game.getNWUtils() != null) {
					// Closing clears the public flag before asking the network utilities to close
					// the table.
					if (dc.getIsPublic()) {
						dc.setIsPublic(false);

						// закрыть таблицу
						game.getNWUtils().CloseTable();

					} else {
						// Publishing needs a non-empty account name and password from preferences;
						// otherwise a message tells the user to set them in the options.
						if (game.getPref_AccName().equalsIgnoreCase("") || game.getPref_AccPass().equalsIgnoreCase("")) {

							worldUtils.ShowMsg(lang.getString("MSG_INPUT_L_P_ON_OPTION"), skin, stage, w, h);
						} else {

							// CreateTable returns the table ID; a null or empty result leaves the
							// table unpublished and the ID labels unchanged.
							String sTID = game.getNWUtils().CreateTable(game.getPref_AccName(), game.getPref_AccPass(), packInfoGame(new JSONObject()).toString(),
									edPassTbl.getText());

							if (sTID != null && !sTID.equalsIgnoreCase("")) {
								lbTblID.setText(lang.getString("LB_TBL_ID") + ":");
								lbTID.setText(sTID);
								dc.setIsPublic(true);
							}
						}
					}
					// The text is refreshed after every branch, including a failed publish, so it
					// always matches the public flag.
					btPubTbl.setText(dc.getIsPublic() ? lang.getString("LB_CLOSE_TABLE") : lang.getString("LB_PUB_TABLE"));
				}
			}
		});

		tbCompW.row().pad(8);
		lbTblID = new Label("", skin.getStyle("medium_gray", Label.LabelStyle.class));
		tbCompW.add(lbTblID).expandX().fillX();

		tbCompW.row().pad(8);
		lbTID = new Label("", skin.getStyle("medium_gray", Label.LabelStyle.class));
		tbCompW.add(lbTID).expandX().fillX();

		// When the table is already public, the ID shown comes from the network utilities rather
		// than from a new CreateTable call.
		if (dc.getIsPublic()) {
			lbTblID.setText(lang.getString("LB_TBL_ID") + ":");
			lbTID.setText(game.getNWUtils().getTableID());

			btPubTbl.setText(dc.getIsPublic() ? lang.getString("LB_CLOSE_TABLE") : lang.getString("LB_PUB_TABLE"));
		}

		//
		spListC.setWidget(tbCompC);
		spListB.setWidget(tbCompB);
		spListW.setWidget(tbCompW);

		// The set size is fixed at 6; the Start check uses it, and it is sent to peers as "cm".
		dc.setComplect(6);

		// кнопка "Старт"
		btStart = new TextButton(lang.getString("LB_START"), skin);
		btStart.setClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				// проверяем допустимое количество игроков и переходим к созданию игры
				if (dc.getRule().getIsTrustCntPlayers(dc.getComplect(), dc.getPlayers().size()))
					game.StartNewPart(dc);
				else
					worldUtils.ShowMsg(lang.getString("MSG_ALLOWABLE_CNT_PLAYERS", dc.getRule().getTrustCntsPlayers(dc.getComplect())), skin, stage, w, h);
			}
		});

		// Created before the local player is added, because TablePartnerChanged draws through it
		// whenever resize has already created the desk.
		worldUtils = new WorldUtils();

		// Name and dress come from preferences keyed by the last profile id; for profile 3 the
		// keys are "p3name" and "p3dress", with defaults LB_YOU_NAME and 0.
		addPartner("SELF", game.getPref().getString("p" + game.getLastProfileId() + "name", lang.getString("LB_YOU_NAME")), String.valueOf(game.getPref().getInteger("p" + game.getLastProfileId() + "dress", 0)), "", true);

	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);

		w = width;
		h = height;

		// Landscape places the panel on the left and the playing field on the right; portrait
		// places the panel along the bottom and the field above it.
		isH = width >= height;

		// позиционирование кнопки меню и заголовка
		btMenu.x = 10;
		btMenu.y = height - btMenu.height - 10;

		lbTitle.x = btMenu.x + btMenu.width + 10;
		lbTitle.y = height - lbTitle.height - 30;

		// ===================== << menupoints positioning
		// поле ->>

		groundImg = new Image(groundReg, Scaling.stretch, 10);

		imgDesk = new Image(deskTex);
		imgGrass = new Image(grassTex);

		spListC.setScrollingDisabled(true, false);
		spListC.x = 0;
		spListB.setScrollingDisabled(true, false);
		spListB.x = 0;
		spListW.setScrollingDisabled(true, false);
		spListW.x = 0;

		float fScDs = 0.75f;

		// Example at 1280x720: fWidth = 512, grass side = max(768, 720) = 768, desk side =
		// min(768, 720) * 0.75 = 540, desk x = 512 + 384 - 270 = 626, desk y = 360 - 270 = 90.
		if (isH) {
			fTop = btMenu.y - 15;
			fWidth = Math.max(width * fUIoff, 400);

			// отслеживание ширины таблицы в окне по ландшафту
			tbCompC.width = fWidth - 20;

			groundImg.width = fWidth;
			groundImg.height = height;
			groundImg.x = 0;
			groundImg.y = 0;

			//
			imgGrass.width = Math.max(w - fWidth, h);
			imgGrass.height = imgGrass.width;
			imgGrass.x = fWidth;
			imgGrass.y = 0;
			//
			imgDesk.width = Math.min(w - fWidth, h) * fScDs;
			imgDesk.height = imgDesk.width;
			imgDesk.x = fWidth + (w - fWidth) / 2 - imgDesk.width / 2;
			imgDesk.y = height / 2 - imgDesk.height / 2;
			//
		} else {
			fTop = height * fUIoff;
			fWidth = width;

			// отслеживание ширины таблицы в окне по портрету
			tbCompC.width = width;

			groundImg.width = fWidth;
			groundImg.height = fTop;
			groundImg.x = 0;
			groundImg.y = 0;

			//
			imgGrass.width = Math.max(height - fTop, fWidth);
			imgGrass.height = imgGrass.width;
			imgGrass.x = 0;
			imgGrass.y = fTop;
			//
			imgDesk.width = Math.min(fTop, fWidth) * fScDs;
			imgDesk.height = imgDesk.width;
			imgDesk.x = w / 2 - imgDesk.width / 2;
			imgDesk.y = fTop + (height - fTop) / 2 - imgDesk.height / 2;
			//
		}

		// <<- поле
		// границы поля ->>

		topLineImg = new Image(topLineReg, Scaling.stretch, 10);
		topLineImg.width = fWidth;
		// The top border spans from 15 pixels below the menu button to the top of the screen; the
		// bottom border has the same height and starts at y = 0.
		topLineImg.height = height - btMenu.y + 15;
		topLineImg.x = 0;
		topLineImg.y = btMenu.y - 15;

		bottomLineImg = new Image(bottomLineReg, Scaling.stretch, 10);
		bottomLineImg.width = fWidth;
		bottomLineImg.height = topLineImg.height;
		bottomLineImg.x = 0;
		bottomLineImg.y = 0;

		if (isH) {
			spListC.width = fWidth;
			// In landscape, 64 pixels are left between the pane and the top border for the tab
			// band.
			spListC.height = topLineImg.y - bottomLineImg.height - 64;
			spListC.y = bottomLineImg.height - 10;
		} else {
			spListC.width = width;
			spListC.height = fTop - bottomLineImg.height;
			spListC.y = bottomLineImg.height;
		}
		// копирование из таблицы 1 (spListC) в остальные

		spListB.width = spListC.width;
		spListB.height = spListC.height;
		spListB.y = spListC.y;

		spListW.width = spListC.width;
		spListW.height = spListC.height;
		spListW.y = spListC.y;

		// tbBTList
		tbBTList.top();
		tbBTList.pack();
		// tbCompC
		tbCompC.top();
		tbCompC.pack();
		// tbCompB
		tbCompB.top();
		tbCompB.pack();
		// tbCompW
		tbCompW.top();
		tbCompW.pack();
		// и на всякий случай вот сюда
		spListC.setWidget(tbCompC);
		spListB.setWidget(tbCompB);
		spListW.setWidget(tbCompW);

		// TabBand and Tabs positioning
		tabBand = new Image(tabBandTex);
		tabBand.width = fWidth;
		tabBand.height = 75;
		tabComp.width = 112;
		tabComp.height = 60;
		tabBT.width = tabComp.width;
		tabBT.height = tabComp.height;
		tabWeb.width = tabComp.width;
		tabWeb.height = tabComp.height;
		//
		tabBand.x = 0;
		// The tab band sits directly on top of the visible pane; the tabs are 112 wide with gaps
		// of 8, so they start at x = 20, 140 and 260.
		tabBand.y = spListC.y + spListC.height;
		tabComp.x = 20;
		tabComp.y = tabBand.y;
		tabBT.x = tabComp.x + tabComp.width + 8;
		tabBT.y = tabComp.y;
		tabWeb.x = tabBT.x + tabBT.width + 8;
		tabWeb.y = tabComp.y;
		// btStart
		btStart.x = fWidth - btStart.width - 20;
		btStart.y = 10;

		// отрисовка участников стола
		worldUtils.drawPlayers(game, true, grTable, dc, imgDesk.x, imgDesk.y, imgDesk.width, imgDesk.height, 1, this);

		// добавление actor'ов на сцену
		stage.addActor(imgGrass);
		stage.addActor(imgDesk);
		stage.addActor(grTable);
		stage.addActor(groundImg);
		stage.addActor(spListC);
		stage.addActor(spListB);
		stage.addActor(spListW);
		stage.addActor(tabBand);
		stage.addActor(tabComp);
		stage.addActor(tabBT);
		stage.addActor(tabWeb);
		stage.addActor(topLineImg);
		stage.addActor(bottomLineImg);
		stage.addActor(lbTitle);
		stage.addActor(btMenu);
		stage.addActor(btStart);
	}

	@Override
	public void render(float delta) {
		super.render(delta);

		// A drag starts only with exactly one finger down and a touch y, measured from the top,
		// greater than h - fTop, which puts it within fTop pixels of the bottom of the screen.
		if (!isDownHandBar && Gdx.input.isTouched() && Gdx.input.isTouched(0) && !Gdx.input.isTouched(1) && Gdx.input.getY(0) > h - fTop)
			isDownHandBar = true;

		if (isDownHandBar && Gdx.input.isTouched() && Gdx.input.isTouched(0) && !Gdx.input.isTouched(1)) {
			dY = Gdx.input.getDeltaY(0);

			float fScrl;

			ScrollPane sp;

			if (spListW.visible)
				sp = spListW;
			else if (spListB.visible)
				sp = spListB;
			else
				sp = spListC;

			// прокрутка ограничена диапазоном [0; 1]
			fScrl = sp.getScrollY() - dY * 1f / h;
			if (fScrl < 0f)
				fScrl = 0f;
			else if (fScrl > 1f)
				fScrl = 1f;

			sp.setScrollY(fScrl);

		}

		// Releasing every finger ends the drag, so the next touch must start in the panel area
		// again.
		if (isDownHandBar && !Gdx.input.isTouched())
			isDownHandBar = false;
	}

	// ===== BT functions =====================================================

	protected void BT_ShowBoundedDevice() {
		// отображаем сопряжённые устройства
		if (game.getBTUtils() != null) {
			// The list and its status labels are rebuilt from scratch, so earlier connection marks
			// disappear until BT_WasConnected sets them again.
			arBTIcon.clear();
			tbBTList.clear();
			tbBTList.defaults().pad(0, 0, 8, 8);

			// Keys are device addresses and values are names; each button shows the name above the
			// address.
			TreeMap<String, String> pD = game.getBTUtils().getPairedDevices();

			if (pD != null) {
				for (int i = 0; i < pD.size(); i++) {
					tbBTList.row();

					// The TreeMap's keys come in sorted order, so the i-th key gives a stable,
					// sorted list.
					final String sK = pD.keySet().toArray()[i].toString();
					final String sV = pD.get(sK);

					TextButton btD = new TextButton(skin);

					Table tbInfo = new Table();
					tbInfo.row();

					// A hidden "..." marker for each device; clicking the device shows it while
					// the connection is pending.
					Label lbW = new Label("...", skin.getStyle("medium_gray", Label.LabelStyle.class));
					lbW.visible = false;
					arBTIcon.put(sK, lbW);
					tbInfo.add(lbW).expand().fill();

					Label lb = new Label(sV + "\n" + sK, skin.getStyle("medium_gray", Label.LabelStyle.class));
					lb.setAlignment(10); // по левому краю и по верху
					tbInfo.add(lb).expand().fill();

					btD.add(tbInfo);

					btD.setClickListener(new ClickListener() {

						@Override
						public void click(Actor actor, float x, float y) {
							if (game.getBTUtils() != null) {
								// A device that is already connected goes straight to
								// BT_WasConnected, which sends the invitation again; any other
								// device is asked to connect.
								if (arBTIcon.containsKey(sK)) {
									arBTIcon.get(sK).visible = true;
								}

								TreeMap<String, String> connected = game.getBTUtils().getConnectedDevices();

								if (connected != null && connected.containsKey(sK))
									BT_WasConnected(sK, connected.get(sK));
								else
									game.getBTUtils().ConnectToBTDevice(sK);
							}
						}
					});

					tbBTList.add(btD).expand().fillX().bottom();
				}
			}

			tbBTList.top();
			tbBTList.pack();

			// The parent table is packed again so the Bluetooth pane sees the new list height.
			tbCompB.pack();
		}
	}

	// BT функции
	public void BT_DeviceWasEnabled() {
		// s stays empty when the adapter is enabled; otherwise it holds the reason, and the device
		// list is replaced by that single message.
		String s = "";

		if (game.getBTUtils() != null) {
			if (game.getBTUtils().getIsBluetoothSupport()) {
				if (game.getBTUtils().getIsBluetoothEnable()) {
					btScanBT.visible = true;
					btBTSwitch.setText(lang.getString("LB_BT_OFF"));

					BT_ShowBoundedDevice();
				} else
					s = lang.getString("LB_BT_NOT_ENABLED");
			} else
				s = lang.getString("LB_BT_NO_SUPPORT") + " " + game.getBTUtils().getLastError();
		} else
			s = lang.getString("LB_BT_NO_SUPPORT");

		if (s != null && !s.equalsIgnoreCase("")) {
			tbBTList.clear();

			tbBTList.row();
			Label lbE = new Label(s, skin.getStyle("medium_gray", Label.LabelStyle.class));
			lbE.setWrap(true);
			lbE.setAlignment(10); // по левому краю и по верху
			tbBTList.add(lbE).expand().fill();

			tbBTList.top();
			tbBTList.pack();

			tbCompB.top();
			tbCompB.pack();
		}
	}

	/**
	 * The address is not used; selecting a device just rebuilds the paired list so that it
	 * appears.
	 */
	public void BT_DeviceSelected(String addr) {
		BT_ShowBoundedDevice();
	}

	public void ReceivedMessage(String sAddr, String sMsg) {
		try {
			JSONObject jm = new JSONObject(sMsg);

			if (jm != null) {
				String sCmd = jm.getString("cmd");

				// Both invite commands seat the sender using the "player" object's "t", "n" and
				// "d" fields, with the address of the connection the message came in on.
				if (sCmd.equalsIgnoreCase(NWCmd.CMD_RECEIVED_INVITE) || sCmd.equalsIgnoreCase(NWCmd.CMD_SEND_REQ_FOR_INVITE)) {
					JSONObject jp = jm.getJSONObject("player");
					if (jp != null) {
						String type = jp.getString("t");
						String name = jp.getString("n");
						String dress = jp.getString("d");
						String addr = sAddr; // адрес самого соединения

						addPartner(type, name, dress, addr, false);
					}

				} else if (sCmd.equalsIgnoreCase(NWCmd.CMD_DISCONN_FROM_TABLE)) {
					// удаляем отключившегося игрока со стола
					String sP = jm.getString("player");

					boolean found = false;

					// Only the first player whose address matches is removed, and the loop stops
					// there, so removing inside the loop skips nobody; the snapshot is then
					// rebroadcast as "del".
					for (int i = 0; !found && i < dc.getPlayers().size(); i++) {
						if (dc.getPlayers().get(i).get("addr").equalsIgnoreCase(sP)) {
							found = true;
							dc.getPlayers().remove(i);

							TablePartnerChanged("del", i);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The list is rebuilt before the marker is set, because the rebuild replaces every status
	 * label; the connected peer then receives an invitation holding the full table snapshot.
	 */
	public void BT_WasConnected(String sAddr, String sName) {
		BT_ShowBoundedDevice();

		if (arBTIcon.containsKey(sAddr)) {
			arBTIcon.get(sAddr).setText(" V ");
			arBTIcon.get(sAddr).visible = true;
		}

		//
		JSONObject jo = new JSONObject();
		try {
			jo = packInfoGame(jo);
			jo.put("cmd", NWCmd.CMD_INVITE_TO_TABLE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		game.getBTUtils().SendMessage(sAddr, jo.toString());

	}

	/**
	 * Fills the given object and returns it: owner name "own", rule id "rn", set size "cm", public
	 * flag "pb", table password "tp", and "pls" with "t", "n", "d" and "a" per player; on a JSON
	 * error the partly filled object is returned.
	 */
	private JSONObject packInfoGame(JSONObject jo) {
		try {
			jo.put("own", dc.getPlayers().get(0).get("name").toString());
			jo.put("rn", dc.getRule().getId());
			jo.put("cm", dc.getComplect());
			jo.put("pb", dc.getIsPublic());
			jo.put("tp", dc.getPassTbl());

			JSONArray ja = new JSONArray();
			for (int i = 0; i < dc.getPlayers().size(); i++) {
				JSONObject jp = new JSONObject();

				jp.put("t", dc.getPlayers().get(i).get("type").toString());
				jp.put("n", dc.getPlayers().get(i).get("name").toString());
				jp.put("d", dc.getPlayers().get(i).get("dress").toString());
				jp.put("a", dc.getPlayers().get(i).get("addr").toString());

				ja.put(jp);
			}
			jo.put("pls", ja);

			return jo;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jo;
	}

}
