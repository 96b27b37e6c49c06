/*
 * Runs one variant of a domino game on top of TradicionalRule, adding a spinner double whose top
 * and bottom ends can also be played on. offerSuggestTile builds legal placements, each tagged
 * with the end it extends in tailHead. pushTileOnTable commits one placement: it moves that end's
 * tail and open value and advances that end's row-turn table. It then calls calcScores, which pays
 * the current player when the open ends sum to a multiple of iMugginsNumber. startNewGame must run
 * before play because it resets the spinner and builds the tables the other methods index, and
 * checkFinishPart ends a part once a score reaches iMaxPartScore.
 */
package org.aldero.domino.logic.rules;

import java.util.ArrayList;
import java.util.Arrays;

import org.aldero.domino.logic.DominoPart;
import org.aldero.domino.logic.FinishGame;
import org.aldero.domino.logic.SuggestTile;
import org.aldero.domino.logic.Tile;

public class MugginsRule extends TradicionalRule {
	
	/**
	 * Part target score: checkFinishPart declares a winner once any player's score is at least
	 * this value.
	 */
	protected    int                       iMaxPartScore   = 200; // >0
	/**
	 * Divisor used twice: calcScores pays in-game points only when the end total is a multiple of
	 * it, and divides each player's tile sum by it at game end.
	 */
	protected    float                     iMugginsNumber  = 5; // >0
	
	/**
	 * Rows of {count threshold, angle} for the bottom chain, read the same way as arTTurn.
	 */
	private      int[][]                   arBTurn         ;
	/**
	 * Rows of {count threshold, angle} for the top chain. When a turn is checked, a row's first
	 * value is compared with iTCntT and its second becomes the new iTAngT.
	 */
	private      int[][]                   arTTurn         ;
	
	/**
	 * Index of the current row in arBTurn. It only grows, and only in the B branch of
	 * pushTileOnTable.
	 */
	protected    int                       iIB;
	protected    int                       iIT;
   
    /**
     * Angle the bottom chain had before its latest placement. It is saved in pushTileOnTable
     * before a possible row change.
     */
    protected    int                       iTAngB0;
	protected    int                       iTAngB;
	/**
	 * Placements counted in the current bottom row: a double adds 1 and any other tile adds 2. It
	 * restarts at 2 or 0 after a turn.
	 */
	protected    int                       iTCntB;
	
    protected    int                       iTAngT0;
	protected    int                       iTAngT;
	protected    int                       iTCntT;
	
	/**
	 * Stays null until a double is placed as the first tile or crosswise on the left or right
	 * chain. Top and bottom play is allowed only after it is set.
	 */
	private Tile tsSpinnerTile = null;
	/**
	 * Open value of the top end, compared by char with Tile.getL and getR. It is 0 only between
	 * startNewGame and the spinner being placed.
	 */
	private char topSide;
	private char bottomSide;
	/**
	 * Last tile on the top chain. It points at the spinner itself until something is played there,
	 * which calcScores relies on.
	 */
	private Tile tsTopTail = null;
	private Tile tsBottomTail = null;

	public Tile getSpinnerTile() {
		return tsSpinnerTile;
	}

	public Tile getTopTail() {
		return tsTopTail;
	}

	public Tile getBottomTail() {
		return tsBottomTail;
	}		
	
	public MugginsRule(DominoPart dp) {
		super(dp);
	}

	/**
	 * Clears spinner state and rebuilds all four turn tables, because pushTileOnTable may have
	 * replaced arTTurn and arBTurn during the previous game.
	 */
	@Override
	public void startNewGame() {
		super.startNewGame();
		
		tsSpinnerTile        = null;
		tsTopTail            = null;
		tsBottomTail         = null;
		topSide = 0;
		bottomSide = 0;
		
			// Rows are {count threshold, angle}. The final row's large threshold of 30 keeps the
			// chain on that angle for the rest of the game.
			arLTurn              = new int[][]{
											  {9, 90 
											  },{5, 180
											  },{7, 270
											  },{5, 180
											  },{12, 90
											  },{5, 180
											  },{9, 270
											  },{5, 180
											  },{9, 90
											  },{5, 180
											  },{9, 270
											  },{5, 180
											  },{9, 90
											  },{5, 180
											  },{9, 270
											  },{5, 180
											  },{30, 90 
											  }};
			arRTurn              = new int[][]{
											  {9, 270   									  
											  },{5, 0
											  },{7, 90
											  },{5, 0
											  },{9, 270
											  },{5, 0
											  },{9, 90
											  },{5, 0
											  },{9, 270
											  },{5, 0
											  },{9, 90
											  },{5, 0
											  },{9, 270
											  },{5, 0
											  },{9, 90
											  },{5, 0
											  },{30, 270	   				 
											  }};
			// Default top and bottom tables. They are used as they stand only if the first tile is
			// a double, since a spinner made later replaces them.
			arTTurn              = new int[][]{
											  {2, 0    									  
											  },{11, 90
											  },{2, 0
											  },{7, 270
											  },{2, 0
											  },{9, 90
											  },{2, 0
											  },{9, 270
											  },{2, 0
											  },{9, 90
											  },{2, 0
											  },{9, 270
											  },{2, 0
											  },{30, 90	   
											  }};
			arBTurn              = new int[][]{ 
											  {2, 180  									  
											  },{11, 270
											  },{2, 180
											  },{9, 90
											  },{2, 180
											  },{9, 270
											  },{2, 180
											  },{9, 90
											  },{2, 180
											  },{9, 270
											  },{2, 180
											  },{9, 90
											  },{2, 180
											  },{30, 270	   	 
											  }};
			
		// Indices and counts restart at the first row, and the starting angles are taken from row
		// 0 of each table.
		iIT                  = 0;
		iIB                  = 0;
		iTCntT               = 0;
		iTCntB               = 0;
		iTAngT0              = arTTurn[iIT][1];
		iTAngB0              = arBTurn[iIB][1];
		iTAngT               = iTAngT0;
		iTAngB               = iTAngB0;
		
	}

	/**
	 * Hand size depends on the set and the player count. With a set of 9: 2 players get 10, 3 or 4
	 * get 7, 5 or more get 5. With a set of 12: 2 get 13, 3 to 5 get 9, more get 7. Any other set
	 * gives 7 to at most 2 players and 5 otherwise.
	 */
	@Override
	public int getCountTileOnStart() {
		int i = 7;
		int p = dPart.getDominoConfig().getPlayers().size();
		if( dPart.getDominoConfig().getComplect() == 9 ) {
			if( p <= 2 )
				i = 10;
			else if( p > 4 )
			    i = 5;	
		} else if( dPart.getDominoConfig().getComplect() == 12) {
			if(p <= 2)
				i = 13;
			else if( p <= 5)
				i = 9;
		} else {
			if( p > 2 )
				i = 5;
		}
		return i;
	}

	/**
	 * Math.round(rand * (n - 1)) yields an index from 0 to n-1. With 3 players, rand below 0.25
	 * gives 0, 0.25 to 0.75 gives 1, and above gives 2.
	 */
	@Override
	public int selectFirstPlayerForPart() {
		double rand = Math.random();
		return 	(int) Math.round(rand * (dPart.getDominoConfig().getPlayers().size() - 1));
	}
	
	/**
	 * A new game picks its first player the same random way as a new part.
	 */
	@Override
	public int selectFirstPlayerForGame() {
		return selectFirstPlayerForPart();
	}

	/**
	 * Returns the key "OK" when the board is empty or either half of the tile matches an open end;
	 * top and bottom count only once the spinner exists. Otherwise it returns the error key
	 * "R_SELECTED_TILE_IS_BAD".
	 */
	@Override
	public String canCurrPlayerPushTheTile(Tile aTile) {
        String sError;
        
        if (tsBaseTile == null) {
        	sError = "OK";
        } else {
            if ((leftSide == aTile.getL()) || (leftSide == aTile.getR())) {
            	sError = "OK";
            } else  if ((rightSide == aTile.getL()) || (rightSide == aTile.getR())) {
            	sError = "OK";
            } else if ((tsSpinnerTile != null) && ((topSide == aTile.getL()) || (topSide == aTile.getR()))) {
            	sError = "OK";
            } else if ((tsSpinnerTile != null) && ((bottomSide == aTile.getL()) || (bottomSide == aTile.getR()))) {
               	sError = "OK";
            } else {
            	sError = "R_SELECTED_TILE_IS_BAD";
            }
        }
        
        return sError;
    }

	@Override
	public ArrayList<SuggestTile> offerSuggestTile(Tile aT) {

        SuggestTile st;
        ArrayList<SuggestTile> suggestions = new ArrayList<>();

        // On an empty board exactly one placement is offered, with fixed values that differ for a
        // double and a non-double.
        if (tsBaseTile == null) {
            if (aT.isDoub()) {
                suggestions.add(new SuggestTile(aT, -1, -2, 0, false));
            } else {
                suggestions.add(new SuggestTile(aT, 2, -1, 90, true));
            }
        } else {
            // A double matching an end is offered crosswise ('M', not inline), and that is what
            // later turns it into the spinner.
            if ((leftSide == aT.getL()) && aT.isDoub()) {
            	st = placeTile(aT, leftSide, tsLeftTail, iTAngL, iTAngL0, 'M', false);
            	if (st != null) {
            		st.tailHead = "L";
            		suggestions.add(st);
            	}
            }
            
            // Before a spinner exists, a double gets only the crosswise offer above, so the first
            // double played on a chain always becomes a spinner candidate.
            if (!aT.isDoub() || (aT.isDoub() && tsSpinnerTile != null)) {
                if (leftSide == aT.getL()) {
                	st = placeTile(aT, leftSide, tsLeftTail, iTAngL, iTAngL0, 'L', true);
                	if (st != null) {
                		st.tailHead = "L";
                		suggestions.add(st);
                	}
                }
            }
           
            // An 'R' match is skipped for doubles because L equals R and it would duplicate the
            // 'L' offer.
            if (!aT.isDoub() && (leftSide == aT.getR())) {
            	st = placeTile(aT, leftSide, tsLeftTail, iTAngL, iTAngL0, 'R', true);
            	if (st != null) {
            		st.tailHead = "L";
            		suggestions.add(st);
            	}
            }
            
            if ((rightSide == aT.getL()) && aT.isDoub()) {
            	st = placeTile(aT, rightSide, tsRightTail, iTAngR, iTAngR0, 'M', false);
            	if (st != null) {
            		st.tailHead = "R";
            		suggestions.add(st);
            	}
            }
 
            if (!aT.isDoub() || (aT.isDoub() && tsSpinnerTile != null)) {
                if (rightSide == aT.getL()) {
                	st = placeTile(aT, rightSide, tsRightTail, iTAngR, iTAngR0, 'L', true);
                	if (st != null) {
                		st.tailHead = "R";
                		suggestions.add(st);
                	}
                	}
            }

            if (!aT.isDoub() && rightSide == aT.getR()) {
            	st = placeTile(aT, rightSide, tsRightTail, iTAngR, iTAngR0, 'R', true);
            	if (st != null) {
            		st.tailHead = "R";
            		suggestions.add(st);
            	}
            }

            // Top and bottom ends are offered only after the spinner exists. A placeTile result of
            // null means no fit, and that offer is dropped.
            if (tsSpinnerTile != null) {
                if ((topSide == aT.getL()) && aT.isDoub()) {
                	st = placeTile(aT, topSide, tsTopTail, iTAngT, iTAngT0, 'M', false);
                	if (st != null) {
                		st.tailHead = "T";
                	    suggestions.add(st);
                	}
                }
               
                if (topSide == aT.getL()) {
                	st = placeTile(aT, topSide, tsTopTail, iTAngT, iTAngT0, 'L', true);
                	if (st != null) {
                		st.tailHead = "T";
                		suggestions.add(st);
                	}
                }
               
                if (!aT.isDoub() && topSide == aT.getR()) {
                	st = placeTile(aT, topSide, tsTopTail, iTAngT, iTAngT0, 'R', true);
                	if (st != null) {
                		st.tailHead = "T";
                		suggestions.add(st);
                	}
                }

                if ((bottomSide == aT.getL()) && aT.isDoub()) {
                	st = placeTile(aT, bottomSide, tsBottomTail, iTAngB, iTAngB0, 'M', false);
                	if (st != null) {
                		st.tailHead = "B";
                		suggestions.add(st);
                	}
                }
                
                if (bottomSide == aT.getL()) {
                	st = placeTile(aT, bottomSide, tsBottomTail, iTAngB, iTAngB0, 'L', true);
                	if (st != null) {
                		st.tailHead = "B";
                		suggestions.add(st);
                	}
                }
                
                if (!aT.isDoub() && bottomSide == aT.getR()) {
                	st = placeTile(aT, bottomSide, tsBottomTail, iTAngB, iTAngB0, 'R', true);
                	if (st != null) {
                		st.tailHead = "B";
                		suggestions.add(st);
                	}
                }
            }
        }
        
        // The list is passed to PlaceBalloonSuggest before return. It may be empty when nothing
        // fits.
        PlaceBalloonSuggest(suggestions);
        
        return suggestions;
	}
	
	/**
	 * Adds a final flag to the inherited placeTile. The flag is true for a non-double either when
	 * there is no spinner or when the tail being extended is not the spinner. atTail is
	 * dereferenced when a spinner exists, so it must be non-null then.
	 */
	@Override
	protected SuggestTile placeTile(Tile aT, char toSide, Tile atTail,  int iAng, final int iAngLast, char cSide, boolean isInline) {
	     return  super.placeTile(aT, toSide, atTail, iAng, iAngLast, cSide, isInline, 
	    		 ( !aT.isDoub() && (tsSpinnerTile != null) && ( atTail.getID() != tsSpinnerTile.getID() )) || 
	    		 ( !aT.isDoub() && (tsSpinnerTile == null) ));
    }

	@Override
	public Tile doAutoStep() {
		return super.doAutoStep();
	}

	@Override
	public Tile getTileFromStock() {
		return super.getTileFromStock();
	}

	@Override
	public boolean canCurrGetFromStock() {
		return super.canCurrGetFromStock();
	}

	/**
	 * Commits a placement chosen from offerSuggestTile. tailHead must be "L", "R", "T" or "B" once
	 * the board is non-empty, and any other value only triggers scoring. Always returns false.
	 */
	@Override
	public boolean pushTileOnTable(SuggestTile sTile) {
		Tile tile = sTile.getTile();

		if (tsBaseTile == null) {
			// A first double is base, spinner and all four tails at once, so every end opens on
			// its value.
			if (tile.isDoub()) {
				tsBaseTile = tile;
				tsSpinnerTile= tile;
				tsLeftTail =   tile;
        	    tsRightTail = tile;
        	    tsTopTail = tile;
        	    tsBottomTail = tile;
        	    leftSide = tile.getL();
                rightSide = tile.getL();
                topSide = tile.getL();
                bottomSide = tile.getL();
				tsBaseTile.setAsBase();
			} else {
				tsBaseTile = tile;
	            tsLeftTail = tile;
	            tsRightTail = tile;
	            leftSide = tile.getL();
	            rightSide = tile.getR();
				tsBaseTile.setAsBase();		
			}		
		} else if (sTile.tailHead.equalsIgnoreCase("L")) {
            // Turn bookkeeping runs only for placements flagged isWasNewAng. The previous angle is
            // kept in iTAngL0 before a possible row change.
            if (sTile.isWasNewAng) {
                iTAngL0 = iTAngL;
                iTCntL += tile.isDoub() ? 1 : 2; //фактический реальный рядность
                
                //смена ряда?
                if ((iTAngL == arLTurn[iIL][1]) && (iTCntL >= arLTurn[iIL][0]) &&
                		((tsSpinnerTile != null) 
                				&& (sTile.linkToSide.getID() != tsSpinnerTile.getID())
                				||((tsSpinnerTile == null) 
                						&& !tile.isDoub() 
                						&& sTile.getIsInline()))) {
                	// Advance to the next row when the chain is still on this row's angle and its
                	// count reached the row threshold. This needs either a spinner and a link to a
                	// tile other than the spinner, or no spinner and an inline non-double.
                	// Example: a row {9, 90} with count 8 reaches 10 after a non-double and turns
                	// if those conditions hold.
                	iIL++;
                    iTCntL = tile.isDoub() ? 2 : 0;
                    iTAngL = arLTurn[iIL][1];
                }
            }
            
    			// sideMy tells which half of the new tile matched, so the other half becomes the
    			// open end: matching on L opens R.
    			tsLeftTail = tile;
    			if(sTile.sideMy == 'L') 
    				leftSide = tile.getR();
    			else
    				leftSide = tile.getL();
            
        	// A crosswise double on this chain becomes the spinner. Top and bottom open on its
        	// value and point at it as their tails.
        	if ((tsSpinnerTile == null) && !sTile.getIsInline() && tile.isDoub()) {
				tsSpinnerTile = tile;
        	    topSide = tile.getR();
 	            bottomSide = tile.getR();
				tsTopTail = tile;
          	    tsBottomTail = tile;    
          	    
          	    // The top and bottom tables are rebuilt from the last left-row angle and its
          	    // count. For iTAngL0 90 and iTCntL 4, the top's second row needs 14 and the
          	    // bottom's needs 5. With iTCntL 8, the bottom's 9-8 is not above 1, so it uses 2.
          	    if (iTAngL0 == 90) { //последний L-ряд - вертикальный
          		    arTTurn              = new int[][]{
          						  	        {2, 0    									  
          		     						},{10 + iTCntL, 90
          				    				},{2, 0
          			      					},{8, 270
          				        			},{2, 0
          					        		},{9, 90
          					        		},{2, 0
          						      	   	},{8, 270
          						      	   	},{2, 0
          						             },{9, 90	
              						      	},{2, 0
              						        },{9, 270
              						        },{30, 0	
            					                }
         						        };
          		    
          		    arBTurn              = new int[][]{
          									{2, 180  									  
          								  	},{9 - iTCntL > 1 ? 9 - iTCntL : 2, 270
          								    },{2, 180
          								    },{8, 90
          								    },{2, 180
          					                },{9, 270
          					                },{2, 180
          					                },{9, 90
          					                },{2, 180
          					                },{9, 270
          					                },{30, 180	
          					                }
          					                };
          	    
          		    
          	    } else if (iTAngL0 == 180) { //последний L-ряд - горизонтальный
                	arTTurn              = new int[][]{
                						{3, 90    									  
                	     				},{12, 0
                	    				},{9, 270
                		    			},{2, 0
                	    			    },{9, 90
                	    			    },{2, 0
                	    			    },{9, 270
                	    			    },{2, 0
                	    			    },{9, 90
                	    			    },{2, 0
                	    			    },{30, 270	
                	    			    }};
                	arBTurn              = new int[][]{
                						{22, 270  									  
             	               			},{2, 180
                				    	},{9, 90
                					    },{2, 180
                				        },{9, 270
                				        },{2, 180
                		        	    },{9, 90
                	 		            },{2, 180
                 	                    },{9, 270
          		                        },{2, 180
          		                        },{9, 90
          		                        },{10, 180
          		                        }
          		                        };                	
          		                        
          	    } else if (iTAngL0 == 270) { //последний L-ряд - вертикальный
          	    	arTTurn              = new int[][]{
          	    						{2, 0
          	    	    		        },{18, 270
          	    	    	            },{2, 180
          	    	    	            },{8, 90
          	    	    	            },{2, 180
          	    	    	            },{9, 270
          	    	    	            },{2, 180
          	    	    	            },{9, 90
          	    	    	            },{30, 180	
          	    	    	            }
          						        };
          	    	
          	    	arBTurn              = new int[][]{{2, 180  									  
                            				    	},{12, 90
                            						},{12, 0
                            						},{9, 270
                            	    				},{2, 0
                            	    				},{9, 90
                            	        	        },{2, 0
                          	                        },{9, 270            
                          	    	                },{2, 0
                          	    	                },{7, 90
  		                                            },{2, 0
  		                                            },{9, 270
		                                            },{30, 0	
		                                             }                         
  		                                };
          	    }
          	    
          	    // Start angles are re-read from the new tables. iIT and iIB are still 0 here,
          	    // because the T and B branches cannot run before a spinner exists. If iTAngL0
          	    // matched none of the cases, the startNewGame tables stay.
          	    iTAngT0 = arTTurn[iIT][1];
          	    iTAngB0 = arBTurn[iIB][1];
          	    iTAngT = iTAngT0;
          	    iTAngB = iTAngB0;
        	}
            
        } else if (sTile.tailHead.equalsIgnoreCase("R")) {
            // Mirror of the left branch for the right chain, using arRTurn, iIR, iTCntR and
            // iTAngR.
            if (sTile.isWasNewAng) {
                iTAngR0 = iTAngR;
                iTCntR += tile.isDoub() ? 1 : 2; //фактический реальный рядность
                
                //смена ряда?
                if ((iTAngR == arRTurn[iIR][1]) && (iTCntR >= arRTurn[iIR][0]) &&
                		((tsSpinnerTile != null) 
                				&& (sTile.linkToSide.getID() != tsSpinnerTile.getID())
                				||((tsSpinnerTile == null) 
                						&& !tile.isDoub() 
                						&& sTile.getIsInline()))) {
                	iIR++;
                    iTCntR = tile.isDoub() ? 2 : 0;
                    iTAngR = arRTurn[iIR][1];
                }
            }
            
    			tsRightTail = tile;
    			if(sTile.sideMy == 'L') 
    				rightSide = tile.getR();
    			else
    				rightSide = tile.getL();
            
        	// A spinner made on the right chain uses tables chosen by the last right-row angle
        	// (270, 0 or 90). Here the bottom's second threshold is 10 - iTCntR, with 2 as its
        	// floor.
        	if ((tsSpinnerTile == null) && !sTile.getIsInline() && tile.isDoub()) {
				tsSpinnerTile = tile;
        	    topSide = tile.getR();
 	            bottomSide = tile.getR();
				tsTopTail = tile;
          	    tsBottomTail = tile;    
          	    
          	    if (iTAngR0 == 270) { //последний R-ряд - вертикальный
          		    arTTurn              = new int[][]{{2, 0    									  
          		     						},{10 + iTCntR, 90
          				    				},{4, 0
          			      					},{8, 270
          				        			},{4, 0
          					        		},{9, 90
          					        		},{4, 0
          						      	   	},{8, 270
          						      	   	},{30, 0	
          							         }
         						        };
          		     
          		    arBTurn              = new int[][]{
          									{2, 180  									  
          								  	},{10 - iTCntR > 1 ? 10 - iTCntR : 2, 270
          								    },{4, 180
          								    },{9, 90
          								    },{4, 180
          					                },{9, 270
          					                },{4, 180
          					                },{9, 90
          					                },{30, 180	
          					                }
          					                };
          	    
          		    
          	    } else if (iTAngR0 == 0) { //последний R-ряд - горизонтальный
                	arTTurn              = new int[][]{
                						{22, 90    									  
                	     				},{6, 0
                	    				},{9, 270
               		    			    },{4, 0
                	    			    },{9, 90
                	    			    },{4, 0
                	    			    },{9, 270
                	    			    },{4, 0
                	    			    },{9, 90
                	    			    },{4, 0
                	    			    },{9, 270
                	    			    },{30, 0	
                	    			    }};
                	    			    
                	arBTurn              = new int[][]{
                						{4, 270  									  
             	               			},{10, 180
                				    	},{9, 90
                					    },{4, 180
                				        },{9, 270
                				        },{4, 180
                		        	    },{9, 90
                	 		            },{4, 180
                 	                    },{9, 270
          		                        },{4, 180
          		                        },{9, 90
          		                        },{4, 180
          		                        },{9, 270
          		                        },{30, 180
          		                        }
          		                        };                	
          		                        
          	    } else if (iTAngR0 == 90) { //последний R-ряд - вертикальный
          	    	arTTurn              = new int[][]{
          	    						{2, 0
          	    	    		        },{9, 270
          	    	    	            },{18, 180
          	    	    	            },{12, 90
          	    	    	            },{2, 180
          	    	    	            },{9, 270
          	    	    	            },{2, 180
          	    	    	            },{7, 90
          	    	    	            },{2, 180
          	    	    	            },{9, 270
          	    	    	            },{2, 180
          	    	    	            },{7, 90
          	    	    	            },{30, 180	
          	    	    	            }
          						        };
          	    	
          	    	arBTurn              = new int[][]{{2, 180  									  
                            				    	},{22, 90
                            						},{2, 0
                            						},{9, 90
                            	    				},{2, 0
                            	    				},{9, 270
                            	        	        },{2, 0
                          	                        },{9, 90            
                          	    	                },{2, 0
                          	    	                },{9, 270
  		                                            },{2, 0
  		                                            },{9, 90
  		                                            },{2, 0
  		                                            },{6, 270
		                                            },{30, 0	
		                                             }                         
  		                                };
          	    }
          	    
          	    iTAngT0 = arTTurn[iIT][1];
          	    iTAngB0 = arBTurn[iIB][1];
          	    iTAngT = iTAngT0;
          	    iTAngB = iTAngB0;
        	}
        } else if (sTile.tailHead.equalsIgnoreCase("T")) {
            // Top and bottom turns use only the threshold and angle test, without the spinner-link
            // condition used on left and right.
            if (sTile.isWasNewAng) {
                iTAngT0 = iTAngT;
                iTCntT += tile.isDoub() ? 1 : 2; //фактический реальный рядность
                
                //смена ряда?
                if ((iTAngT == arTTurn[iIT][1]) && (iTCntT >= arTTurn[iIT][0])) {
                	iIT++;
                    iTCntT = tile.isDoub() ? 2 : 0;
                    iTAngT = arTTurn[iIT][1];
                }
            }
            
 			// Same open-end rule as the other chains: the half not matched becomes topSide.
 			tsTopTail = tile;
 			if(sTile.sideMy == 'L') 
 				topSide = tile.getR();
 			else
 				topSide = tile.getL();
 		} else if (sTile.tailHead.equalsIgnoreCase("B")) {
            if (sTile.isWasNewAng) {
                iTAngB0 = iTAngB;
                iTCntB += tile.isDoub() ? 1 : 2; //фактический реальный рядность
                
                //смена ряда?
                if ((iTAngB == arBTurn[iIB][1]) && (iTCntB >= arBTurn[iIB][0])) {
                	iIB++;
                    iTCntB = tile.isDoub() ? 2 : 0;
                    iTAngB = arBTurn[iIB][1];
                }
            }
            
 			tsBottomTail = tile;
 			if(sTile.sideMy == 'L') 
 				bottomSide = tile.getR();
 			else
 				bottomSide = tile.getL();
 		}
 		
        // Scoring follows every placement, including the first tile, and is credited to dPart's
        // current player.
        calcScores(null);
	
		return false;
	}

	/**
	 * On an empty board a move is always possible. Otherwise the player needs a fitting tile or
	 * the right to draw from stock.
	 */
	@Override
	public boolean canCurrPlayerDoStep() {
        boolean f;

         if (tsBaseTile == null) {
            f = true;
         } else {
        	 f = haveCurrRightlyTile();

              if (! f) {
                 f = canCurrGetFromStock();
              }
         }
         
         return f;
    }

	/**
	 * With fg set, scores the end of a game; with null, scores the board after a placement.
	 */
	@Override
	public void calcScores(FinishGame fg) {
        int iC = 0;
		// Each non-winner's tile sum divided by iMugginsNumber and rounded is added, and the
		// winner's own rounded sum is subtracted. Example: losers holding 12 and 7, winner holding
		// 3, gives 2 + 1 - 1 = 2 points for the winner.
		if (fg != null) { //подсчитываем при окончании игры
			for (int i = 0; i < dPart.getPlayers().size(); i++) {
				if (i != fg.getNumWin()) {
					iC += Math.round( dPart.getPlayer(i).getSumTiles()/iMugginsNumber);
				} else {
					iC -= Math.round(dPart.getPlayer(i).getSumTiles()/iMugginsNumber);
				}
			}
				
		    dPart.getPlayer(fg.getNumWin()).setScore(
		    	dPart.getPlayer(fg.getNumWin()).getScore() + iC);
			
		} else { //подсчитываем в процессе игры
			// A lone spinner on the board counts both halves. A 5-5 gives 10, which is a multiple
			// of 5, so the current player scores 10.
			if ((this.tsSpinnerTile != null) && (this.tsBaseTile == this.tsSpinnerTile) && 
				(this.tsLeftTail == this.tsSpinnerTile) 
				&& (this.tsRightTail == this.tsSpinnerTile)
				&& (this.tsTopTail == this.tsSpinnerTile)
				&& (this.tsBottomTail == this.tsSpinnerTile)) {
				iC = tsSpinnerTile.intL() * 2;
			} else {
				// An end still on the spinner adds the spinner's value, but at most twice in total
				// (iUseSpin), so an untouched spinner counts like one double across.
				int iUseSpin = 0;
	        
				if (this.tsLeftTail != null) {
					if (this.tsLeftTail == this.tsSpinnerTile) {
						if (iUseSpin<2) {
						    iC += tsSpinnerTile.intL();
						    iUseSpin++;
						}
					} else {
						// Subtracting 0x30 turns a digit character into its number. An inline tail
						// adds its open value, a crosswise double adds it twice, and any other
						// tail adds nothing.
						if (this.tsLeftTail.getIsInline()) {
							iC += this.leftSide - 0x30;
						} else if (!this.tsLeftTail.getIsInline() && this.tsLeftTail.isDoub()) {
							iC += (this.leftSide - 0x30) * 2;
						}
					}
				}
		        
				if (this.tsRightTail != null) {
					if (this.tsRightTail == this.tsSpinnerTile) {
						if (iUseSpin<2) {
						    iC += tsSpinnerTile.intL();
						    iUseSpin++;
						}
					} else {
		 				if (this.tsRightTail.getIsInline()) {
							iC += this.rightSide - 0x30;
		 				} else if (!this.tsRightTail.getIsInline() && this.tsRightTail.isDoub()) {
							iC += (this.rightSide - 0x30) * 2;
		 				}
					}
		  		}
		        
				if (this.tsTopTail != null) {
					if (this.tsTopTail == this.tsSpinnerTile) {
						if (iUseSpin<2) {
						    iC += tsSpinnerTile.intL();
						    iUseSpin++;
						}
					} else {
		 				if (this.tsTopTail.getIsInline()) {
							iC += this.topSide - 0x30;
		 				} else if (!this.tsTopTail.getIsInline() && this.tsTopTail.isDoub()) {
							iC += (this.topSide - 0x30) * 2;
		 				}
					}
		  		}
		        
				// Example: spinner 6-6 with an inline 6-3 on the left and the other three ends
				// still on the spinner gives 3 + 6 + 6. The bottom is skipped because iUseSpin is
				// already 2, so the total is 15.
				if (this.tsBottomTail != null) {
					if (this.tsBottomTail == this.tsSpinnerTile) {
						if (iUseSpin<2) {
						    iC += tsSpinnerTile.intL();
						    iUseSpin++;
						}
					} else {
		 				if (this.tsBottomTail.getIsInline()) {
							iC += this.bottomSide - 0x30;
		 				} else if (!this.tsBottomTail.getIsInline() && this.tsBottomTail.isDoub()) {
							iC += (this.bottomSide - 0x30) * 2;
		 				}
					}
		  		}
			}
			
			// Points are paid only when the total divides evenly by iMugginsNumber: 15 pays 15, 12
			// pays nothing. A total of 0 adds 0.
			if (iC % iMugginsNumber == 0) { 
		        dPart.getCurrPlayer().setScore(dPart.getCurrPlayer().getScore() + iC);
			}
		}
	}

	@Override
	public FinishGame checkFinishGame() {
		return super.checkFinishGame();
	}

	/**
	 * Returns null while nobody has reached iMaxPartScore. Otherwise it returns an array as long
	 * as the player list, holding the indices of players below the winner's score.
	 */
	@Override
	public int[] checkFinishPart() {
        int i, iWin, iMaxS, j;
    	int[] fFailed = new int[dPart.getPlayers().size()];
    	
        iWin = -1;
        i    = 0;
        
        iMaxS = iMaxPartScore;
     	// The scan stops at the first player at or above the threshold, so an earlier index wins
     	// over a later, higher score.
     	while ((iWin == -1) && (i < dPart.getPlayers().size())) {
			if (dPart.getPlayer(i).getScore() >= iMaxS) {
				iWin = i; // индекс выигравшего
				iMaxS = dPart.getPlayer(i).getScore();
			}
			i++;
		}
        
        if (iWin == -1) {
			fFailed = null;
        } else {
			// составим вектор проигравших: все, у кого счет меньше, чем у выигравшего
			j = 0;
			// Losers fill the array from the start, and unused slots hold -1. Example: scores 150,
			// 210, 205 give winner 1 and array [0, 2, -1], so 205 counts as a loser even though it
			// passed 200.
			Arrays.fill(fFailed, -1);
			for (i = 0; i < dPart.getPlayers().size(); i++) {
                if (dPart.getPlayer(i).getScore() < iMaxS) {
                   fFailed[j] = i;
                   j++;
                }
            }
        }
    	return fFailed;
	}

}
