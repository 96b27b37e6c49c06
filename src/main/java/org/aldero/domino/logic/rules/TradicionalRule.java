/*
 * Plays traditional domino on a two-ended chain. It sets the hand size, who leads, which tile may
 * be pushed, when a player may draw or pass, and how a placed tile moves the open ends.
 * tsBaseTile, the two tails and leftSide/rightSide hold the chain state: startNewGame clears them,
 * and pushTileOnTable sets the base on the first move and afterwards moves one end. Each end also
 * carries a turn table, a counter and an angle that offerSuggestTile passes to placeTile and
 * pushTileOnTable advances. Game-end and part-end checks come unchanged from AbstractRule.
 */
package org.aldero.domino.logic.rules;

import java.util.ArrayList;

import org.aldero.domino.logic.DominoPart;
import org.aldero.domino.logic.FinishGame;
import org.aldero.domino.logic.SuggestTile;
import org.aldero.domino.logic.Tile;

/**
 * Класс, представляющий игровое правило - Традиционное домино основа всех остальных правил.
 * 
 * Данный класс наследуется от AbstractRule. В данном классе представлены методы, применимые к
 * правилам, которые в этом нуждаются.
 * 
 */
public class TradicionalRule extends AbstractRule {

  /**
   * Current row in arLTurn and arRTurn for the left and right end.
   */
  protected int iIL, iIR;
  /**
   * Pip value still open at each end of the chain.
   */
  protected char leftSide, rightSide;
  /**
   * First tile laid and the last tile at each end. A null base means the table is empty, which
   * switches the push, draw and suggestion rules to their opening cases.
   */
  protected Tile tsBaseTile = null, tsLeftTail = null, tsRightTail = null;
  /**
   * Current and previous angle for each end, plus a counter compared with the current turn-table
   * row.
   */
  protected int iTAngL, iTAngR, iTAngL0, iTAngR0, iTCntL, iTCntR;
  protected int[][] arLTurn, arRTurn;

  public TradicionalRule(DominoPart dp) {
    super( dp );
  }

  public Tile getBaseTile() {
    return tsBaseTile;
  }

  public Tile getLeftTail() {
    return tsLeftTail;
  }

  public Tile getRightTail() {
    return tsRightTail;
  }

  @Override
  public void startNewGame() {
    super.startNewGame();
    tsBaseTile = null;
    tsLeftTail = null;
    tsRightTail = null;
    leftSide = 0;
    rightSide = 0;

    // Each row is {threshold, angle}. Once an end's counter reaches its row's threshold,
    // pushTileOnTable moves that end to the next row and takes the new angle. The left end starts
    // at 90 and the right end at 270.
    arLTurn = new int[9][2];
    arLTurn[0] = new int[] { 9, 90 };
    arLTurn[1] = new int[] { 4, 180 };
    arLTurn[2] = new int[] { 18, 270 };
    arLTurn[3] = new int[] { 4, 180 };
    arLTurn[4] = new int[] { 18, 90 };
    arLTurn[5] = new int[] { 4, 180 };
    arLTurn[6] = new int[] { 18, 270 };
    arLTurn[7] = new int[] { 4, 180 };
    arLTurn[8] = new int[] { 18, 90 };

    arRTurn = new int[9][2];
    arRTurn[0] = new int[] { 9, 270 };
    arRTurn[1] = new int[] { 4, 0 };
    arRTurn[2] = new int[] { 18, 90 };
    arRTurn[3] = new int[] { 4, 0 };
    arRTurn[4] = new int[] { 18, 270 };
    arRTurn[5] = new int[] { 4, 0 };
    arRTurn[6] = new int[] { 18, 90 };
    arRTurn[7] = new int[] { 4, 0 };
    arRTurn[8] = new int[] { 18, 270 };

    iIL = 0;
    iIR = 0;
    iTCntL = 0;
    iTCntR = 0;
    iTAngL0 = arLTurn[iIL][1];
    iTAngR0 = arRTurn[iIR][1];
    iTAngL = iTAngL0;
    iTAngR = iTAngR0;
  }

  @Override
  public int getCountTileOnStart() {
    // Hand size depends on the complect and the player count, with 7 as the default. Complect 9
    // deals 10 for up to two players and 5 for more than four. Complect 12 deals 13 for up to two
    // and 9 for three to five. Any other complect deals 5 for more than two players, so complect 6
    // with four players deals 5.
    int i, p;
    i = 7;
    p = dPart.getDominoConfig().getPlayers().size();
    if( dPart.getDominoConfig().getComplect() == 9 ) {
      if( p <= 2 )
        i = 10;
      else if( p > 4 )
        i = 5;
    } else if( dPart.getDominoConfig().getComplect() == 12 ) {
      if( p <= 2 )
        i = 13;
      else if( p <= 5 )
        i = 9;
    } else {
      if( p > 2 )
        i = 5;
    }

    return i;
  }

  /**
   * The holder of the highest double leads, from maxPip:maxPip down to 0:0; failing that, non-doubles
   * from the top are probed. r is -1 if the scan finds nobody.
   */
  @Override
  public int selectFirstPlayerForPart() {
    int maxPip = dPart.getDominoConfig().getComplect();
    int i, j, l, r;
    boolean f;
    i = maxPip;
    f = false;
    r = -1;
    // r is the seat reported by findPlaceTile; f ends each scan at the first hit.
    for( i = maxPip; ( !f ) && ( i >= 0 ); i-- ) {
      r = findPlaceTile( i, i );
      if( r >= 0 )
        f = true;
      else
        f = false;
    }
    if( !f ) {
      i = maxPip;
      j = i;
      for( l = 0; ( !f ) && ( l <= maxPip * maxPip ); l++ ) {
        if( i != j ) {
          r = findPlaceTile( i, j );
          if( r >= 0 )
            f = true;
          else
            f = false;
          if( !f )
            j--;
        } else {
          if( i > 0 )
            i--;
          if( i < maxPip )
            j++;
        }
      }
    }
    return r;
  }

  @Override
  public int selectFirstPlayerForGame() {
    // Every game, not only the first of a part, is led by the same highest-double search.
    return selectFirstPlayerForPart();
  }

  @Override
  public String canCurrPlayerPushTheTile( Tile aTile ) {
    String sError;
    // On an empty table the opening tile must be the highest double in hand by L or, with no
    // double, a tile whose pip sum no other tile exceeds; ties pass.
    if( tsBaseTile == null ) {

      ArrayList<Tile> ts = dPart.getCurrPlayer().getTilesSet();
      Tile tMax;
      int i;
      boolean isMax, f;
      if( aTile.isDoub() ) {
        tMax = aTile;
        i = 0;
        isMax = true;
        while( isMax && ( i < ts.size() ) ) {
          if( ts.get( i ).isDoub() ) {
            if( ts.get( i ).getL() > tMax.getL() )
              isMax = false;
          }
          i++;
        }
        if( isMax ) {
          sError = "OK";
        } else {
          sError = "R_T_THIS_NOT_MAX_DOUBLE";
        }
      } else {
        i = 0;
        f = false;
        while( ( !f ) && ( i < ts.size() ) ) {
          f = ts.get( i ).isDoub();
          i++;
        }
        if( f ) {
          sError = "R_T_SHOULD_START_FROM_MAX_DOUBLE";
        } else {
          f = true;
          i = 0;
          while( ( f ) && ( i < ts.size() ) ) {
            if( ts.get( i ).getSumSides() > aTile.getSumSides() ) {
              f = false;
            }
            i++;
          }
          if( f ) {
            sError = "OK";
          } else {
            sError = "R_T_SHOULD_START_FROM_MAX";
          }
        }
      }

    } else if( ( tsLeftTail.getWhoPushed() == dPart.getNumCurrPlayer() )
        && ( tsLeftTail.getWhichStepPushed() == dPart.getNumStep() )
        && ( findPlaceTile( rightSide, rightSide ) == dPart.getNumCurrPlayer() ) ) {
      // Reached when the current player laid the left tail during this same step and also holds
      // the double of the right open end. The extra move must then be that double, matching the
      // yetStep case of pushTileOnTable.
      if( aTile.isDoub() && ( aTile.getL() == rightSide ) ) {
        sError = "OK";
      } else {
        sError = "R_T_MAY_PUSH_DOUBLE_YET";
      }
    } else if( ( tsRightTail.getWhoPushed() == dPart.getNumCurrPlayer() )
        && ( tsRightTail.getWhichStepPushed() == dPart.getNumStep() )
        && ( findPlaceTile( leftSide, leftSide ) == dPart.getNumCurrPlayer() ) ) {
      if( aTile.isDoub() && ( aTile.getL() == leftSide ) ) {
        sError = "OK";
      } else {
        sError = "R_T_MAY_PUSH_DOUBLE_YET";
      }
    } else {
      // Otherwise any tile with a side equal to either open end is accepted.
      if( leftSide == aTile.getL() || leftSide == aTile.getR() ) {
        sError = "OK";
      } else {
        if( rightSide == aTile.getL() || rightSide == aTile.getR() ) {
          sError = "OK";
        } else {
          sError = "R_SELECTED_TILE_IS_BAD";
        }
      }
    }
    return sError;
  }

  @Override
  public boolean canCurrPlayerMissStep() {
    // A pass is allowed only with no matching tile and nothing to draw.
    return !haveCurrRightlyTile() && !canCurrGetFromStock();
  }

  @Override
  public ArrayList<SuggestTile> offerSuggestTile( Tile aT ) {
    ArrayList<SuggestTile> suggestions = new ArrayList<SuggestTile>();

    // An empty table gets one fixed placement, one kind for a double and another for a non-double.
    if( tsBaseTile == null ) {
      if( aT.isDoub() ) {
        suggestions.add( new SuggestTile( aT, -1, -2, 0, false ) );
      } else {
        suggestions.add( new SuggestTile( aT, 2, -1, 90, true ) );
      }
    } else {
      SuggestTile st;

      // One suggestion is made for each way the tile fits. A double matching an end uses 'M' with
      // isInline false; a non-double uses 'L' or 'R' for whichever of its sides meets that end. A
      // tile fitting both ends gets suggestions for both, and a null from placeTile drops that
      // option.
      if( leftSide == aT.getL() && aT.isDoub() ) {
        st = placeTile( aT, leftSide, tsLeftTail, iTAngL, iTAngL0, 'M', false );
        if( st != null ) {
          st.tailHead = "L";
          suggestions.add( st );
        }
      }
      if( leftSide == aT.getL() && !aT.isDoub() ) {
        st = placeTile( aT, leftSide, tsLeftTail, iTAngL, iTAngL0, 'L', true );
        if( st != null ) {
          st.tailHead = "L";
          suggestions.add( st );
        }
      }
      if( leftSide == aT.getR() && !aT.isDoub() ) {
        st = placeTile( aT, leftSide, tsLeftTail, iTAngL, iTAngL0, 'R', true );
        if( st != null ) {
          st.tailHead = "L";
          suggestions.add( st );
        }
      }
      if( rightSide == aT.getL() && aT.isDoub() ) {
        st = placeTile( aT, rightSide, tsRightTail, iTAngR, iTAngR0, 'M', false );
        if( st != null ) {
          st.tailHead = "R";
          suggestions.add( st );
        }
      }
      if( rightSide == aT.getL() && !aT.isDoub() ) {
        st = placeTile( aT, rightSide, tsRightTail, iTAngR, iTAngR0, 'L', true );
        if( st != null ) {
          st.tailHead = "R";
          suggestions.add( st );
        }
      }
      if( rightSide == aT.getR() && !aT.isDoub() ) {
        st = placeTile( aT, rightSide, tsRightTail, iTAngR, iTAngR0, 'R', true );
        if( st != null ) {
          st.tailHead = "R";
          suggestions.add( st );
        }
      }
    }

    return suggestions;
  }

  @Override
  protected SuggestTile placeTile( Tile aT, char toSide, Tile aTail, int iAng, int iAngLast, char cSide,
      boolean isInline ) {
    return super.placeTile( aT, toSide, aTail, iAng, iAngLast, cSide, isInline );
  }

  @Override
  public Tile doAutoStep() {
    Tile b = null;
    if( haveCurrRightlyTile() ) {
      ArrayList<Tile> ts = dPart.getCurrPlayer().getTilesSet();
      String s = "";
      Tile testTile = null;
      int i = 0;
      // Returns the first tile in hand that canCurrPlayerPushTheTile accepts, so the opening and
      // extra-double rules still hold; returns null if none passes.
      while( !s.equalsIgnoreCase( "OK" ) && ( i < ts.size() ) ) {
        testTile = ts.get( i );
        s = canCurrPlayerPushTheTile( testTile );
        i++;
      }
      if( s.equalsIgnoreCase( "OK" ) ) {
        b = testTile;
      }
    } else {
      if( dPart.getCurrRule().canCurrPlayerDoStep() ) {
        Tile fB;
        int c = 0;
        // Draws one tile per round after a 200–300 ms pause. It stops when a drawn tile is
        // accepted, when drawing is no longer possible, or when c exceeds getComplectCount().
        do {
          try {
            Thread.sleep( 200 + Math.round( Math.random() * 100 ) );
          } catch( InterruptedException e ) {
            e.printStackTrace();
          }
          if( canCurrGetFromStock() ) {
            fB = getTileFromStock();
          } else {
            fB = null;
          }
          c++;
        } while( ( c <= dPart.getDominoConfig().getComplectCount() ) && ( fB != null )
            && !canCurrPlayerPushTheTile( fB ).equalsIgnoreCase( "OK" ) );
        // The last drawn tile is returned; a null draw leaves b null even if earlier draws
        // happened.
        if( fB != null ) {
          b = fB;
        }
      }
    }
    return b;
  }

  @Override
  public SuggestTile doAutoStepSelectSuggest( ArrayList<SuggestTile> suggestList ) {
    // Math.round(Math.random()) is 0 or 1, so only the first or the last suggestion is chosen:
    // with three suggestions the index is 0 or 2, never 1.
    return ( suggestList != null && suggestList.size() > 0 ) ? suggestList.get( (int) ( Math.round( Math.random() )
        * ( suggestList.size() - 1 ) ) ) : null;
  }

  @Override
  public Tile getTileFromStock() {
    return dPart.getTileToCurrentFromStock();
  }

  @Override
  public boolean canCurrGetFromStock() {
    boolean z;
    // No drawing is allowed before the first tile is down; afterwards a player may draw only
    // without a matching tile and with stock left.
    if( tsBaseTile == null ) {
      z = false;
    } else {
      z = haveCurrRightlyTile() ? false :( dPart.getStockList().size() > 0 );
    }
    return z;
  }

  @Override
  protected boolean pushTileOnTable( SuggestTile sTile ) {
    boolean yetStep;
    yetStep = false;
    Tile tile = sTile.getTile();

    // The first tile becomes the base and both tails, and its two sides become the two open ends.
    if( tsBaseTile == null ) {
      tsBaseTile = tile;
      tsLeftTail = tile;
      tsRightTail = tile;
      leftSide = tile.getL();
      rightSide = tile.getR();
      tsBaseTile.setAsBase();

    } else {
      if( sTile.tailHead.equalsIgnoreCase( "L" ) ) {
        if( sTile.isWasNewAng ) {
          // Only placements that started a new angle count, adding 2 for a non-double and 1 for a
          // double. iTAngL0 keeps the angle before the turn. Example at row 0 {9, 90}: five
          // non-doubles give 2, 4, 6, 8, 10, and at 10 the end moves to row 1 with angle 180 and
          // counter 0. A double at the turn restarts the counter at 2.
          iTCntL += ( tile.isDoub() ? 1 : 2 );
          iTAngL0 = iTAngL;
          if( iTAngL == arLTurn[iIL][1] ) {
            if( iTCntL >= arLTurn[iIL][0] ) {
              iIL++;
              iTCntL = ( !tile.isDoub() ? 0 : 2 );
              iTAngL = arLTurn[iIL][1];
            }
          }
        }

        tsLeftTail = tile;
        // A tile matched by its L side leaves its R side open; any other sideMy leaves its L side
        // open.
        if( sTile.sideMy == 'L' ) {
          leftSide = tile.getR();
        } else {
          leftSide = tile.getL();
        }

      } else if( sTile.tailHead.equalsIgnoreCase( "R" ) ) {
        if( sTile.isWasNewAng ) {
          iTCntR += ( tile.isDoub() ? 1 : 2 );
          iTAngR0 = iTAngR;
          if( iTAngR == arRTurn[iIR][1] ) {
            if( iTCntR >= arRTurn[iIR][0] ) {
              iIR++;
              iTCntR = ( !tile.isDoub() ? 0 : 2 );
              iTAngR = arRTurn[iIR][1];
            }
          }
        }

        tsRightTail = tile;
        if( sTile.sideMy == 'L' ) {
          rightSide = tile.getR();
        } else {
          rightSide = tile.getL();
        }
      }

      yetStep = false;
      // After a double laid on the left end, yetStep is true when the current player also holds
      // the double of the right open end. canCurrPlayerPushTheTile then limits that extra move to
      // that double.
      if( tile.isDoub() ) {
        // может еще ходить мозжет 2 раза
        yetStep = false;
        if( sTile.tailHead.equalsIgnoreCase( "L" ) ) {
          if( findPlaceTile( rightSide, rightSide ) == dPart.getNumCurrPlayer() ) {
            yetStep = true;
          } else {
            yetStep = false;
          }
        } else if( sTile.tailHead == "R" ) {
          if( findPlaceTile( leftSide, leftSide ) == dPart.getNumCurrPlayer() ) {
            yetStep = true;
          } else {
            yetStep = false;
          }
        }
      }
    }
    return yetStep;
  }

  @Override
  public boolean canCurrPlayerDoStep() {
    boolean f;
    // Anyone may act on an empty table; later, a step needs a matching tile or a possible draw.
    if( tsBaseTile == null ) {
      f = true;
    } else {
      f = haveCurrRightlyTile();
      if( !f ) {
        f = canCurrGetFromStock();
      }
    }
    return f;
  }

  @Override
  public FinishGame checkFinishGame() {
    return super.checkFinishGame();
  }

  @Override
  public int[] checkFinishPart() {
    return super.checkFinishPart();
  }

}
