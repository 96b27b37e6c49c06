package org.aldero.domino.logic.rules;

import java.util.ArrayList;

import org.aldero.domino.ctrl.DTile;
import org.aldero.domino.logic.DominoPart;
import org.aldero.domino.logic.FinishGame;
import org.aldero.domino.logic.SuggestTile;
import org.aldero.domino.logic.Tile;
import org.aldero.domino.logic.UPoint;

/**
 * Абстрактный класс для реализации основных правил дл€ всех типов партий в игре
 */
public abstract class AbstractRule {
	protected DominoPart dPart = null;
	protected ArrayList<SuggestTile> suggestTile = null;
	protected int iMaxPartScore = 100;
	
	public AbstractRule(DominoPart dp) {
		dPart = dp;
		suggestTile = new ArrayList<SuggestTile>();
	}
	
	/**
	 * ¬ыбрать первого игрока дл€ начала партии
	 * @return - номер первого игрока в массиве игроков
	 */
	public abstract int selectFirstPlayerForPart();
	
	/**
	 * ¬ыбрать первого игрока дл€ начала игры
	 * @return - номер первого игрока в массиве игроков
	 */
	public abstract int selectFirstPlayerForGame();
	
	/**
	 * ”знать предложные варианты дл€ текущей костяшки
	 * @param t - текуща€ костяшка
	 * @return
	 */
	public abstract ArrayList<SuggestTile> offerSuggestTile(Tile t);
	
	/**
	 * Ёметировать нажатие игроком на один из элементов в Ѕалуне
	 * @param suggests - список предложений игрока
	 */
	public abstract SuggestTile doAutoStepSelectSuggest(ArrayList<SuggestTile> suggests);
	
	/**
	 * Ёмитировать ход авто игрока
	 */
	public abstract Tile doAutoStep();

	/**
	 * ”знать что сейчас у игрока на руках, костяшки, которые подход€т к текущему столу, налинии
	 * @return - если какой-нибудь удачный вариант почищен в true, нет - false
	 */
	public boolean haveCurrRightlyTile() {
		boolean isH = false;
		
		ArrayList<Tile> ts = dPart.getCurrPlayer().getTilesSet();
		
		int i = 0;
		while (!isH && i < ts.size()) {
			isH = canCurrPlayerPushTheTile(ts.get(i)).equalsIgnoreCase("OK");
			i++;
		}
		
		return isH;
	}
	
	public abstract boolean canCurrPlayerMissStep();	
	
	/**
	 * ѕровер€ет можноли поставить эту костяшку на стол поиграк€
	 * @param tile - костяшка
	 * @return - OK - можно иначе ошибка
	 */
	public abstract String canCurrPlayerPushTheTile(Tile tile);
	
	/**
	 * @return - ¬зта€ с подставки текущей костяшкой
	 */
	public abstract Tile getTileFromStock();	
	
	public void drawTileOnHand(DTile dtile) {
	}
	
	/**
	 * ѕосле того, как игрок взол новыю костяшку
	 * @param tile - взата€ костяшка
	 */
	public void afterTakeFromStock(Tile tile) {
	}	
	
	/**
	 * ј можно ли пог€ть из магазина
	 * @return - да Ч если игрок мог так сделать или нет
	 */
	public abstract boolean canCurrGetFromStock();
	
	public void rechargeStep(int lastPlayer) {
		
	}
	
	public void beforePlayerDoStep() {
	}	
	
	/**
	 * —делать текущий ходт€вым и зарегистрировать ходы
	 * @param sTile - предложение, которое использовано игроком, в виде SuggestTile
	 */
	public boolean regStepAndCheckCanYet(SuggestTile sTile){
		return pushTileOnTable(sTile);
	}
	
	public void pass(){
	}

	/**
	 * Положить выбранную костяшку на стол
	 * @param sTile - выбранное предложение
	 */
	protected abstract boolean pushTileOnTable(SuggestTile sTile);
	
	/**
	 * —делать попытку от правила по поиску Ўары в списке всех выставленных элемент
	 * @param t - костяшка
	 * @return - место Ўары
	 */
	protected int findPlaceTile(Tile t) {
		// -100 means not found; callers must test for it, since a real place is never this value.
		int rPlace = -100;
		
		boolean found = false;
		for (int i = 0; !found && i < dPart.getListTile().size(); i++) {
			if (dPart.getListTile().get(i).getID() == t.getID()) {
				found = true;
				rPlace = dPart.getListTile().get(i).getPlace();
			}
		}
		
		return rPlace;
	}
	
	/**
	 * —делать попытку от правила по поиску Ўары в списке всех выставленных элемент
	 * @param l, r - костяшка
	 * @return - место Ўары
	 */
	protected int findPlaceTile(int l, int r) {
		// The pair is ordered low-high, so (5,2) and (2,5) both become "2|5" and match a table
		// tile whichever way round it was given.
		return findPlaceTile("" + Math.min(l, r) + "|" + Math.max(l, r));
	}

	/**
	 * —делать попытку от правила по поиску Ўары в списке всех выставленных элемент
	 * @param l, r - костяшка
	 * @return - место Ўары
	 */
	protected int findPlaceTile(char l, char r) {
		// Minus '0' converts a digit char to int
		return findPlaceTile("" + (Math.min(l, r) - '0') + "|" + (Math.max(l, r) - '0'));
	}

	/**
	 * —делать попытку от правила по поиску Ўары в списке всех выставленных элемент
	 * @param t - костяшка
	 * @return - место Ўары
	 */
	protected int findPlaceTile(String t) {
		int rPlace = -100;
		
		boolean found = false;
		for (int i = 0; !found && i < dPart.getListTile().size(); i++) {
			if (dPart.getListTile().get(i).toString().equalsIgnoreCase(t)) {
				found = true;
				rPlace = dPart.getListTile().get(i).getPlace();
			}
		}
		
		return rPlace;
	}	
	
	/**
	 * ѕредложить костяшку игроку
	 * @param aT - костя€шка игрока
	 * @param toSide - сторона, куда осуществл€ть долбабток костяшки
	 * @param aTail - текуща€ сворота куда добавл€ть
	 * @param iAng - угол, под которым стоит текуща€ сторона
	 * @param iAngLast - посдений угол
	 * @param side - сторона текущей
	 * @param isInline - в линии ли стоит текуща€ костяшка
	 * @return - предложение
	 */
	protected SuggestTile placeTile(Tile aT, char toSide, Tile aTail, int iAng, int iAngLast, char side, boolean isInline) {
		return placeTile(aT, toSide, aTail, iAng, iAngLast, side, isInline, false);
	}
		
	/**
	 * ѕредложить костяшку игроку
	 * @param aT - костя€шка игрока
	 * @param toSide - сторона, куда осуществл€ть долбабток костяшки
	 * @param aTail - текуща€ сворота куда добавл€ть
	 * @param iAng - угол, под которым стоит текуща€ сторона
	 * @param iAngLast - посдений угол
	 * @param side - сторона текущей
	 * @param isInline - в линии ли стоит текуща€ костяшка
	 * @param forceNewAng - хардкодно заставл€ем костяшкиу стоть впоперек
	 * @return - предложение
	 */
	protected SuggestTile placeTile(Tile aT, char toSide, Tile aTail, int iAng, int iAngLast, char side, boolean isInline, boolean forceNewAng) {
		SuggestTile st = null;
		
		if (aT != null && aTail != null) {
			// A turn happens only when both tiles lie in line and neither is a double, or when
			// forced; otherwise the new tile keeps the last angle.
			boolean isWasTurn = (isInline && !aT.isDoub() && !aTail.isDoub()) || forceNewAng;
			int iNAng = isWasTurn ? iAng : iAngLast;
			
			boolean isNewAng = iNAng == iAng;
			
			// Calc ang, pos to place the tile
			float uX, uY;
			int uA;

			// The base point depends on both the previous angle and the new one, so the offsets
			// below are relative to that point, not to the tail's centre.
			UPoint p = aTail.getBasePoint(iAngLast, iNAng);
			
			// Each angle branch picks offsets and the tile rotation per side; 'L' and 'R' are
			// mirrored, and any other side (such as 'M') is placed across the line.
			if (iNAng == 90) {
				if (side == 'L') {
					uX = p.getX() - 4;
					uY = p.getY() + 2;
					uA = 270;
				} else if (side == 'R') {
					uX = p.getX();
					uY = p.getY();
					uA = 90;
				} else {
					uX = p.getX() - 2;
					uY = p.getY() - 1;
					uA = 0;
				}
			} else if (iNAng == 180) {
				if (side == 'L') {
					uX = p.getX();
					uY = p.getY() - 4;
					uA = 0;
				} else if (side == 'R') {
					uX = p.getX() + 2;
					uY = p.getY();
					uA = 180;
				} else {
					uX = p.getX() + 3;
					uY = p.getY() - 2;
					uA = 90;
				}					
			} else if (iNAng == 270) {
				if (side == 'L') {
					uX = p.getX() + 4;
					uY = p.getY();
					uA = 90;
				} else if (side == 'R') {
					uX = p.getX();
					uY = p.getY() + 2;
					uA = 270;
				} else {
					uX = p.getX();
					uY = p.getY() - 1;
					uA = 0;
				}	
			} else {
				if (side == 'L') {
					uX = p.getX() + 2;
					uY = p.getY() + 4;
					uA = 180;
				} else if (side == 'R') {
					uX = p.getX();
					uY = p.getY();
					uA = 0;
				} else {
					uX = p.getX() + 3;
					uY = p.getY();
					uA = 90;
				}	
			}
			
			st = new SuggestTile(aT, uX, uY, uA, isInline);
			st.linkToSide = aTail;
			// A middle placement is recorded as left, so code reading sideMy only ever sees 'L' or
			// 'R'.
			st.sideMy = side == 'M' ? 'L' : side;
			st.isWasNewAng = isNewAng;
		}
		
		return st;
	}
	
	/**
	 * –ашет координанты расположени€ для Ѕалуна
	 * @param st - список предложений
	 */
	public void PlaceBalloonSuggest(ArrayList<SuggestTile> st) {
		if (st != null && st.size() > 0) {
			// Balloon Decision
			int i;
			// First без шара
			for (i = 0; i < st.size(); i++) {
				// Every suggestion gets its plain position first, so the overlap tests below
				// compare against final positions of all the others.
				st.get(i).atPX = st.get(i).getCenterX();
				st.get(i).atPY = st.get(i).getCenterY();
			}
			
			for (i = 0; i < st.size(); i++) {
					SuggestTile tST = st.get(i);
					int j = 0;
									
					boolean isOv = false;
					while (!isOv && j < st.size()) {
						if (j != i) {
							SuggestTile tST2 = st.get(j);
							// Suggestions and balloons are treated as 4x4 boxes around their
							// centre.
							isOv = isBoxesOverlap(tST.atPX, tST.atPY, 4, 4, tST2.atPX, tST2.atPY, 4, 4);
						} 
						
						j++;
					}
					
					if (!isOv) {
						j = 0;
						while (!isOv && j < dPart.getTableList().size()) {
							Tile tbT = dPart.getTableList().get(j);
							int tw = 4;
							int th = 4;
							
							// Table tiles are 2x4 when upright (0 or 180) and 4x2 when turned (90
							// or 270); any other angle falls back to 4x4.
							if (tbT.getUA() == 0 || tbT.getUA() == 180) {
								tw = 2;
								th = 4;
							} else if (tbT.getUA() == 90 || tbT.getUA() == 270) {
								tw = 4;
								th = 2;
							}							
							
							isOv |= isBoxesOverlap(tST.atPX, tST.atPY, 4, 4, tbT.getCenterX(), tbT.getCenterY(), tw, th);
						
							j++;
						}
						
					}
					
					if (isOv) {
						tST.isBalloon = true;
						// The first balloon try sits 5 units to the right of the suggestion.
						tST.atBlnX = tST.atPX + 5;
						tST.atBlnY = tST.atPY;						
						
						int cTrys = 0;
						// At most 15 tries; if all overlap, isBalloon stays true but isPlaced
						// stays false and atTileX/Y are not set.
						while (isOv && cTrys < 15) {
							j = 0;
							isOv = false;
							
							while (!isOv && j < st.size()) {
								if (j != i) {
									SuggestTile tST2 = st.get(j);
									isOv = isBoxesOverlap(tST.atBlnX, tST.atBlnY, 4, 4, tST2.atPX, tST2.atPY, 4, 4);
									if (!isOv) {
										isOv = isBoxesOverlap(tST.atBlnX, tST.atBlnY, 4, 4, tST2.atBlnX, tST2.atBlnY, 4, 4);
									}
								} 
								
								j++;
							}
							
							if (!isOv) {
								j = 0;
								while (!isOv && j < dPart.getTableList().size()) {
									Tile tbT = dPart.getTableList().get(j);
										
									// Here table tiles are always checked as 4x4, a wider box than
									// in the first pass.
									isOv |= isBoxesOverlap(tST.atBlnX, tST.atBlnY, 4, 4, tbT.getCenterX(), tbT.getCenterY(), 4, 4);
								
									j++;
								}
							}
							
							cTrys++;
							
							if (!isOv) {
								tST.isPlaced = true;
								// Offset of (-1, -2) rotated by the tile angle; at angle 0 this
								// gives atTileX = atBlnX - 1 and atTileY = atBlnY - 2.
								tST.atTileX = tST.atBlnX + (float)(-1.0f * Math.cos(tST.getUA() * Math.PI / 180) - -2.0 * Math.sin(tST.getUA() * Math.PI / 180));
								tST.atTileY = tST.atBlnY + (float)(-1.0f * Math.sin(tST.getUA() * Math.PI / 180) + -2.0 * Math.cos(tST.getUA() * Math.PI / 180));		
							}
							
							if (isOv && cTrys < 15) {
								// Later tries go round a circle of radius 5 in 30-degree steps:
								// try 1 at 30°, try 3 at 90°, and so on up to 420°, so some points
								// repeat.
								tST.atBlnX = (float)(tST.atPX + 5 * Math.cos(cTrys * 30 * Math.PI / 180));
								tST.atBlnY = (float)(tST.atPY + 5 * Math.sin(cTrys * 30 * Math.PI / 180));
							}
						}
					}
			}
		}
	}
	
	/*
	 * Balloon req method - Check point to box
	 */
	private boolean isPointInBox(float x, float y, float t, float b, float r, float l) {
		// Strict comparisons: boxes that only touch along an edge do not count as overlapping.
		return x > l && x < r && y > b && y < t;
	}	
	
	/*
	 * Balloon req method - Check Boxes overleap
	 */	
	private boolean isBoxesOverlap(float px1, float py1, float w1, float h1,
			float px2, float py2, float w2, float h2) {
		float t1 = py1 + h1 / 2;
		float t2 = py2 + h2 / 2;
		float b1 = py1 - h1 / 2;
		float b2 = py2 - h2 / 2;
		float r1 = px1 + w1 / 2;
		float r2 = px2 + w2 / 2;
		float l1 = px1 - w1 / 2;
		float l2 = px2 - w2 / 2;
		
		// Tests the corners, edge midpoints and centre of each box against the other, both ways,
		// so equal boxes and boxes fully inside one another are caught.
		return isPointInBox(l1, t1, t2, b2, r2, l2) || 
			isPointInBox(r1, t1, t2, b2, r2, l2) ||
			isPointInBox(l1, b1, t2, b2, r2, l2) ||
			isPointInBox(r1, b1, t2, b2, r2, l2) ||
			isPointInBox(l1, py1, t2, b2, r2, l2) ||
			isPointInBox(r1, py1, t2, b2, r2, l2) ||
			isPointInBox(px1, t1, t2, b2, r2, l2) ||
			isPointInBox(px1, b1, t2, b2, r2, l2) ||
			isPointInBox(px1, py1, t2, b2, r2, l2) ||
			
			isPointInBox(l2, t2, t1, b1, r1, l1) || 
			isPointInBox(r2, t2, t1, b1, r1, l1) ||
			isPointInBox(l2, b2, t1, b1, r1, l1) ||
			isPointInBox(r2, b2, t1, b1, r1, l1) ||
			isPointInBox(l2, py2, t1, b1, r1, l1) ||
			isPointInBox(r2, py2, t1, b1, r1, l1) ||
			isPointInBox(px2, t2, t1, b1, r1, l1) ||
			isPointInBox(px2, b2, t1, b1, r1, l1) ||
			isPointInBox(px2, py2, t1, b1, r1, l1)
			;
	}
	
	/**
	 *  огда нужно проверить на конец игры
	 * @return
	 */
	public FinishGame checkFinishGame(){
		FinishGame fg = null;
		
		boolean isAllMissed = true;
		// Starts from player 0, so with equal sums the lowest index wins the fish.
		int iMinSum = dPart.getPlayer(0).getSumTiles();
		int iNumP = 0;
		
		// The loop stops as soon as a player has no tiles left; players after that one are not
		// checked.
		for (int i = 0; fg == null && i < dPart.getPlayers().size(); i++) {
			if (dPart.getPlayer(i).getSumTiles() < iMinSum) {
				iMinSum = dPart.getPlayer(i).getSumTiles();
				iNumP = i;
			}
			if (dPart.getPlayer(i).getTilesSet().size() == 0) {
				fg = new FinishGame(false, i, -1, null);
			} else {
				// Players with an empty hand are left out of the all-missed test.
				isAllMissed &= dPart.getPlayer(i).getIsLastStepMissed();
			}
		}
		
		if (fg == null && isAllMissed) {
			// Fish: everyone still holding tiles missed their last step, and the player with the
			// smallest hand sum wins.
			fg = new FinishGame(true, iNumP, dPart.getNumCurrPlayer(), null);
		}
		
		if (fg != null) {
			calcScores(fg);
		}
		
		return fg;
	}	

	/**
	 * —читать очки участникам
	 * @param fg - конечна€ игра
	 */	
	public void calcScores(FinishGame fg){
		if (fg != null) {
			for (int i = 0; i < dPart.getPlayers().size(); i++) {
				if (i != fg.getNumWin()) {
					// The winner gains the hand sums of all others and then loses their own; with
					// others at 10 and 7 and the winner at 3, the gain is 14.
					dPart.getPlayer(fg.getNumWin()).setScore(dPart.getPlayer(fg.getNumWin()).getScore() +
							dPart.getPlayer(i).getSumTiles());
				}
			}
			dPart.getPlayer(fg.getNumWin()).setScore(dPart.getPlayer(fg.getNumWin()).getScore() -
					dPart.getPlayer(fg.getNumWin()).getSumTiles());
		}
	}
	
	/**
	 * ѕроверить на конец парти€
	 * @return - null, если партия не окончена
	 */		
	public int[] checkFinishPart(){
		int[] fFailed = null;	
		
		fFailed = new int[dPart.getPlayers().size()];
		
		// A score counts only if it reaches iMaxPartScore (100 by default); iM then rises to the
		// highest such score.
		int iM = iMaxPartScore;
		boolean isLimitReached = false;
		
		for (int i = 0; i < dPart.getPlayers().size(); i++) {
			if (dPart.getPlayer(i).getScore() >= iM) {
				iM = dPart.getPlayer(i).getScore();
				isLimitReached |= true;
			}
		}

		if (isLimitReached) {
			for (int i = 0; i < dPart.getPlayers().size(); i++) {
				// Players below the top score get their own index, those at the top get -1; with
				// scores 120, 80, 120 the result is [-1, 1, -1].
				if (dPart.getPlayer(i).getScore() < iM) {
					fFailed[i] = i;
				} else {
					fFailed[i] = -1;
				}
			}			
		} else {
			fFailed = null;
		}		
		
		return fFailed;
	}	

	
	
	/**
	 * Reset Arrays: SuggestTile 
	 */		
	public void startNewGame() {
		this.suggestTile.clear();
	}

	/**
	 * –азрешено ли играть
	 * @return - тру, можно, нет Ч нет
	 */
	public abstract boolean canCurrPlayerDoStep();	
	/**
	 * »гровой метод дл€ возврата списка возможных подвариантов костяшек
	 * @return - список
	 */
	public ArrayList<SuggestTile> getSuggestTiles() {
		return this.suggestTile;
	}

	/**
	 * The rule's verdict for the current player's tile: "OK" or the key of the reason; on "OK" the
	 * placements that getSuggestTiles returns are offered anew.
	 */
	public String CheckInsertTile(Tile t) {
		String r = canCurrPlayerPushTheTile(t);
		this.suggestTile.clear();
		if (r.equalsIgnoreCase("OK")) this.suggestTile.addAll(offerSuggestTile(t));
		return r;
	}
	
	/**
	 * ¬озвращаем вариант правил - сколько стартовых костяшек надо давать на руки
	 * @return - число костяшек
	 */	
	public int getCountTileOnStart(){
		// Default hand size; subclasses may change it based on the set and the number of players.
		return 7;
	}
}
