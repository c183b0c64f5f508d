/*
 * Answers build-variant questions through static boolean predicates, each either a fixed literal
 * or an OR over other predicates in this class. Callers query them to branch per variant; no state
 * is held and call order does not matter. In this build, isUSArcheryApp and isUSGroupApp are the
 * two predicates that return literal true. Every composite predicate evaluates to false because
 * none of its inputs is true. Switching the target variant means flipping literals here, and the
 * change then flows through every composite check that lists them.
 */
package app.free.fun.lucky.game;

public class Utils {
  public static boolean isQuizApp() {
    return false;
  }

  public static boolean isJapanApp() {
    return false;
  }

  public static boolean isJapanCasualApp() {
    return false;
  }

  public static boolean isCanadaApp() {
    return false;
  }

  public static boolean isGermanyApp() {
    return false;
  }

  public static boolean isGermanyQuizApp() {
    return false;
  }

  public static boolean isTaiwanApp() {
    return false;
  }

  public static boolean isUKApp() {
    return false;
  }

  public static boolean isUSApp() {
    return false;
  }

  /**
   * One of two literal true results; none of the composite checks below reference it, so it
   * reaches callers only directly.
   */
  public static boolean isUSArcheryApp() {
    return true;
  }

  public static boolean isUSBaseballApp() {
    return false;
  }

  public static boolean isUSBasketballApp() {
    return false;
  }

  public static boolean isUSBasketballNewApp() {
    return false;
  }

  public static boolean isUSFootballApp() {
    return false;
  }

  public static boolean isUSMinesweeperApp() {
    return false;
  }

  public static boolean isUSSoccerApp() {
    return false;
  }

  public static boolean isUSSolitaireApp() {
    return false;
  }

  public static boolean isUSSudokuApp() {
    return false;
  }

  public static boolean isUSQuizApp() {
    return false;
  }

  public static boolean isJPArcheryApp() {
    return false;
  }

  public static boolean isJPSolitaireApp() {
    return false;
  }

  public static boolean isJPMinesweeperApp() {
    return false;
  }

  public static boolean isJPSudokuApp() {
    return false;
  }

  public static boolean isJPSoccerApp() {
    return false;
  }

  public static boolean isJPFootballApp() {
    return false;
  }

  public static boolean isJPBaseballApp() {
    return false;
  }

  public static boolean isJPGolfApp() {
    return false;
  }

  public static boolean isUSTestApp() {
    return false;
  }

  public static boolean isJPTestApp() {
    return false;
  }

  public static boolean isUSGolfApp() {
    return false;
  }

  public static boolean isUSBowlingApp() {
    return false;
  }

  public static boolean isJPBowlingApp() {
    return false;
  }

  public static boolean isUSMatch3App() {
    return false;
  }

  public static boolean isJPMatch3App() {
    return false;
  }

  public static boolean isUSHangmanApp() {
    return false;
  }

  public static boolean isJPHangmanApp() {
    return false;
  }

  public static boolean isUSCarRacingApp() {
    return false;
  }

  public static boolean isJPCarRacingApp() {
    return false;
  }

  public static boolean isJPBasketballApp() {
    return false;
  }

  public static boolean isUSBoxingApp() {
    return false;
  }

  public static boolean isJPBoxingApp() {
    return false;
  }

  public static boolean isUSDartsApp() {
    return false;
  }

  public static boolean isJPDartsApp() {
    return false;
  }

  public static boolean isUSShootingApp() {
    return false;
  }

  public static boolean isJPShootingApp() {
    return false;
  }

  /**
   * True when any listed predicate is true. The list mixes JP and US variants and includes
   * isUSBlackJack, both sliding 2048 predicates and isUSDartsApp, which are declared further down.
   * All inputs are false with the current literals, so the result is false.
   */
  public static boolean hasBannerApps() {
    return isJPBaseballApp() || isUSBaseballApp() || isUSBlackJack() || isUSSolitaireApp() || isJPSolitaireApp() || isJPBasketballApp() || isJPSliding2048App() || isUSSliding2048App() || isJPSudokuApp() || isUSDartsApp();
  }

  /**
   * Mirrors isUSSolitaireApp exactly, so it is false here; flipping that one literal also flips
   * this.
   */
  public static boolean isSlowAdApps() {
    return isUSSolitaireApp();
  }

  /**
   * False here because both inputs return false; either one turning true makes this true.
   */
  public static boolean hasTwitterLogin() {
    return isJPBaseballApp() || isJPSolitaireApp();
  }

  public static boolean hasFacebookLogin() {
    return isUSBaseballApp();
  }

  public static boolean hasIconToGiftApp() {
    return false;
  }

  public static boolean isJPBilliardsApp() {
    return false;
  }

  public static boolean isUSBilliardsApp() {
    return false;
  }

  public static boolean isJPBlackJack() {
    return false;
  }

  public static boolean isUSBlackJack() {
    return false;
  }

  public static boolean isJPGoldMinerApp() {
    return false;
  }

  public static boolean isUSGoldMinerApp() {
    return false;
  }

  public static boolean isJPChickenCrossApp() {
    return false;
  }

  public static boolean isUSChickenCrossApp() {
    return false;
  }

  /**
   * Returns true even though isUSApp returns false, so callers checking this flag and callers
   * checking isUSApp take different branches in this build.
   */
  public static boolean isUSGroupApp() {
    return true;
  }

  public static boolean isJPGroupApp() {
    return false;
  }

  /**
   * Combines the solitaire and sudoku predicates of both regions; all four are false, so this is
   * false.
   */
  public static boolean hasRankingApp() {
    return isJPSolitaireApp() || isUSSolitaireApp() || isUSSudokuApp() || isJPSudokuApp();
  }

  /**
   * False in this build; the two sliding 2048 inputs also feed hasBannerApps, so enabling either
   * changes both results.
   */
  public static boolean hasOnboardingApp() {
    return isJPBaseballApp() || isJPSliding2048App() || isUSSliding2048App();
  }

  public static boolean isJPSliding2048App() {
    return false;
  }

  public static boolean isUSSliding2048App() {
    return false;
  }

  public static boolean isJPIceHockey() {
    return false;
  }

  public static boolean isUSIceHockey() {
    return false;
  }

  public static boolean isJPAirHockeyApp() {
    return false;
  }

  public static boolean isUSAirHockeyApp() {
    return false;
  }

  public static boolean isUSPokerApp() {
    return false;
  }

  public static boolean isJPPokerApp() {
    return false;
  }

  public static boolean isUSNonogramApp() {
    return false;
  }

  public static boolean isJPNonogramApp() {
    return false;
  }

  public static boolean isUSGuessApp() {
    return false;
  }

  public static boolean isUSSlitherApp() {
    return false;
  }

  public static boolean isJPDominoesApp() {
    return false;
  }

  public static boolean isUSDominoesApp() {
    return false;
  }

  /**
   * Alias of isJPBaseballApp, so false here.
   */
  public static boolean hasPreviewGift() {
    return isJPBaseballApp();
  }

  public static boolean isUSBeachVolleyballApp() {
    return false;
  }

  public static boolean isJPBeachVolleyballApp() {
    return false;
  }

  /**
   * OR of eight predicates, including isUSChessApp declared at the end of the class. All are
   * false, so the result is false; turning isUSDartsApp true would make both this and
   * hasBannerApps true.
   */
  public static boolean isFullScreenApp() {
    return isUSBaseballApp() || isJPBaseballApp() || isUSGuessApp() || isUSNonogramApp() || isJPNonogramApp() || isUSChessApp() || isJPDartsApp() || isUSDartsApp();
  }

  /**
   * Fixed false literal that does not read BuildConfig.DEBUG, so its result does not change with
   * the build type.
   */
  public static boolean isDebugMode() {
    return false;
  }

  public static boolean isUSCasualApp() {
    return false;
  }

  public static boolean isUSChessApp() {
    return false;
  }
}
