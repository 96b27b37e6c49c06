/*
 * Adapts traditional domino to the Kozel variant. It changes the hand size, who leads, which tile
 * may open the table, game-end detection, scoring and the part-end test, and inherits placement
 * and stepping from TradicionalRule. With more than three players and an even count, seat i and
 * seat i + half form a pair, and scoring, game end and part end all work on those pairs; otherwise
 * each player stands alone. checkFinishGame calls calcScores on the game it detects, so scores
 * grow there. checkFinishPart then compares the accumulated scores with iMaxPartScore.
 */
package org.aldero.domino.logic.rules;

import java.util.ArrayList;

import org.aldero.domino.logic.DominoPart;
import org.aldero.domino.logic.FinishGame;
import org.aldero.domino.logic.Tile;

/**
 * Класс, представляющий игровое правило - Козел.
 * 
 * В данном классе представлены методы, изменяющие правила Традиционного домино и применимые для
 * правил Козла, всё остальное он наследует от класса TradicionalRule.
 * 
 */
public class KozelRule extends TradicionalRule {

  /**
   * Part-end threshold for checkFinishPart: a player's score, or a pair's summed score, at or
   * above it ends the part.
   */
  protected int iMaxPartScore = 101;

  public KozelRule(DominoPart dp) {
    super(dp);
  }
  
  @Override
  public int getCountTileOnStart() {
    return 7;
  }

  @Override
  public int selectFirstPlayerForPart() {
    int maxPip = dPart.getDominoConfig().getComplect();
    int i, j, l, r;
    boolean f;
    i = maxPip;
    f = false;
    r = -1;
    // The lowest double from 1:1 upward leads. 0:0 is not probed in this loop, so it only counts
    // when no other double is held. r is the seat reported by findPlaceTile, and the loop stops at
    // the first hit.
    for( i = 1; ( !f ) && ( i <= maxPip ); i++ ) {
      r = findPlaceTile( i, i );
      if( r >= 0 ) f = true; else f = false;
    }
    // With no doubles from 1 upward in hand, 0:0 and then the non-double tiles from the lowest
    // upward (0:1, 0:2, 1:2, 0:3, ...) are probed via findPlaceTile; r stays negative if nobody
    // holds one.
    if( !f ) {
      i = 0;
      j = 0;
      for( l = 0; ( !f ) && ( l <= maxPip * maxPip ); l++ ) {
        if( ( i != j ) || ( ( i == j ) && ( i == 0 ) ) ) {
          r = findPlaceTile( i, j );
          if( r >= 0 ) f = true; else f = false;
          if( !f ) j++;
        }

        if( j >= i ) {
          i++;
          j = 0;
        }
      }
    }
    return r;
  }

  @Override
  public int selectFirstPlayerForGame() {
    // Later games are led by the recorded fisher if the last game was a fish, otherwise by its
    // winner.
    return ( dPart.getLastFinishGame().getIsFish() ? dPart.getLastFinishGame().getNumFisher() : dPart.getLastFinishGame().getNumWin() );
  }

  @Override
  public String canCurrPlayerPushTheTile( Tile aTile ) {
    String sError;
    // On an empty table the Kozel opening applies: the lowest double in hand by L or, with no
    // double, a tile whose pip sum no other tile undercuts. Once a base tile exists, the
    // traditional matching rules apply.
    if( tsBaseTile == null ) {

      ArrayList<Tile> ts = dPart.getCurrPlayer().getTilesSet();
      Tile tMin;
      int i;
      boolean isMin, f;
      if( aTile.isDoub() ) {
        tMin = aTile;
        i = 0;
        isMin = true;
        // Example: holding 2:2 and 5:5, pushing 5:5 fails at 2:2 with R_K_THIS_NOT_MIN_DOUBLE. The
        // strict < lets the tile pass against itself or an equal.
        while( isMin && ( i < ts.size() ) ) {
          if( ts.get( i ).isDoub() ) {
            if( ts.get( i ).getL() < tMin.getL() ) isMin = false;
          }
          i++;
        }
        if( isMin ) {
          sError = "OK";
        } else {
          sError = "R_K_THIS_NOT_MIN_DOUBLE";
        }
      } else {
        i = 0;
        f = false;
        while( ( !f ) && ( i < ts.size() ) ) {
          f = ts.get( i ).isDoub();
          i++;
        }
        if( f ) {
          sError = "R_K_SHOULD_START_FROM_MIN_DOUBLE";
        } else {
          f = true;
          i = 0;
          // Ties pass: with 1:3 and 0:4 in hand either may open, while 2:5 is refused.
          while( ( f ) && ( i < ts.size() ) ) {
            if( ts.get( i ).getSumSides() < aTile.getSumSides() ) {
              f = false;
            }
            i++;
          }
          if( f ) {
            sError = "OK";
          } else {
            sError = "R_K_SHOULD_START_FROM_MIN";
          }
        }
      }

    } else {
      sError = super.canCurrPlayerPushTheTile( aTile );
    }
    return sError;
  }

  @Override
  public void calcScores( FinishGame fg ) {

    if( fg != null ) {
      int i, iW0 = 0, iW1 = 0, hp;
      hp = dPart.getPlayers().size() / 2;
      if( ( dPart.getPlayers().size() > 3 ) && ( ( dPart.getPlayers().size() % 2 == 0 ) ) ) {
        // Example with four players: hp = 2 and winner 3 give iW0 = 1 and iW1 = 3, so only the
        // pair 0 and 2 is scored.
        iW0 = fg.getNumWin() % hp;
        iW1 = iW0 + hp;
        for( i = 0; i < dPart.getPlayers().size() / 2; i++ ) {
          // The loop runs over the first half, so the winning team is found by the winner's seat
          // in it, whichever half the winner sits in.
          if( ( i != iW0 ) && ( i != iW1 ) ) {
            // A losing pair books points only once its tile sums plus its existing scores reach
            // 13; then each member adds their own tile sum to their own score. Example: scores 0
            // and 0 with tiles 5 and 6 make 11, so nothing is added.
            if( dPart.getPlayer( i ).getSumTiles() + dPart.getPlayer( i ).getScore()
                + dPart.getPlayer( i + hp ).getSumTiles() + dPart.getPlayer( i + hp ).getScore() >= 13 ) {
              dPart.getPlayer( i ).setScore( dPart.getPlayer( i ).getScore() + dPart.getPlayer( i ).getSumTiles() );
              dPart.getPlayer( i + hp ).setScore(
                  dPart.getPlayer( i + hp ).getScore() + dPart.getPlayer( i + hp ).getSumTiles() );
            }
          }
        }

      } else {
        // Without pairs nobody is skipped, the winner included; the same 13 rule applies to each
        // player.
        for( i = 0; i < dPart.getPlayers().size(); i++ ) {
          if( dPart.getPlayer( i ).getSumTiles() + dPart.getPlayer( i ).getScore() >= 13 ) {
            dPart.getPlayer( i ).setScore( dPart.getPlayer( i ).getScore() + dPart.getPlayer( i ).getSumTiles() );
          }
        }
      }
    }
  }

  @Override
  public FinishGame checkFinishGame() {
    FinishGame fg = null;
    boolean isAllMissed = true;
    int iMinSum = dPart.getPlayer( 0 ).getSumTiles();
    int iNumP = 0, i = 0;
    int fWins[] = null;
    int hp;

    hp = dPart.getPlayers().size() / 2;

    if( ( dPart.getPlayers().size() > 3 ) && ( ( dPart.getPlayers().size() % 2 == 0 ) ) ) {
      fWins = new int[2];
      // Default winners if no pair beats the initial minimum of player 0 and its partner.
      fWins[1] = hp;
      iMinSum = dPart.getPlayer( 0 ).getSumTiles() + dPart.getPlayer( hp ).getSumTiles();

      // Tracks the pair with the lowest combined tile sum, using a strict < so an earlier pair
      // keeps a tie, and stops once a player has emptied their hand.
      while( ( fg == null ) && ( i < dPart.getPlayers().size() / 2 ) ) {
        if( dPart.getPlayer( i ).getSumTiles() + dPart.getPlayer( i + hp ).getSumTiles() < iMinSum ) {
          iMinSum = dPart.getPlayer( i ).getSumTiles() + dPart.getPlayer( i + hp ).getSumTiles();
          iNumP = i;
          fWins = new int[] { i, i + hp };
        }
        // если доминошка убежала - победа ей
        if( dPart.getPlayer( i ).getTilesSet().size() == 0 ) {
          // An empty hand is a normal win; the winners array lists that seat first, then its
          // partner.
          fg = new FinishGame( false, i, -1, new int[] { i, i + hp } );
        } else if( dPart.getPlayer( i + hp ).getTilesSet().size() == 0 ) {
          fg = new FinishGame( false, i + hp, -1, new int[] { i + hp, i } );
          // Проверяем на рыбу
        } else {
          // Stays true only while every player checked so far missed their last step.
          isAllMissed &= dPart.getPlayer( i ).getIsLastStepMissed() & dPart.getPlayer( i + hp ).getIsLastStepMissed();
        }
        i++;
      }

    } else {
      while( ( fg == null ) && ( i < dPart.getPlayers().size() ) ) {
        if( dPart.getPlayer( i ).getSumTiles() < iMinSum ) {
          iMinSum = dPart.getPlayer( i ).getSumTiles();
          iNumP = i;
        }
        // если доминошка убежала - победа ей
        if( dPart.getPlayer( i ).getTilesSet().size() == 0 ) {
          fg = new FinishGame( false, i, -1, null );
          // Проверяем на рыбу
        } else {
          isAllMissed &= dPart.getPlayer( i ).getIsLastStepMissed();
        }
        i++;
      }
    }

    // A fish: no hand is empty and every player missed. iNumP, the lowest hand (in pair mode the
    // first-half seat of the lowest pair), is passed as winner together with the current player.
    if( ( fg == null ) && ( isAllMissed ) ) {
      if( ( dPart.getPlayers().size() > 3 ) && ( ( dPart.getPlayers().size() % 2 == 0 ) ) ) {
        fg = new FinishGame( true, iNumP, dPart.getNumCurrPlayer(), fWins );
      } else
        fg = new FinishGame( true, iNumP, dPart.getNumCurrPlayer(), null );
    }

    if( fg != null ) {
      // Scores grow here, so checking the same finished game twice would add its tile sums twice.
      calcScores( fg );
    }
    return fg;
  }

  @Override
  public int[] checkFinishPart() {
    int fFailed[] = new int[dPart.getPlayers().size()];
    // iM rises from the threshold to the highest score at or above it, so only the top scorer or
    // scorers end up flagged.
    int iM = iMaxPartScore;
    int i;
    boolean isLimitReached = false;
    int hp;

    if( ( dPart.getPlayers().size() > 3 ) && ( ( dPart.getPlayers().size() % 2 == 0 ) ) ) {
      hp = dPart.getPlayers().size() / 2;
      for( i = 0; i < dPart.getPlayers().size() / 2; i++ ) {
        if( dPart.getPlayer( i ).getScore() + dPart.getPlayer( i + hp ).getScore() >= iM ) {
          iM = dPart.getPlayer( i ).getScore() + dPart.getPlayer( i + hp ).getScore();
          isLimitReached |= true;

        }
      }
      // Pairs at the top score keep their seat indexes in fFailed and all others get -1. Example:
      // pair sums 105 and 120 flag only the 120 pair; with every sum below 101 the result is null.
      if( isLimitReached ) {
        for( i = 0; i < dPart.getPlayers().size() / 2; i++ ) {
          if( dPart.getPlayer( i ).getScore() + dPart.getPlayer( i + hp ).getScore() >= iM ) {
            fFailed[i] = i;
            fFailed[i + hp] = i + hp;
          } else {
            fFailed[i] = -1;
            fFailed[i + hp] = -1;
          }
        }
      } else
        return null;

    } else {
      for( i = 0; i < dPart.getPlayers().size(); i++ ) {
        if( dPart.getPlayer( i ).getScore() >= iM ) {
          iM = dPart.getPlayer( i ).getScore();
          isLimitReached |= true;

        }
      }
      if( isLimitReached ) {
        for( i = 0; i < dPart.getPlayers().size(); i++ ) {
          if( dPart.getPlayer( i ).getScore() >= iM ) {
            fFailed[i] = i;
          } else {
            fFailed[i] = -1;
          }
        }
      } else
        fFailed = null;
    }
    return fFailed;

  }

}
