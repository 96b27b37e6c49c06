/*
 * Runs one domino session: it holds the stock, the table and each player's hand, deals every game,
 * rotates turns and relays each move between this device and remote Bluetooth or network peers as
 * JSON commands. The constructor picks a rule object from the config and builds the player list.
 * StartNewGame (on the host) or StartNewRemoteGame (on a client, through ReceivedMessage) then
 * fills the hands, and RechangeStep, DoStep and actionAfterStep form the turn loop, which asks the
 * rule whether the game or the session has ended. All paths share iCurrPlayer, iNumStep,
 * isGameRunning and autoRotate; autoRotate comes from the current player's doStep and decides
 * whether the loop moves on at once or waits for a later RechangeStep call. The NW_* methods
 * serialise moves, results and scores, and ReceivedMessage applies them on the receiving side; on
 * the host it also forwards them to the other peers.
 */
package org.aldero.domino.logic;

import com.siondream.freegemas.LanguagesManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.aldero.domino.bluetooth.IBluetoothDevice;
import org.aldero.domino.bluetooth.NWCmd;
import org.aldero.domino.ctrl.DominoWorld;
import org.aldero.domino.logic.enums.TypesGameEnum;
import org.aldero.domino.logic.players.AbstractPlayer;
import org.aldero.domino.logic.players.BluetoothPlayer;
import org.aldero.domino.logic.players.ComputerPlayer;
import org.aldero.domino.logic.players.NetworkPlayer;
import org.aldero.domino.logic.players.RemotePlayer;
import org.aldero.domino.logic.players.SelfPlayer;
import org.aldero.domino.logic.rules.AbstractRule;
import org.aldero.domino.logic.rules.BlockRule;
import org.aldero.domino.logic.rules.KozelRule;
import org.aldero.domino.logic.rules.MugginsRule;
import org.aldero.domino.logic.rules.TradicionalRule;
import org.aldero.domino.network.INetworkInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category Рабочий класс
 */
public class DominoPart {
  
  /**
   * RechangeStep creates a new timer for each computer turn; DoStep and closePart cancel it.
   */
  private Timer timer;
  
  DominoConfig fDC = null; // конфигурация игры
	
	DominoWorld fDW = null; // мир домино
	LanguagesManager lang = LanguagesManager.getInstance();
	
	ArrayList<Tile> tStock = new ArrayList<Tile>(); // лист костяшек в базаре
	ArrayList<Tile> tTable = new ArrayList<Tile>(); // лист костяшек на столе
	
	/**
	 * Index into players that every move message refers to; getCurrPlayer returns null while it is
	 * out of range.
	 */
	private int iCurrPlayer=-1; // номер текущего(!) игрока (-1 - никого)
	private int iNumGame=0; // номер игры в сессии (1,2,..)
	private int iNumStep=0; // номер хода в игре (1,2,..)
	/**
	 * Keeps 0 when no config entry is marked as the own player.
	 */
	private int iSelfPlayer=0; // номер собственного игрока
	boolean isPartClosed = false; // сессия закрылась
  boolean isGameRunning = false; // сейчас игра идет
  /**
   * Holds the last doStep result; true means the move is complete and the turn may advance, false
   * means another call must finish it.
   */
  boolean autoRotate = true; // надо ли автоматически переходить к следующему игроку
	private FinishGame  lastFinishGame = null; // последние итоги игры
	
	private IBluetoothDevice fBTS; // блютуз
	private INetworkInterface fNWS; // сеть
	
	AbstractRule currRule; // Текущие правила
	
	ArrayList<AbstractPlayer> players; // Список всех игроков
	
	/**
	 * Конструктор
	 * @param dc конфиг домино
	 * @param iBTS через сервис Bluetooth
	 * @param iNWS через сервис Сети
	 */
	public DominoPart(DominoConfig dc, IBluetoothDevice iBTS, INetworkInterface iNWS) {
		// Заполняем конфигурацию
		this.fDC = dc;
		this.fBTS = iBTS;
		this.fNWS = iNWS;
		
		// Any rule value other than these four leaves currRule null.
		if (fDC.getRule() == TypesGameEnum.TRADITIONAL) 
			currRule = new TradicionalRule(this);
		else if (fDC.getRule() == TypesGameEnum.KOZEL) 
			currRule = new KozelRule(this);
		else if (fDC.getRule() == TypesGameEnum.MUGGINS) 
			currRule = new MugginsRule(this);
    else if (fDC.getRule() == TypesGameEnum.BLOCK) 
      currRule = new BlockRule(this);
	
		// создаем игроков
		players = new ArrayList<AbstractPlayer>();
		// The position in players becomes the player number stored in tile places and sent in
		// messages, so all peers must build the list in the same order.
		for(int i=0;i<fDC.players.size();i++) {
			// In LOCAL mode this device hosts, and the config type selects the player class; an
			// entry with an unrecognised type adds no player.
			if (dc.getTGE_ENV().equalsIgnoreCase("LOCAL")) {
			  // в локале такая разбивка - собственный игрок, компы, удаленные bt и wifi
				if (fDC.players.get(i).get("type").toString().equalsIgnoreCase("SELF")) {
					players.add(new SelfPlayer(fDC.players.get(i), this));
					iSelfPlayer=i;
				} else 
					if (fDC.players.get(i).get("type").toString().equalsIgnoreCase("COMP")) {
						players.add(new ComputerPlayer(fDC.players.get(i), this));
					} else
						if (fDC.players.get(i).get("type").toString().equalsIgnoreCase("BT"))
							players.add(new BluetoothPlayer(fDC.players.get(i), this));
			    else 
			    	if (fDC.players.get(i).get("type").toString().equalsIgnoreCase("NW"))
			    		players.add(new NetworkPlayer(fDC.players.get(i), this));
			} else {
				// при удаленной игре единым образом создаем игроков - собственный и удаленные
			  if (fDC.players.get(i).get("isself").toString().equalsIgnoreCase("1")) { 
				  // On a client, the entry flagged isself "1" is the local player; every other
				  // entry becomes a RemotePlayer, whose moves arrive through ReceivedMessage.
				  players.add(new SelfPlayer(fDC.players.get(i), this));
				  iSelfPlayer=i;
			  } else
			    players.add(new RemotePlayer(fDC.players.get(i), this));
			}
		}
	}

	/**
	 * возвращает конфигурационную запись игры
	 * @return
	 */
	public DominoConfig getDominoConfig() {
		return fDC;
	}

	/**
	 * Возвращает список игроков
	 * @return
	 */
	public ArrayList<AbstractPlayer> getPlayers() {
		return players;
	}

	
	/**
	 * Возвращает весь массив костяшек
	 * @return
	 */
	public ArrayList<Tile> getListTile() {
		// Collects tiles in a fixed order (stock, then table, then each hand in player order), so
		// every tile appears once; NW_InformRemoteAboutStartGame sends this list as the whole
		// deal.
		ArrayList<Tile> ar=new ArrayList<Tile>();
		ar.addAll(tStock);
		ar.addAll(tTable);
		for (int j=0;j<players.size();j++) {
	  	ar.addAll(players.get(j).getTilesSet());
	  }
		return ar;
	}
	
	/**
	 * Возвращает базар
	 * @return
	 */
	public ArrayList<Tile> getStockList() {
		return tStock;
	}
	
	/**
	 * Возвращает массив поставленных на стол костяшек
	 * @return
	 */
	public ArrayList<Tile> getTableList() {
		return tTable;
	}
	
	/**
	 * Возвращает текущие правила
	 * @return
	 */
	public AbstractRule getCurrRule() {
		return currRule;
	}
	
	/**
	 * Возвращает номер хода в игре
	 * @return
	 */
	public int getNumStep() {
		return iNumStep;
	}

	/**
	 * Возвращает номер игры в сессии
	 * @return
	 */
	public int getNumGame() {
		return iNumGame;
	}

	/**
	 * Добавляет игрока в команду
	 * @param pl
	 */
	public void addPlayer(AbstractPlayer pl) {
		players.add(pl);
	}

	/**
	 * Возвращает игрока по номеру
	 * @param i
	 * @return
	 */
	public AbstractPlayer getPlayer(int i) {
		return players.get(i);
	}
	
	/**
	 * Возвращает текущего игрока
	 * @return
	 */
	public AbstractPlayer getCurrPlayer() {
		// Guards against the -1 set before a deal and against an index that a received message has
		// left invalid.
		if (players != null && iCurrPlayer>=0 && iCurrPlayer<players.size())
			return players.get(iCurrPlayer);
		else
			return null;
	}

	/**
	 * Возвращает номер текущего игрока
	 * @return
	 */
	public int getNumCurrPlayer() {
		return iCurrPlayer;
	}

	/**
	 * Устанавливает мир домино
	 * @param dw
	 */
	public void setDominoWorld(DominoWorld dw) {
		fDW = dw;
	}
	
	/**
	 * Возвращает мир домино
	 * @return
	 */
	public DominoWorld getDominoWorld() {
		return fDW;
	}
	
	/**
	 * Заполняет массив всеми костяшками в соответствии с комплектом
	 */
	private void fillStock() {
    tStock.clear();
    int id=0;
    // Builds every unordered pair with j >= i, each double once; with a complect of 6 that gives
    // 7+6+...+1 = 28 tiles with IDs 0..27.
    for (int i=0; i<=fDC.getComplect(); i++)
      for (int j=i; j<=fDC.getComplect(); j++) {
        // Adds 48, the ASCII code of '0', so each pip value is stored as its digit character.
        Tile tb = new Tile((char)(i+48), (char)(j+48));
        tb.setID(id); id++;
        tStock.add(tb);
      }
  }

	/**
	 * Начало новой локальной игры
	 */
	public void StartNewGame(boolean doInform) {
	  // After finishPart has closed the session, no new game can start.
	  if (!isPartClosed) {
  		// The rule is reset first because selectFirstPlayer and the deal below both read it.
  		currRule.startNewGame(); // у правил тоже начало новой игры
  		iNumGame++;
  		iNumStep = 1;
  		tTable.clear();
  		
  		// заполняем базар
  		fillStock();
  		
  		//раздаем
  		for (int j=0; j<players.size(); j++) players.get(j).prepToNewGame();
      // Deals round-robin, one tile per player per pass; with 7 tiles on start and 4 players that
      // makes 28 draws.
      for (int i=0; i<currRule.getCountTileOnStart(); i++)
        for (int j=0; j<players.size(); j++) {
          // Scales a random float to 0..size-1 and rounds it; with 28 tiles left, 0.5 gives 13.5,
          // which rounds to 14.
          int ind = Math.round((float) Math.random() * (tStock.size() - 1));
          // The tile's place is the receiving player's index, which later code uses to find whose
          // hand the tile is in.
          tStock.get(ind).setPlace(j);
          players.get(j).getTilesSet().add(tStock.get(ind));
          tStock.remove(ind);
        }

  		// кто первый ходит
  		iCurrPlayer = selectFirstPlayer();
  
  		// Sent before the first turn, so clients hold the deal before any CMD_NEXT_STEP arrives.
  		if (doInform) NW_InformRemoteAboutStartGame();
  		
  		//сигналим, что можно: поехали!
  		isGameRunning=true;
  		autoRotate = true;
  		
  		fDW.DrawSelfTiles();
  		fDW.updateTableInfo();

  		// Starts the turn loop for the first player.
  		RechangeStep(doInform);
	  }
	}

	/**
   * Начало новой удаленной игры
   * @param jm - JSONMessage
   */
  public void StartNewRemoteGame(JSONObject jm) {
    // Mirrors StartNewGame on a client, but the deal comes from the host's message instead of
    // fillStock and random dealing.
    if (!isPartClosed) {
      currRule.startNewGame(); // у правил тоже начало новой игры
      iNumGame++;
      iNumStep = 1;
      tTable.clear();
      tStock.clear();

      //**раздаем**
      for (int j=0; j<players.size(); j++) players.get(j).prepToNewGame();
      // читаем из JSON массив костяшек
      try {
        // The host's choice of first player; an index outside players becomes -1, so getCurrPlayer
        // returns null.
        iCurrPlayer = jm.getInt("curr");
        if (!isPlayerIndex(iCurrPlayer)) iCurrPlayer = -1;
        JSONArray tls = jm.getJSONArray("ts");
        if (tls != null) {
          for (int i=0;i<tls.length();i++) {
            String t = tls.getString(i);
            if (t != null) {
              // Each entry reads "tile id place", as NW_InformRemoteAboutStartGame writes it; an
              // entry with fewer than three tokens is skipped.
              String tt[] = t.split(" ");
              if (tt.length < 3) continue;
              String sT = tt[0];
              int iID = Integer.parseInt(tt[1]);
              String[] sST = sT.split("\\|");
              if (sST != null && sST.length == 2) {
                // The tile text must split on "|" into two parts; the two pip characters are taken
                // from positions 0 and 2.
                Tile tl = new Tile(sT.charAt(0), sT.charAt(2));
                tl.setID(iID); 
                tl.setPlace(Integer.parseInt(tt[2]));
                // The place decides where the tile goes; a hand tile whose player index is out of
                // range is dropped.
                if (tl.isOnTable()) tTable.add(tl);
                else
                  if (tl.isOnStock()) tStock.add(tl);
                  else
                    if (tl.isOnHand() && isPlayerIndex(tl.getPlace())) players.get(tl.getPlace()).getTilesSet().add(tl);
              }
            }
          }
        }
      } catch (JSONException e) {
        // A parse failure stops reading, so the tiles read so far stay in place and the rest of
        // the deal is missing.
        e.printStackTrace();
      } catch (Exception e1){
        e1.printStackTrace();
      }
    }
  }

  /**
	 * Закрытие сеанса
	 */
	public void closePart() {
	  // Stops a pending computer move before the transports are disposed.
	  if (timer!=null) timer.cancel(); // таймер стоп!
	  
	  // закрываем блютуз, сеть и обнуляем игроков
	  if (fBTS!=null) fBTS.DisposeBluetooth();
	  if (fNWS!=null) fNWS.DisposeNetwork();
	  // Clears the shared config's player entries, so the config cannot start another session with
	  // these players.
	  fDC.players.clear();
	  fDC.setIsPublic(false);
	}
	
	/**
	 * Возвращает итоги последней игры
	 * @return
	 */
	public FinishGame getLastFinishGame() {
		return lastFinishGame;
	}

	/**
	 * Идет ли сейчас игра
	 * @return
	 */
	public boolean getIsGameRunning() {
		return isGameRunning;
	}

	/**
	 * Закрыта ли сессия
	 * @return
	 */
	public boolean getIsPartClosed() {
		return isPartClosed;
	}

	/**
	 * Действия после хода - например, проверка на завершение партии
	 */
	private void actionAfterStep() {
	  // Runs after each completed move; a finished game skips turnNextStep, so the current player
	  // index stays on the player who ended it.
	  fDW.MoveSelfTilesAsStandart();
	  FinishGame fg = currRule.checkFinishGame(); // проверка на завершение игры
    if (fg != null) {
      finishGame(fg);
      // Asked only after a game ends; a non-empty array means the whole session is over, and peers
      // get one finish-part message instead of a finish-game message.
      int[] fp = currRule.checkFinishPart();
      if (fp != null && fp.length > 0) {
        finishPart(fp);
        NW_InformAboutFinishPart(fg, fp);
      } else
        NW_InformAboutFinishGame(fg);
    } else turnNextStep(); // ход переходит к следующему
	}

	/**
	 * Sets the flag that makes StartNewGame and StartNewRemoteGame do nothing from now on.
	 */
	private void finishPart(int[] fp) {
    isPartClosed = true;
    fDW.informAboutFinishPart(fp);
  }

  /**
   * Завершение игры
   * @param fg
   */
  private void finishGame(FinishGame fg) {
    // Clearing this flag ends the turn loop, because RechangeStep and DoStep check it before going
    // on.
    isGameRunning = false;
    lastFinishGame = fg;
    fDW.informAboutFinishGame(fg); // отображаем итоги игры
  }

  /**
	 * Следующий ход, переход к следующему игроку
	 */
	private void turnNextStep() {
    // countLastStock counts draws within one turn, so it is reset before the turn passes.
    getCurrPlayer().countLastStock = 0;
    int iLastPlayer = iCurrPlayer;
		iNumStep++;
		// Wraps around the table order; with 4 players index 3 goes to 0.
		if (iCurrPlayer + 1 < players.size()) iCurrPlayer = iCurrPlayer + 1;
					 else iCurrPlayer=0;
		// Passes the index of the player who has just moved.
		currRule.rechargeStep(iLastPlayer); // у правил тоже переход к следующему ходу
		fDW.updateTableInfo();
	}

	/**
	 * Номер следующего игрока
	 * @return
	 */
	public int getNumNextPlayer() {
		// Same wrap as turnNextStep but read-only; with 3 players index 2 gives 0.
		return iCurrPlayer + 1 < players.size() ? iCurrPlayer + 1: 0;
	}

	/**
   * Номер предыдущего игрока
   * @return
   */
  public int getNumPriorPlayer() {
    // Wraps the other way; with 4 players index 0 gives 3.
    return iCurrPlayer - 1 < 0 ? players.size() - 1: iCurrPlayer - 1;
  }

  /**
	 * Номер собственного игрока
	 * @return
	 */
	public int getSelfPlayer() {
		return iSelfPlayer;
	}

	/**
	 * Переход к следующему игроку
	 */
	public void RechangeStep(boolean doInform) {
	  // Entry point of each turn, called after a deal, after a completed move in DoStep, and when
	  // a remote message arrives.
	  if (isGameRunning) {
  	  if (fDC.getTGE_ENV().equalsIgnoreCase("LOCAL")) { // в локальном режиме
        // autoRotate false means the last doStep left the move unfinished and it was completed
        // elsewhere, so the finish check and the advance to the next player happen here instead.
        if (!autoRotate) actionAfterStep();
          // для удаленных игроков происходит в ReceivedMessage

        if (isGameRunning) { // игра не кончилась еще?
          // Checked again because actionAfterStep may have just ended the game.
          fDW.setInfoMsg(lang.getString("MSG_PLAYER_DO_STEP", getCurrPlayer().getName()));

          // On the host with network players this broadcasts CMD_NEXT_STEP; see
          // NW_InformAboutRechangeStep for the client case.
          if (doInform) NW_InformAboutRechangeStep(getNumCurrPlayer());

          // A computer move runs on a timer thread after a random 250 to 1750 ms delay; the 1500
          // ms period repeats only until DoStep cancels the timer at its start.
          if (getCurrPlayer().getClass() == ComputerPlayer.class) { // компьютер отдельно - за вермя handler'а
            timer = new Timer();
            timer.schedule(new TimerTask() {
              @Override
              public void run() {
                DoStep(doInform);
              }
            }, (int)(Math.random() * 1500 + 250), 1500);
          } else // а остальные сразу
            DoStep(doInform);
        }
      } else
        if ((fDC.getTGE_ENV().equalsIgnoreCase("BT") 
    				|| fDC.getTGE_ENV().equalsIgnoreCase("NW"))
            && isGameRunning) {
          // On a client, CMD_NEXT_STEP sets autoRotate and moves iCurrPlayer back by one, so this
          // turnNextStep lands on the announced player.
          if (autoRotate) {
            turnNextStep(); // текущий дошел до своей костяшки - перемещаемся на следующего
            fDW.setInfoMsg(lang.getString("MSG_PLAYER_DO_STEP", getCurrPlayer().getName()));
        	
    				if (getCurrPlayer().getClass()==SelfPlayer.class) // собственный? - инициируем
      				DoStep(doInform);
          } else { // не интирировали - делаем всё как обычно
            // The own player has not finished its move; the hand is redrawn and, if asked, the
            // host is told that the step is done.
            fDW.MoveSelfTilesAsStandart();
            if (doInform) NW_InformAboutRechangeStep(getNumCurrPlayer());
          }
	      }
	  }
	}

	/**
	 * Делает ход текущего игрока
	 */
	private void DoStep(boolean doInform) {
    // В локале таймер только для компьютера
	  if (timer!=null) timer.cancel(); // таймер стоп!
	  
	  // The rule is prepared before the player acts, because doStep asks the rule for legal moves.
	  currRule.beforePlayerDoStep(); // у правил тоже перед ходом текущего
		// true means the player has finished its move; false means the move waits for more input,
		// such as a tap or a draw.
		autoRotate = getCurrPlayer().doStep(); // текущий игрок делает ход
		fDW.updateTableInfo();
		
    // A finished move is followed by the finish check and then the next turn, so consecutive
    // automatic players chain through RechangeStep and DoStep until one returns false or the game
    // ends.
    if (autoRotate) actionAfterStep();
    if (autoRotate && isGameRunning) RechangeStep(doInform);
	}


	/**
	 * Определяет, кто будет первым ходить
	 * @return
	 */
	public int selectFirstPlayer() {
		// The first game of a session uses the rule's session opener; later games use the rule's
		// choice based on the previous game.
		return iNumGame==1 ? currRule.selectFirstPlayerForPart() : currRule.selectFirstPlayerForGame();
	}

	/**
	 * Проверяет, может ли игрок поставить на стол текущую костяшку
	 * @param aT
	 */
	public ArrayList<SuggestTile> checkInsertTile(Tile aT) {
	  ArrayList<SuggestTile> suggestTiles=null;
	  
		// The rule returns "OK" or a language key that is shown as the reason; only on "OK" are
		// placement suggestions returned, otherwise the result is null.
		String r = currRule.CheckInsertTile(aT);
		if (r!=null && r.equalsIgnoreCase("OK")) {
		  fDW.setInfoMsg(lang.getString("MSG_TAP_TO_PUSH_TILE"));
			suggestTiles = currRule.getSuggestTiles();
		} else fDW.setInfoMsg(lang.getString(r));
		
		return suggestTiles;
	}
	
	
	/**
	 * Отрисовывает и ставит на стол предложенную костяшку
	 * @return
	 */
	public boolean pushSuggestTileOnTable(SuggestTile sTile, boolean doInform) {
	  // The suggestion is drawn as a real table tile before the model is updated.
	  fDW.DrawTileOnTable(sTile, false).setAsSuggest(null, false);
	  
		return pushTileOnTable(sTile, doInform);
	}
	
	/**
	 * Ставит на стол предложенную костяшку
	 * @return
	 */
	public boolean pushTileOnTable(SuggestTile sTile, boolean doInform) {
		// Only a tile that is still in a hand can be placed; a tile already on the table or in the
		// stock returns false with no change.
		if (sTile.getTile().isOnHand()) { // можно поставить только костяшку из руки

			// Broadcast and sound happen before the tile leaves the hand, while getCurrPlayer
			// still names the mover.
			getCurrPlayer().pushedTile(sTile.getTile()); // игрок поставил
			if (doInform) NW_InformAboutPushOnTable(sTile, getNumCurrPlayer());
			fDW.playSoundEffect(getCurrPlayer().getClass() == SelfPlayer.class, "push");
			
			//удаляем из стола игрока
			ArrayList<Tile> ts = players.get(sTile.getTile().getPlace()).getTilesSet();
			for (int i=0; i<ts.size(); i++)
        if (ts.get(i).getID() == sTile.getTile().getID()) {
          ts.remove(i); break;
        }

      // Ставим на стол
			sTile.getTile().pushOnTable(sTile.getUX(),sTile.getUY(),sTile.getUA(), 
						iCurrPlayer, iNumStep, sTile.isClosed, sTile.getIsInline());
			// pushOnTable has just recorded the position, angle, owner and step number, so later
			// rule checks and serialisation see a complete tile.
			tTable.add(sTile.getTile());
			
			// проверка корректности хода игрока
			boolean canContinue = currRule.regStepAndCheckCanYet(sTile); 
			// The rule registers the move and reports whether the player may continue; only then
			// is the correct move highlighted.
			if (canContinue) fDW.highlightRightly();
			
			fDW.updateTableInfo();
			
      // Returned to the caller as the move's outcome.
      return canContinue;
		} else
			return false;
	}

	/**
	 * Выдача игроку указанной комплектации
	 * @param tts
	 * @param numNextPlayer
	 */
	public void handinToPlayer(ArrayList<Tile> tts, int numNextPlayer) {
		// Moves each listed tile into the given player's hand; a null or empty list does nothing.
		if (tts!=null && tts.size()>0) {
			for (int i=0;i<tts.size();i++) {
				Tile tt = tts.get(i);
				handinTile(tt, numNextPlayer);
				
				if (getPlayer(numNextPlayer).getClass()==SelfPlayer.class) {
					// Drawn at hand position 0 to match handinTile, which inserts at the front of
					// the hand.
					fDW.DrawTileInHand(0, tt);
				}
			}
		}
	}

	/**
	 * Выдача игроку указанной костяшки
	 * @param tt
	 * @param numNextPlayer
	 */
	private void handinTile(Tile tt, int numNextPlayer) {
		// The sprite is removed before the model, and the table entry is found by ID, so any
		// object with the same ID works.
		fDW.RemoveTileFromTable(tt);
		tt.handinToPlayer(numNextPlayer);
		boolean f=false;
		// Stops at the first match, so an ID listed twice removes only one entry.
		for (int j=0;!f && j<tTable.size();j++)
			if (tTable.get(j).getID()==tt.getID()) {
				f=true;
				tTable.remove(j);
			}
		getPlayer(numNextPlayer).getTilesSet().add(0,tt);
	}

	/**
	 * Перемещение костяшки на сдвижение
	 * @param tile
	 * @param dx - сдвиг по типографскому X
	 * @param dy - сдвиг по типографскому Y
	 */
	public void MoveTileOnTblBy(Tile tile, int dx, int dy) {
		// Shifts the stored position while keeping the angle, then lets the world move the sprite
		// by the same amount.
		tile.setUXYA(tile.getUX()+dx, tile.getUY()+dy, tile.getUA());
		fDW.MoveTileOnTblBy(tile, dx, dy);
	}
	
  /**
   * Пропуск хода текущим игроком
   */
  public void currMissStep(boolean doInform){
    // The rule records the pass first; the message names the player who passes.
    currRule.pass();
    fDW.playSoundEffect(getCurrPlayer().getClass()==SelfPlayer.class, "miss");
    fDW.setInfoMsg(getCurrPlayer().getName() + ": " + lang.getString("R_NOSTEP"));
    if (doInform) NW_InformAboutMissStep(getNumCurrPlayer());
  }

  /**
   * Берет текущему игроку из базара костяшку
   * @return
   */
  public Tile getTileToCurrentFromStock() {
    Tile tile = null;
    if (tStock.size()>0) {
      // Picks a random stock tile the same way as the deal; an empty stock returns null and
      // nothing is taken.
      tile = tStock.get((int) Math.round(Math.random()*(tStock.size()-1)));
      takeTileFromStock(tile, true);
    }
    return tile;
  }

  /**
   * Берет текущему игроку из базара выбранную костяшку
   * @param t
   */
  private void takeTileFromStock(Tile t, boolean doInform) {
    // Shared by the local draw, which informs peers, and by a received draw, which does not, so a
    // draw is not echoed back to its sender.
    fDW.playSoundEffect(getCurrPlayer().getClass()==SelfPlayer.class, "take");
    if (doInform) NW_InformAboutTakeFromStock(t, getNumCurrPlayer());
		
		// Removed by ID because a received tile is a new object built from JSON, not the instance
		// held in the stock.
		for (int i=0; i<tStock.size(); i++)
      if (tStock.get(i).getID()==t.getID()) {
        tStock.remove(i); break;
      }

    // Counts draws in this turn; turnNextStep resets it.
    getCurrPlayer().countLastStock++;
    getCurrPlayer().getTilesSet().add(t);

    t.setPlace(iCurrPlayer);
    fDW.updateTableInfo();
	
    if (getCurrPlayer().getClass() == SelfPlayer.class)
      fDW.DrawTileInHand(t);

    // The rule is told last, after the tile is already in the hand.
    currRule.afterTakeFromStock(t);
  }

  /**
   * Пользователю сообщение о том, что он не может сделать ход
   */
  public void informAboutNoStep() {
    fDW.setInfoMsg(lang.getString("R_YOU_HAVE_NOT_STEP"));
    fDW.showUIForMissStep();
  }
  
  /**
   * Пользователю сообщение о том, что надо брать из базара
   */
  public void informAboutUseStock() {
    fDW.setInfoMsg(lang.getString("R_YOU_SHOULD_USE_BAZAR"));
    fDW.showUIForUseStock();
  }
  
  /**
   * Подсветка корректного удара
   */
  public void highlightRightlyTile() {
    fDW.highlightRightly();
  }
  
  /**
   * Applies one peer command to the local state; the host in LOCAL mode then forwards it to the
   * other peers, except the one it came from.
   */
  public void ReceivedMessage(String sTypeSndr, String sAddr, String sMsg) {
    try {
      // Only CMD_STEP_DONE clears this flag, because the host answers it with its own
      // CMD_NEXT_STEP instead of forwarding it.
      boolean doRelay = true;

      // A malformed message or a missing "cmd" throws JSONException, which is printed and ignored.
      JSONObject jm = new JSONObject(sMsg);
      if (jm!=null) {
        String sCmd = jm.getString("cmd");
        if (sCmd.equalsIgnoreCase(NWCmd.CMD_START_PART)) { // начало сессии
          fDW.closeInfoForm();
          StartNewRemoteGame(jm);
          fDW.DrawSelfTiles();
          fDW.updateTableInfo();
        } else if (sCmd.equalsIgnoreCase(NWCmd.CMD_NEXT_STEP)) { // определение следующего игрока
          // An index outside the player list makes the whole command do nothing.
          int iCurr = jm.getInt("curr");
          if (isPlayerIndex(iCurr)) {
            if (!isGameRunning) isGameRunning=true;
            autoRotate = true;
            iCurrPlayer = iCurr;
            // Moves back one place because the BT/NW branch of RechangeStep advances once; with 4
            // players, "curr" 0 becomes 3 and then turnNextStep brings it back to 0.
            if (iCurrPlayer==0) iCurrPlayer = players.size() - 1;
                           else iCurrPlayer--;
            RechangeStep(false);
          }
        } else if (sCmd.equalsIgnoreCase(NWCmd.CMD_PUSH_TILE_ON_TABLE)) { // поставить костяшку на стол
          JSONObject jt = jm.getJSONObject("sTile");
          SuggestTile st = JSONObjToSugTile(jt);
          // The tile is applied only if it is not in a hand or its place is a valid player index,
          // so the hand lookup in pushTileOnTable stays in range.
          if (st!=null && st.getTile()!=null
              && (!st.getTile().isOnHand() || isPlayerIndex(st.getTile().getPlace())))
            pushSuggestTileOnTable(st, false);
        } else if (sCmd.equalsIgnoreCase(NWCmd.CMD_TAKE_FROM_STOCK)) { // взять костяшку из базара
          JSONObject jt = jm.getJSONObject("tile");
          Tile t = JSONObjToTile(jt);
          if (t!=null) takeTileFromStock(t, false);
        } else if (sCmd.equalsIgnoreCase(NWCmd.CMD_MISSED_STEP)) {
          // The miss is applied to whoever is current locally; false keeps it from being sent
          // again.
          getCurrPlayer().missStep(false);
        } else if (sCmd.equalsIgnoreCase(NWCmd.CMD_STEP_DONE)) { // текущий игрок авторотейтится
          // A client has finished its move; the host runs the finish check and advances the turn
          // as if locally.
          doRelay = false;
          RechangeStep(true);
        } else if (sCmd.equalsIgnoreCase(NWCmd.CMD_FINISH_GAME)) { // игру закрыли
          FinishGame fg = loadFinishResFromJSON(jm.getJSONObject("fs"));
          loadScorersFromJSON(jm.getJSONArray("sc"));
          finishGame(fg);
        } else if (sCmd.equalsIgnoreCase(NWCmd.CMD_FINISH_PART)) { // сессию закрыли
          FinishGame fg = loadFinishResFromJSON(jm.getJSONObject("fs"));
          loadScorersFromJSON(jm.getJSONArray("sc"));
          finishGame(fg);
          // "def" отправляется как JSON-массив
          JSONArray jFP = jm.getJSONArray("def");
          // The session result arrives as a JSON array of integers and is copied into an int array
          // for finishPart.
          int iFP[] = new int[jFP.length()];
          for (int i=0;i<jFP.length();i++) iFP[i]=jFP.getInt(i);
          finishPart(iFP);
        }

        // Only the host relays; a Bluetooth sender's message reaches the other Bluetooth devices
        // and the network, and a network sender's message reaches Bluetooth devices only.
        if (fDC.getTGE_ENV().equalsIgnoreCase("LOCAL") && doRelay) {
          if (sTypeSndr!=null && sTypeSndr.equalsIgnoreCase("BT"))
            NW_SendToAll(jm, sAddr);
          else
            if (sTypeSndr!=null && sTypeSndr.equalsIgnoreCase("NW"))
              NW_SendToAll(jm, sAddr,true);
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Used by a client to send to its host: over Bluetooth to the configured address when Bluetooth
   * is enabled, or over the network interface.
   */
  public void NW_SendToOwnPart(JSONObject jm) { // отправка в свою сессию
    if (fDC.getTGE_ENV().equalsIgnoreCase("BT")) { // если блютузом
      if (jm!=null && (fBTS != null) && fBTS.getIsBluetoothEnable())
        fBTS.SendMessage(fDC.getTGE_ADDR(), jm.toString());
    } else 
      if (fDC.getTGE_ENV().equalsIgnoreCase("NW")) { // если сетью (вайфаем)
        if (jm!=null && fNWS != null)
        	fNWS.SendMessage(jm.toString());
      }
  }

  /**
   * Default relay that also sends to the network.
   */
  private void NW_SendToAll(JSONObject jm, String sSender) {
    NW_SendToAll(jm,sSender,false);
  }

  /**
   * True only for an index into the current list; used on every index read from a message.
   */
  private boolean isPlayerIndex(int i) {
    return players != null && i >= 0 && i < players.size();
  }

  /**
   * Sends to each Bluetooth player except the one whose address equals sSender; network players
   * get a single broadcast through fNWS, sent only if at least one is present.
   */
  private void NW_SendToAll(JSONObject jm, String sSender, boolean isToBTClientOnly) {
    boolean isOnWiFi=false;
    // разослать всем bt-клиентам
    for (int i=0; i<players.size(); i++) {
      if ((players.get(i).getClass() == BluetoothPlayer.class) && !(getPlayer(i).getAddr().equalsIgnoreCase(sSender))) {
        if ((fBTS != null) && fBTS.getIsBluetoothEnable()) {
          fBTS.SendMessage(players.get(i).getAddr(), jm.toString());
        }
      } else
        if (players.get(i).getClass() == NetworkPlayer.class) 
          isOnWiFi |= true;
    }
    // The flag lets a message that came from the network go back to Bluetooth clients only.
    if (isOnWiFi && !isToBTClientOnly) 
    	if (fNWS != null) fNWS.SendMessage(jm.toString());
  }

  /**
   * сигнал о том, что началась сессия
   * дополнительно вложены костяшки которые уже разданы
   */
  private void NW_InformRemoteAboutStartGame() { // всем
    // Carries the first player and the whole deal, the format StartNewRemoteGame parses.
    JSONObject jm = new JSONObject();
    try {
      jm.put("cmd", NWCmd.CMD_START_PART);
      jm.put("curr", iCurrPlayer);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    JSONArray jt = new JSONArray();
    ArrayList<Tile> tb = getListTile();
    for (int i1=0;i1<tb.size();i1++) {
      // One space-separated entry per tile: tile text, ID, then place.
      String t = tb.get(i1).toString() + " " + tb.get(i1).getID() + " " + tb.get(i1).getPlace();
      jt.put(t);
    }
    try {
      jm.put("ts", jt);
    } catch (JSONException e2) {
      e2.printStackTrace();
    }

    // The own player's address is given as the sender, so no Bluetooth message goes back to this
    // device.
    NW_SendToAll(jm, getPlayer(getSelfPlayer()).getAddr());
  }

  
  /**
   * The host broadcasts the new current player; a client whose own player holds the turn tells the
   * host that its move is done.
   */
  private void NW_InformAboutRechangeStep(int numCurrPlayer) {
    if ((fDC.getTGE_ENV().equalsIgnoreCase("LOCAL") && fDC.getIsExistNetworkPlayer() || // инфо о другом игроке
          fDC.getTGE_ENV().equalsIgnoreCase("BT") || // себе
            fDC.getTGE_ENV().equalsIgnoreCase("NW"))) {
      // The host branch is checked first, so a LOCAL session never reaches the client branch.
      if (fDC.getTGE_ENV().equalsIgnoreCase("LOCAL") && fDC.getIsExistNetworkPlayer()) { // всем
        JSONObject jm = new JSONObject();
        try {
          jm.put("cmd", NWCmd.CMD_NEXT_STEP);
          jm.put("curr", numCurrPlayer);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        NW_SendToAll(jm, getPlayer(getSelfPlayer()).getAddr());
      } else
        if ((fDC.getTGE_ENV().equalsIgnoreCase("BT") && getCurrPlayer().getClass() == SelfPlayer.class) || // себе
               (fDC.getTGE_ENV().equalsIgnoreCase("NW") && getCurrPlayer().getClass() == SelfPlayer.class)) {
              // Sent only by the client whose own player is current, so the remaining clients do
              // not repeat it.
              JSONObject jm = new JSONObject();
              try {
                jm.put("cmd", NWCmd.CMD_STEP_DONE);
                jm.put("curr", numCurrPlayer);
              } catch (JSONException e) {
                e.printStackTrace();
              }
              NW_SendToOwnPart(jm);
        }
    }
  }

  /**
   * The host broadcasts every placement; a client reports only its own player's placement to the
   * host.
   */
  private void NW_InformAboutPushOnTable(SuggestTile sTile, int iNumPlayer) {
    if ((fDC.getTGE_ENV().equalsIgnoreCase("LOCAL") && fDC.getIsExistNetworkPlayer() || // инфо о другом игроке
        fDC.getTGE_ENV().equalsIgnoreCase("BT") || // себе
          fDC.getTGE_ENV().equalsIgnoreCase("NW"))) {
      JSONObject jm = new JSONObject();
      try {
        jm.put("cmd", NWCmd.CMD_PUSH_TILE_ON_TABLE);
        jm.put("curr", iNumPlayer);

        jm.put("sTile", SugTileToJSONObj(sTile));
      } catch (JSONException e) {
        e.printStackTrace();
      }
      
      if (fDC.getTGE_ENV().equalsIgnoreCase("LOCAL") && fDC.getIsExistNetworkPlayer()) { // всем
        NW_SendToAll(jm, getPlayer(getSelfPlayer()).getAddr());
      } else
        if ((fDC.getTGE_ENV().equalsIgnoreCase("BT") && getCurrPlayer().getClass() == SelfPlayer.class) || // себе
               (fDC.getTGE_ENV().equalsIgnoreCase("NW") && getCurrPlayer().getClass() == SelfPlayer.class)) {
          NW_SendToOwnPart(jm);
        }
    }
  }

  /**
   * Same routing as placements; the drawn tile goes with all its fields, so the receiver can find
   * it by ID.
   */
  private void NW_InformAboutTakeFromStock(Tile t, int iNumPlayer) {
    if ((fDC.getTGE_ENV().equalsIgnoreCase("LOCAL") && fDC.getIsExistNetworkPlayer() || // инфо о другом игроке
        fDC.getTGE_ENV().equalsIgnoreCase("BT") || // себе
          fDC.getTGE_ENV().equalsIgnoreCase("NW"))) {
      JSONObject jm = new JSONObject();
      try {
        jm.put("cmd", NWCmd.CMD_TAKE_FROM_STOCK);
        jm.put("curr", iNumPlayer);
        jm.put("tile", TileToJSONObj(t));
      } catch (JSONException e) {
        e.printStackTrace();
      }
  
      if (fDC.getTGE_ENV().equalsIgnoreCase("LOCAL") && fDC.getIsExistNetworkPlayer()) { // всем
        NW_SendToAll(jm, getPlayer(getSelfPlayer()).getAddr());
      } else
        if ((fDC.getTGE_ENV().equalsIgnoreCase("BT") || 
               fDC.getTGE_ENV().equalsIgnoreCase("NW")) && 
               getCurrPlayer().getClass() == SelfPlayer.class) { // себе
          NW_SendToOwnPart(jm);
        }
    }
  }

  /**
   * Same routing as placements, with only the command and the player index.
   */
  private void NW_InformAboutMissStep(int numCurrPlayer) {
    if ((fDC.getTGE_ENV().equalsIgnoreCase("LOCAL") && fDC.getIsExistNetworkPlayer() || // инфо о другом игроке
        fDC.getTGE_ENV().equalsIgnoreCase("BT") || // себе
          fDC.getTGE_ENV().equalsIgnoreCase("NW"))) {
      JSONObject jm = new JSONObject();
      try {
        jm.put("cmd", NWCmd.CMD_MISSED_STEP);
        jm.put("curr", numCurrPlayer);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (fDC.getTGE_ENV().equalsIgnoreCase("LOCAL") && fDC.getIsExistNetworkPlayer()) { // всем
        NW_SendToAll(jm, getPlayer(getSelfPlayer()).getAddr());
      } else
        if ((fDC.getTGE_ENV().equalsIgnoreCase("BT") || 
               fDC.getTGE_ENV().equalsIgnoreCase("NW")) && 
               getCurrPlayer().getClass() == SelfPlayer.class) { // себе
          NW_SendToOwnPart(jm);
        }
    }
  }

  /**
   * Only the host announces a finished game, because it alone runs actionAfterStep for every
   * player.
   */
  private void NW_InformAboutFinishGame(FinishGame fg) {
    if (fDC.getTGE_ENV().equalsIgnoreCase("LOCAL") 
      && fDC.getIsExistNetworkPlayer()) { // всем
      JSONObject jm = new JSONObject();
      try {
        jm.put("cmd", NWCmd.CMD_FINISH_GAME);
        
        JSONObject jf = packFinishResToJSON(fg);
        JSONArray jsc = packScorersToJSON();
        
        jm.put("fs", jf);
        jm.put("sc", jsc);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      
      NW_SendToAll(jm, getPlayer(getSelfPlayer()).getAddr());
    }
  }

  /**
   * Adds the session result under "def" and every player's address under "dp" to the usual result
   * and scores.
   */
  private void NW_InformAboutFinishPart(FinishGame fg, int[] fp) {
    if (fDC.getTGE_ENV().equalsIgnoreCase("LOCAL") 
      && fDC.getIsExistNetworkPlayer()) { // всем
      JSONObject jm = new JSONObject();
      try {
        jm.put("cmd", NWCmd.CMD_FINISH_PART);

        JSONObject jf = packFinishResToJSON(fg);
        JSONArray jsc = packScorersToJSON();
        JSONArray jdp = packPlayersInfoToJSON();
        
        jm.put("fs", jf);
        jm.put("sc", jsc);
        jm.put("dp", jdp);

        // Builds the array text by hand; fp {2,0} gives "2,0," and then "[2,0]". An empty s cannot
        // be parsed by JSONArray, so the exception is printed and "def" is not added.
        String s = "";
        if (fp!=null) {
          for(int i=0;i<fp.length;i++)
            s += Integer.valueOf(fp[i]) + ",";
          if (s.length()>0) s = '[' + s.substring(0,s.length()-1) + ']';
        }
        jm.put("def", new JSONArray(s));
      } catch (JSONException e) {
        e.printStackTrace();
      }
      
      NW_SendToAll(jm, getPlayer(getSelfPlayer()).getAddr());
    }
  }

  /**
   * One object per player in list order, holding the address under "a".
   */
  private JSONArray packPlayersInfoToJSON() {
    JSONArray jdp = new JSONArray();
    for(int i=0;i<players.size();i++) {
      JSONObject jo = new JSONObject();
      try {
        jo.put("a", players.get(i).getAddr());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      jdp.put(jo);
    }
    return jdp;
  }

  /**
   * A null result gives an empty object, which loadFinishResFromJSON cannot read back.
   */
  private JSONObject packFinishResToJSON(FinishGame fg) {
    JSONObject jf = new JSONObject();
    if (fg!=null) {
      try {
        jf.put("w", fg.getNumWin());
        jf.put("if", fg.getIsFish());
        jf.put("fr", fg.getNumFisher());
        // Same text-building as "def"; wins {1,3} gives "[1,3]", no group wins an empty array.
        String s="";
        if (fg.getGrWins() != null) {
          for (int i=0;i<fg.getGrWins().length;i++)
            s += String.valueOf(fg.getGrWins()[i]) + ",";
          if (s.length()>0) s = '[' + s.substring(0,s.length()-1) + ']';
        }
        jf.put("ws", new JSONArray(s.length() > 0 ? s : "[]"));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return jf;
  }

  /**
   * Scores in player-list order, which the receiver relies on.
   */
  private JSONArray packScorersToJSON() {
    JSONArray jsc = new JSONArray();
    for (int i=0;i<players.size();i++)
      jsc.put(players.get(i).getScore());
    return jsc;
  }

  /**
   * Returns null if any field is missing, and finishGame then stores a null result.
   */
  private FinishGame loadFinishResFromJSON(JSONObject jf) {
    FinishGame fg = null;
    if (jf!=null) {
      try {
        // "ws" отправляется как JSON-массив
        JSONArray jWS = jf.getJSONArray("ws");
        int[] iWS = null;
        // An empty "ws" array leaves the per-player win array null instead of zero-length.
        if (jWS.length() > 0) {
          iWS = new int[jWS.length()];
          for (int i=0;i<jWS.length();i++) iWS[i]=jWS.getInt(i);
        }
        fg = new FinishGame(jf.getBoolean("if"),jf.getInt("w"),jf.getInt("fr"),iWS);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return fg;
  }

  private void loadScorersFromJSON(JSONArray js) {
    // Scores are applied only when the counts match, so a peer with a different number of players
    // keeps its old scores.
    if (js!=null && js.length()==players.size())
      for (int i=0;i<players.size();i++)
        try {
          players.get(i).setScore(js.getInt(i));
        } catch (JSONException e) {
          e.printStackTrace();
        }
  }
  
  /**
   * Writes every tile field under short keys that JSONObjToTile reads back; a JSONException leaves
   * a partly filled object.
   */
  private JSONObject TileToJSONObj(Tile tb) {
    JSONObject t = null;
    try {
      t = new JSONObject();

      t.put("l", tb.getL()); 
      t.put("r", tb.getR());
      t.put("id", tb.getID());
      t.put("p", tb.getPlace());
      
      t.put("ib", tb.getIsBase());
      t.put("hp", tb.getWhoPushed());
      t.put("st", tb.getWhichStepPushed());
      t.put("ic", tb.getIsClosed());
      
      t.put("ua", tb.getUA());
      t.put("ux", tb.getUX());
      t.put("uy", tb.getUY());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    return t;
  }

  /**
   * Adds the placement fields to the tile object, with an "s" prefix for the fields that share a
   * name with tile fields.
   */
  private JSONObject SugTileToJSONObj(SuggestTile tb) {
    JSONObject t = null;
    try {
      t = TileToJSONObj(tb.getTile());

      t.put("sux", tb.getUX());
      t.put("suy", tb.getUY());
      t.put("sua", tb.getUA());
      t.put("sil", tb.getIsInline());
      t.put("sic", tb.isClosed);
      t.put("swt", tb.isWasNewAng);
      // An empty string marks that there is no linked tile, which JSONObjToSugTile checks before
      // parsing an object.
      if (tb.linkToSide!=null)
        t.put("lTT", TileToJSONObj(tb.linkToSide));
      else 
        t.put("lTT", "");
      t.put("sMy", tb.sideMy);
      t.put("sTar",tb.sideTar);
      t.put("tH",tb.tailHead);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    return t;
  }

  /**
   * Null input or any missing key gives null; pips are read as integers and cast back to char.
   */
  private Tile JSONObjToTile(JSONObject jt) {
    Tile tile = null;
    
    if (jt!=null) {
      try {
        char l = (char) jt.getInt("l");
        char r = (char) jt.getInt("r");
        int id = jt.getInt("id");
        int p = jt.getInt("p");
        
        boolean isB = jt.getBoolean("ib");
        int hpush = jt.getInt("hp");
        int step = jt.getInt("st");
        boolean isCl = jt.getBoolean("ic");

        int ua = jt.getInt("ua");
        float ux = (float) jt.getDouble("ux");
        float uy = (float) jt.getDouble("uy");
        
        tile = new Tile(id, l, r, p, isB, hpush, step, isCl, ux, uy, ua);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    
    return tile;
  }

  /**
   * Any missing key returns null, which ReceivedMessage skips.
   */
  private SuggestTile JSONObjToSugTile(JSONObject jt) {
    SuggestTile tile = null;

    try {
      Tile t = JSONObjToTile(jt);

      int sua = jt.getInt("sua");
      float sux = (float) jt.getDouble("sux");
      float suy = (float) jt.getDouble("suy");
      boolean sil = jt.getBoolean("sil");
      boolean isSCl = jt.getBoolean("sic");
      boolean isWT = jt.getBoolean("swt");
      Tile sLinkToTile = null;
      String ss = jt.getString("lTT");
      // The link is sent as a nested object, or as the empty-string marker when there is none.
      if (ss!=null && !ss.equalsIgnoreCase("")) {
        sLinkToTile = JSONObjToTile(jt.getJSONObject("lTT"));
      }
      char sMy = (char) jt.getInt("sMy");
      char sTar = (char) jt.getInt("sTar");
      String sTailHead = jt.getString("tH");

      tile = new SuggestTile(t, sux, suy, sua, sil);
      tile.isWasNewAng = isWT;
      tile.isClosed = isSCl;
      tile.sideMy = sMy;
      tile.sideTar = sTar;
      tile.tailHead = sTailHead;
      // ищем на столе костяшку, к которой привязана предложенная
      Tile linkTile = null;
      // The link is resolved to the local table instance with the same ID; if none is found it
      // stays null.
      if (sLinkToTile!=null) {
        int i=0;
        while (linkTile==null && i<tTable.size())
          if (tTable.get(i).getID()==sLinkToTile.getID()) linkTile = tTable.get(i); else i++;
      }
      tile.linkToSide = linkTile;
    } catch (JSONException e) {
      e.printStackTrace();
      // On a missing field, null is returned instead of a half-filled suggestion.
      return null;
    }
    return tile;
  }
}
