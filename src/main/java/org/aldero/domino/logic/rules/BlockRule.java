/*
 * Adapts the inherited rules to a game without drawing from stock. The starting hand size depends
 * on the configured set and the player count. The opening tile must be the highest double in hand,
 * or, with no doubles, a tile whose pip sum no other held tile exceeds. Later tiles must match
 * leftSide or rightSide. checkFinishGame detects an emptied hand or a round where every player
 * missed, breaks ties on the lowest hand sum, and passes the result to calcScores.
 */
package org.aldero.domino.logic.rules;

import java.util.ArrayList;

import org.aldero.domino.logic.DominoPart;
import org.aldero.domino.logic.FinishGame;
import org.aldero.domino.logic.SuggestTile;
import org.aldero.domino.logic.Tile;

public class BlockRule extends TradicionalRule {

	public BlockRule(DominoPart dp) {
		super(dp);
	}
	
	@Override
	public int getCountTileOnStart(){
		// Seven is kept for any other case; for example, complect 12 with 4 players gives 9, while
		// complect 9 with 3 players stays at 7.
		int i =  7;
		
		int p = dPart.getDominoConfig().getPlayers().size();
		
		if (dPart.getDominoConfig().getComplect() == 9) {
			if (p <= 2) {
				i = 10;
			}
		} else if (dPart.getDominoConfig().getComplect() == 12) {
			if (p <= 2) {
				i = 13;
			} else if (p <= 5) {
				i = 9;
			} 
		}
		
		return i;
	}	

	public String canCurrPlayerPushTheTile(Tile aTile) {		
		String sError = "";

		// While tsBaseTile is null, only the opening rules below apply; after that, only the side
		// match at the end is checked.
		if (this.tsBaseTile == null) {
			ArrayList<Tile> ts = this.dPart.getCurrPlayer().getTilesSet();
			Tile t;
			if (aTile.isDoub()) {
				t = aTile;
				boolean isMax = true;
				int i = 0;
				// Scans the hand's doubles; for a hand of 3|3 and 5|5, choosing 3|3 fails because
				// 5 > 3.
				while (isMax && i < ts.size()) {
					if (ts.get(i).isDoub()) {
						t = ts.get(i);
						if (t.getL() > aTile.getL()) {
							isMax = false;
						} 
					}
					i++;
				}
				
				if (isMax) {
						sError = "OK";
				} else {
						sError = "R_T_THIS_NOT_MAX_DOUBLE";
				}
			} else {
				boolean found = false;
				int i = 0;
				while (!found && i < ts.size()) {
					found = ts.get(i).isDoub();
					i++;
				}
				
				if (found) {
					sError = "R_T_SHOULD_START_FROM_MAX_DOUBLE";
				} else {
					found = true;
					t = aTile;
					i = 0;
					while (found && i < ts.size()) {
						// Only a strictly larger sum rejects the tile, so a tile tied for the
						// highest sum is accepted.
						if (ts.get(i).getSumSides() > t.getSumSides()) {
							found = false;
						} 
						i++;
					}
					
					if (found) {
							sError = "OK";
					} else {
							sError = "R_T_SHOULD_START_FROM_MAX";
					}					
				}				
			}
		} else {
			// Either half of the tile matching either open end is enough.
			if ((this.leftSide == aTile.getL() || this.leftSide == aTile.getR() ) ||
				(this.rightSide == aTile.getL() || this.rightSide == aTile.getR()) ) {
				sError = "OK";
			} else {
				sError = "R_SELECTED_TILE_IS_BAD";
			}
		}
		
		
		return sError;
	}	
	
	public Tile getTileFromStock() {
		return null;
	}
	
	public boolean canCurrGetFromStock() {
		return false;
	}
	
	protected boolean pushTileOnTable(SuggestTile sTile) {
		// The tile is still placed by the parent class; only the returned flag that
		// regStepAndCheckCanYet passes on is forced to false.
		super.pushTileOnTable(sTile);
		return false;
	}
	
	public void calcScores(FinishGame fg){
		if (fg != null) {
			// In a fish, the winner gains the others' sums without losing its own, unlike the
			// branch below.
			if (fg.getIsFish()) {
				
				int iS = 0;
				for (int i = 0; i < dPart.getPlayers().size(); i++) {
					if (i != fg.getNumWin()) {
						iS += dPart.getPlayer(i).getSumTiles();
					}
				}
				
				dPart.getPlayer(fg.getNumWin()).setScore(dPart.getPlayer(fg.getNumWin()).getScore() +
						iS);
				
			} else {
				for (int i = 0; i < dPart.getPlayers().size(); i++) {
					if (i != fg.getNumWin()) {
						dPart.getPlayer(fg.getNumWin()).setScore(dPart.getPlayer(fg.getNumWin()).getScore() +
								dPart.getPlayer(i).getSumTiles());
					}
				}
				dPart.getPlayer(fg.getNumWin()).setScore(dPart.getPlayer(fg.getNumWin()).getScore() -
						dPart.getPlayer(fg.getNumWin()).getSumTiles());				
			}
		}
	}	
	
	public FinishGame checkFinishGame(){
		FinishGame fg = null;
		
		boolean isAllMissed = true;
		// The loop stops at the first emptied hand, so iMinSum covers every player only when all
		// have missed.
		int iMinSum = dPart.getPlayer(0).getSumTiles();
		
		for (int i = 0; fg == null && i < dPart.getPlayers().size(); i++) {
			if (dPart.getPlayer(i).getSumTiles() < iMinSum) {
				iMinSum = dPart.getPlayer(i).getSumTiles();
			}
			if (dPart.getPlayer(i).getTilesSet().size() == 0) {
				fg = new FinishGame(false, i, -1, null);
			} else {
				isAllMissed &= dPart.getPlayer(i).getIsLastStepMissed();
			}
		}
		
		if (fg == null && isAllMissed) {
			
			int i = 0;
			ArrayList<Integer> w = new ArrayList<Integer>();
			
			while (i < dPart.getPlayers().size()) {
				if (dPart.getPlayer(i).getSumTiles() == iMinSum) {
					w.add(i);
				} 
				i++;
			}		
			
			if (w.size() > 1) {
				// Ties on the smallest hand sum go to the player holding the tile with the lowest
				// sum; on equal sums the tile with the lower half wins.
				Tile minT = dPart.getPlayer(w.get(0)).getTilesSet().get(0);
				int iWin = w.get(0);
	            // Example: two tied players at sum 8, the first holding 2|6 and the second 0|4 and
	            // 1|3; 0|4 beats 2|6 on sum, and 1|3 ties 0|4 but 1 is not below 0, so the second
	            // player wins.
	            for (int m = 0; m < w.size(); m++) {
	            	for (int n = 0; n < dPart.getPlayer(w.get(m)).getTilesSet().size(); n++) {
	            		
	            		Tile tc = dPart.getPlayer(w.get(m)).getTilesSet().get(n);
	            		if (tc.getSumSides() < minT.getSumSides()) {
	            			minT = tc;
	            			iWin = w.get(m);
	            		} else if (tc.getSumSides() == minT.getSumSides()) {
	            			// A candidate of equal sum must have its left half below both halves
	            			// of the current minimum.
	            			if (tc.intL() < minT.intL() && tc.intL() < minT.intR()) {
	            				minT = tc;
	            				iWin = w.get(m);
	            			}
	            		}
	            	}
	            }				
				
				fg = new FinishGame(true, iWin, dPart.getNumCurrPlayer(), null);
			} else {
				fg = new FinishGame(true, w.get(0), dPart.getNumCurrPlayer(), null);
			}
			
			
		}
		
		if (fg != null) {
			calcScores(fg);
		}
		
		return fg;
	}	
	
	
}
