/*
 * Builds and shows a daily puzzle from a Random seeded with the seed key, month and day. The
 * constructor passes BoardScene a board from createTodaysBoard, which chooses one of three
 * generators by comparing the current date with two fixed cutoffs. Each generator either builds a
 * random board or picks a stored password puzzle, then lets RandomBoardFiller add content using
 * the same Random. The constructor also stores the date, which onPrepareFrame draws as four digits
 * and onSolved turns into a flag name.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import jp.fenvobex.skd.Game.Anchor;
import jp.fenvobex.skd.Game.Label;
import jp.fenvobex.skd.Game.Transition;
import jp.fenvobex.skd.Sifar.GameOptions;
import jp.fenvobex.skd.Sifar.MineBoard;
import jp.fenvobex.skd.Sifar.PasswordParser;
import jp.fenvobex.skd.Sifar.RandomBoardFiller;
import jp.fenvobex.skd.Sifar.core.Services;

final class TodaysStageScreen extends BoardScene {

  /**
   * Calendar date taken at construction, with the month counted from 1, and read by onPrepareFrame
   * for the digit labels and by onSolved for the flag name.
   */
  int year;
  int month;
  int day;

  public TodaysStageScreen() {
    // createTodaysBoard has to be static because it runs inside the super call, before this
    // instance exists, so it reads the calendar itself instead of using these fields.
    super(false, createTodaysBoard());
    puzzle.resetHints();

    sprites.add(new Label("play_title", Anchor.LEFTTOP, 0, 100));
    sprites.add(new Label("play_puzzle_footer", Anchor.LEFTTOP, 0, 640));

    Calendar today = Calendar.getInstance();
    day = today.get(Calendar.DATE);
    // Calendar.MONTH counts from 0, so March reads 2 and is stored as 3; createTodaysBoard applies
    // the same + 1, so the seed and the displayed digits use the same numbering.
    month = today.get(Calendar.MONTH) + 1;
    year = today.get(Calendar.YEAR);
  }

  // 日付から決まる乱数で今日の問題を作る
  private static MineBoard createTodaysBoard() {
    Calendar now = Calendar.getInstance();
    int day = now.get(Calendar.DATE);
    int month = now.get(Calendar.MONTH) + 1;
    String token = Services.platform.getAndroidId();

    // The seed uses only the seed key, month and two-digit day, so the same key on the same month
    // and day gives the same seed in any year, and no two days of a year share it. Every later
    // draw follows from it, so adding, removing or reordering any draw below changes the puzzle
    // for every day.
    Random rand = new Random((token + month + (day < 10 ? "0" : "") + day).hashCode());

    // The generator choice uses the full current date, year included, while the seed ignores the
    // year.
    Date date = new Date();

    MineBoard board = null;
    // This Date constructor counts the year from 1900 and the month from 0, and the checks run in
    // order: before the first cutoff uses the early generator, before the second the mid one, and
    // any later date the late one.
    if(date.before(new Date(112, 1, 5))) {
      board = generateEarlyPuzzle(rand);
    } else if(date.before(new Date(112, 2, 25))) {
      board = generateMidPuzzle(rand);
    } else {
      board = generateLatePuzzle(rand);
    }

    return board;
  }

  /**
   * Builds a board for the earliest period, where one draw in three gives a fully random board and
   * the rest give a stored puzzle.
   */
  private static MineBoard generateEarlyPuzzle(Random rand) {
    MineBoard board = null;

    // 3分の1の確率でランダム生成
    if((rand.nextInt() >>> 1) % 3 == 0) {
      GameOptions options = new GameOptions();
      options.basic = true;
      options.easy = true;
      // nextInt(4) returns 0 to 3, so width and height each fall between 5 and 8, and width is
      // drawn first.
      int width = rand.nextInt(4) + 5;
      int height = rand.nextInt(4) + 5;
      // The filler is assigned to board as the result, so RandomBoardFiller is a MineBoard; here
      // it wraps a fresh board built with the basic and easy options, and each step below takes
      // the same Random.
      RandomBoardFiller filler = new RandomBoardFiller(new MineBoard(width, height, options, rand));
      filler.placeWalls(rand);
      filler.scatterBlocks(rand);
      filler.scatterMarks(rand);
      board = filler;
    } else {
      try {
        // Each entry is a password string for PasswordParser.decode, and entries are picked by
        // index, so inserting or removing one shifts which puzzle every seed lands on.
        final String[] puzzles = {
            "2070762222222FA6A252DGQ622226ZZS",
            "207076222222222GQQE2EJV72Q4CGYXJ",
            "2080862222222W2DQSY22Q2DN6G77222UUG5AE",
            "20808622222M22MC2ENDK2R92EVNNKGPLAZNEV",
            "20808622222E222E2W2222EEB7HKWKGPWPHU4B",
            "20808622222QE2N2Q262222E8SWQC6HC6NWMXH",
            "21005622222N2QDRZ6TN6B76N525N67Z",
            "20909622222E2N272CL7YU76Q2QLHVBV2U2626C6ZDV8P4",
            "20808622222252E2WBQA2RCCFWRURTETFZFWRA",
            "20909622222W2N222222222QE6CLTG52NNUVZTG52NNUPR",
            "20908622222NMQF6Y25N9C56S9LS3ALG39LLS3AL3A",
            "20809622222LB2AW24725H2EM92CV6EVB2VU2ZH29X",
            "208086222223Q26NSQ5Q2N9CLK39MLG33ALP39",
            "20808622222FN22BE29TN2MC2EVNNKGPQAV2E3",
            "2070762222222D262225RJV7XFRKY6ET",
            "20707622222TS2NABA5MJ2CWX2EKY6EX",
            "20808622222222222222222E8SWE6F9JVHHU47",
            "2090962222262GQ922NK22L2N62P7JY8LVC62UZ37XM8LB",
            "20707622222F5N26522EDBJL3CDL3748",
            "208096222226F5PMQNE652Q233CEY9SKG5ZRY4U29N",
            "207096222229222B2E222225BJPV4XHUZZVHHS",
            "20410622222EQ9V22E5G222E4URL",
        };
        // The same shift and remainder keep the index between 0 and the list length minus 1: with
        // the 22 entries here, a shifted draw of 25 picks index 3.
        String puzzle = puzzles[(rand.nextInt() >>> 1) % puzzles.length];
        // A stored puzzle only gets blocks and then marks scattered on it; placeWalls is not
        // called on this path.
        RandomBoardFiller filler = new RandomBoardFiller(PasswordParser.decode(puzzle));
        filler.scatterBlocks(rand);
        filler.scatterMarks(rand);
        board = filler;
      } catch(Exception e) {
        e.printStackTrace();
        throw new RuntimeException();
      }
    }

    return board;
  }

  /**
   * Follows generateEarlyPuzzle, but with a one-in-two choice of random board and a longer stored
   * list, and both paths end with placeSpecials.
   */
  private static MineBoard generateMidPuzzle(Random rand) {
    MineBoard board = null;

    // 2分の1の確率でランダム生成
    if((rand.nextInt() >>> 1) % 2 == 0) {
      GameOptions options = new GameOptions();
      options.basic = true;
      options.easy = true;
      int width = rand.nextInt(4) + 5;
      int height = rand.nextInt(4) + 5;
      RandomBoardFiller filler = new RandomBoardFiller(new MineBoard(width, height, options, rand));
      filler.placeWalls(rand);
      filler.scatterBlocks(rand);
      filler.scatterMarks(rand);
      // placeSpecials takes its draws last, after the marks, in both branches of this period.
      filler.placeSpecials(rand);
      board = filler;
    } else {
      try {
        final String[] puzzles = {
            "2070762222222FA6A252DGQ622226ZZS",
            "207076222222222GQQE2EJV72Q4CGYXJ",
            "2080862222222W2DQSY22Q2DN6G77222UUG5AE",
            "20808622222M22MC2ENDK2R92EVNNKGPLAZNEV",
            "20808622222E222E2W2222EEB7HKWKGPWPHU4B",
            "20808622222QE2N2Q262222E8SWQC6HC6NWMXH",
            "21005622222N2QDRZ6TN6B76N525N67Z",
            "20909622222E2N272CL7YU76Q2QLHVBV2U2626C6ZDV8P4",
            "20909622222W2N222222222QE6CLTG52NNUVZTG52NNUPR",
            "20808622222FN22BE29TN2MC2EVNNKGPQAV2E3",
            "2070762222222D262225RJV7XFRKY6ET",
            "20707622222TS2NABA5MJ2CWX2EKY6EX",
            "20808622222222222222222E8SWE6F9JVHHU47",
            "2090962222262GQ922NK22L2N62P7JY8LVC62UZ37XM8LB",
            "20707622222F5N26522EDBJL3CDL3748",
            "208096222226F5PMQNE652Q233CEY9SKG5ZRY4U29N",
            "207096222229222B2E222225BJPV4XHUZZVHHS",
            "20410622222EQ9V22E5G222E4URL",
            "20810622222KQ2NS6G5222222CA2CVBCZYJ64VXXKB2D",
            "211116222229Q2K62L25222262Q2422QUBTP2222EDDJUHHZV4VDV6Z6E222L6",
            "20909622222E2F2LE6CTNW26222LHVBV2U2626C6ZDV8P6",
            "2101062222222LYNFQC2E2EBEB56NZN22E6CBFWWFWFFWCBE622R",
            "210106222226222N222E22222222E22CJCBCDVCH4UZBVDBCB8BN",
            "210106222229WAK2E6EBE2CS52222Q4BC6ECB4U4U4UCBDDRTE6N",
            "207086222222EQS46BF2BWLJH426CCBH4DPV",
            "207086222229E65CD5Z6Q2LBH4DUW2674XPQ",
            "20807622222E22M696K26NLHVR6522EHZXP8",
            "2080762222252BFAXG5F2QLJV4B22N2RV8PC",
            "207076222229EA222EN2EPUG2WW2G78J",
            "207076222222EBGFAK72EVH42RFA674V",
            "207076222229EB5562F2ABUFEUZCBH4P",
            "20708622222C252222QFSRP6Q2Z7C2TB22LQ",
            "206086222228Z2EH82UYP264622H22FZ",
            "2070862222225E2N2QZB6FL4RFAGW2244RPC",
            "207096222224N26QCB26FWVL2Q2ZTUE24B22FS",
            "20709622222N5B6222Q52PEP6Q2ZTU24EB2QFF",
            "20708622222Q5S22222B2EP2227CTUV4RHLE",
            "20609622222L2252F6QWN966E6REFC25CJ",
            "20709622222W24E22R22F2256Q27C6264R2QFR",
            "21616622222NNF5EC2ED2622Q2NN22522E226222W2W5255QQ2SN2U52YES26HLR6RUBWHWFZZV88VXX49JGGHH8ZZV86HCRZAJ4GVCBVEU46GCBAEPP",
            "20808622222ZX8B52NB5NN6Y6N2CBAENN66MCH",
            "20907622222E2C285YEY2225HVBV2U262VVVHS",
            "208106222223724T25324UQ25U62EV22V62ZB227E295",
            "20808622222P2N22DGN22QSTN6GZVFWRVUG5A5",
            "208096222224PXZQ2NCQA2UF296N222ZEU222CBZ9N",
            "20810622222AGVW528KMD2W2RXQ2N2CBZ2E2NHCB222W",
            "208096222229DG622N2252CFT96N2CBZRV4UH2E2Y4",
            "2070862222254Q6BA22USWL2B5WC6UF25EPZ",
            "20708622222JRE6Q2TQ4VTL222Z6224B22LF",
            "207086222222HB6FXBBN26L222Z6NE4RHZPD",
            "2070862222272VE25EQYBXL6Q27CUB42E2PR",
            "20708622222QQNEU6362NDP4EB72224EB7L5",
            "20408622222WDGFWCYEFWRTN92",
            "20708622222WT2226NEESUL22EUV4RFQCEPQ",
            "20708622222BLE6W2265EDL4EBW2NCNRG7LG",
            "20708622222QFE2WC2B492L4RHZTUV4B22LD",
            "20707622222WCLKSMC6GEGQ6256S9EAF",
            "2080862222222DL2SHTRF52E4672BEE2F2UCRS",
            "20708622222YNN2U22QXBHL6Q27C6U42E2P2",
            "20709622222TY463KHBNE6Q522272224RHZTHS",
            "20710622222W5N6W526G2R6226Q27C6U4E62Q4BW",
            "20709622222RND2Q5Q6N26252Q27C622EG7CGP",
        };
        // The index is chosen as in generateEarlyPuzzle, but against this list, so the same draw
        // can land on a different puzzle here.
        String puzzle = puzzles[(rand.nextInt() >>> 1) % puzzles.length];
        RandomBoardFiller filler = new RandomBoardFiller(PasswordParser.decode(puzzle));
        filler.scatterBlocks(rand);
        filler.scatterMarks(rand);
        filler.placeSpecials(rand);
        board = filler;
      } catch(Exception e) {
        e.printStackTrace();
        throw new RuntimeException();
      }
    }

    return board;
  }

  /**
   * Builds a board for the latest period, where the random branch uses default GameOptions and
   * smaller boards, and in both branches the steps after scatterBlocks are optional.
   */
  private static MineBoard generateLatePuzzle(Random rand) {
    MineBoard board = null;

    // 2分の1の確率でランダム生成
    if((rand.nextInt() >>> 1) % 2 == 0) {
      GameOptions options = new GameOptions();
      // Sizes run from 4 to 7 here, and basic and easy are left as GameOptions sets them by
      // default.
      int width = rand.nextInt(4) + 4;
      int height = rand.nextInt(4) + 4;
      RandomBoardFiller filler = new RandomBoardFiller(new MineBoard(width, height, options, rand));
      // Blocks are always scattered and come before any optional step, so their draws follow
      // straight after the size draws.
      filler.scatterBlocks(rand);

      // One draw in three turns on every optional step at once.
      boolean useAll = (rand.nextInt() >>> 1) % 3 == 0;

      // When useAll is true the || short-circuits and no draw is taken for the check, so the draws
      // later steps see depend on useAll; when it is false, each step runs when its own shifted
      // draw is not a multiple of 3, about two times in three.
      if(useAll || (rand.nextInt() >>> 1) % 3 != 0) {
        filler.placeWalls(rand);
      }

      if(useAll || (rand.nextInt() >>> 1) % 3 != 0) {
        filler.scatterMarks(rand);
      }

      if(useAll || (rand.nextInt() >>> 1) % 3 != 0) {
        filler.placeItems(rand);
      }

      if(useAll || (rand.nextInt() >>> 1) % 3 != 0) {
        filler.placeSpecials(rand);
      }
      board = filler;
    } else {
      try {
        final String[] puzzles = {
            "2070762222222FA6A252DGQ622226ZZS",
            "207076222222222GQQE2EJV72Q4CGYXJ",
            "2080862222222W2DQSY22Q2DN6G77222UUG5AE",
            "20808622222M22MC2ENDK2R92EVNNKGPLAZNEV",
            "20808622222E222E2W2222EEB7HKWKGPWPHU4B",
            "20808622222QE2N2Q262222E8SWQC6HC6NWMXH",
            "21005622222N2QDRZ6TN6B76N525N67Z",
            "20909622222E2N272CL7YU76Q2QLHVBV2U2626C6ZDV8P4",
            "20909622222W2N222222222QE6CLTG52NNUVZTG52NNUPR",
            "20808622222FN22BE29TN2MC2EVNNKGPQAV2E3",
            "2070762222222D262225RJV7XFRKY6ET",
            "20707622222TS2NABA5MJ2CWX2EKY6EX",
            "20808622222222222222222E8SWE6F9JVHHU47",
            "2090962222262GQ922NK22L2N62P7JY8LVC62UZ37XM8LB",
            "20707622222F5N26522EDBJL3CDL3748",
            "208096222226F5PMQNE652Q233CEY9SKG5ZRY4U29N",
            "207096222229222B2E222225BJPV4XHUZZVHHS",
            "20410622222EQ9V22E5G222E4URL",
            "20810622222KQ2NS6G5222222CA2CVBCZYJ64VXXKB2D",
            "20909622222E2F2LE6CTNW26222LHVBV2U2626C6ZDV8P6",
            "2101062222222LYNFQC2E2EBEB56NZN22E6CBFWWFWFFWCBE622R",
            "210106222229WAK2E6EBE2CS52222Q4BC6ECB4U4U4UCBDDRTE6N",
            "207086222222EQS46BF2BWLJH426CCBH4DPV",
            "207086222229E65CD5Z6Q2LBH4DUW2674XPQ",
            "20807622222E22M696K26NLHVR6522EHZXP8",
            "2080762222252BFAXG5F2QLJV4B22N2RV8PC",
            "207076222229EA222EN2EPUG2WW2G78J",
            "207076222222EBGFAK72EVH42RFA674V",
            "207076222229EB5562F2ABUFEUZCBH4P",
            "20708622222C252222QFSRP6Q2Z7C2TB22LQ",
            "206086222228Z2EH82UYP264622H22FZ",
            "2070862222225E2N2QZB6FL4RFAGW2244RPC",
            "207096222224N26QCB26FWVL2Q2ZTUE24B22FS",
            "20709622222N5B6222Q52PEP6Q2ZTU24EB2QFF",
            "20708622222Q5S22222B2EP2227CTUV4RHLE",
            "20609622222L2252F6QWN966E6REFC25CJ",
            "20709622222W24E22R22F2256Q27C6264R2QFR",
            "21616622222NNF5EC2ED2622Q2NN22522E226222W2W5255QQ2SN2U52YES26HLR6RUBWHWFZZV88VXX49JGGHH8ZZV86HCRZAJ4GVCBVEU46GCBAEPP",
            "20808622222ZX8B52NB5NN6Y6N2CBAENN66MCH",
            "20907622222E2C285YEY2225HVBV2U262VVVHS",
            "20808622222P2N22DGN22QSTN6GZVFWRVUG5A5",
            "208096222224PXZQ2NCQA2UF296N222ZEU222CBZ9N",
            "20810622222AGVW528KMD2W2RXQ2N2CBZ2E2NHCB222W",
            "208096222229DG622N2252CFT96N2CBZRV4UH2E2Y4",
            "2070862222254Q6BA22USWL2B5WC6UF25EPZ",
            "20708622222JRE6Q2TQ4VTL222Z6224B22LF",
            "207086222222HB6FXBBN26L222Z6NE4RHZPD",
            "2070862222272VE25EQYBXL6Q27CUB42E2PR",
            "20708622222QQNEU6362NDP4EB72224EB7L5",
            "20408622222WDGFWCYEFWRTN92",
            "20708622222WT2226NEESUL22EUV4RFQCEPQ",
            "20708622222BLE6W2265EDL4EBW2NCNRG7LG",
            "20708622222QFE2WC2B492L4RHZTUV4B22LD",
            "20707622222WCLKSMC6GEGQ6256S9EAF",
            "2080862222222DL2SHTRF52E4672BEE2F2UCRS",
            "20708622222YNN2U22QXBHL6Q27C6U42E2P2",
            "20709622222TY463KHBNE6Q522272224RHZTHS",
            "20710622222W5N6W526G2R6226Q27C6U4E62Q4BW",
            "20709622222RND2Q5Q6N26252Q27C622EG7CGP",
        };
        String puzzle = puzzles[(rand.nextInt() >>> 1) % puzzles.length];
        RandomBoardFiller filler = new RandomBoardFiller(PasswordParser.decode(puzzle));
        // A stored puzzle in this period gets three optional steps and no placeWalls, with the
        // same useAll rule and short-circuit as the random branch.
        filler.scatterBlocks(rand);

        boolean useAll = (rand.nextInt() >>> 1) % 3 == 0;

        if(useAll || (rand.nextInt() >>> 1) % 3 != 0) {
          filler.scatterMarks(rand);
        }

        if(useAll || (rand.nextInt() >>> 1) % 3 != 0) {
          filler.placeItems(rand);
        }

        if(useAll || (rand.nextInt() >>> 1) % 3 != 0) {
          filler.placeSpecials(rand);
        }
        board = filler;

      } catch(Exception e) {
        e.printStackTrace();
        throw new RuntimeException();
      }
    }

    return board;
  }

  @Override
  protected final void onPrepareFrame() {
    // Four digit labels are added: month tens and units, then day tens and units. For month 3 and
    // day 25 the names are stage_number_0, stage_number_3, stage_number_2 and stage_number_5,
    // placed at the first four Layout.xPositions.
    drawables.add(new Label("stage_number_" + (month / 10), Anchor.LEFTTOP, Layout.xPositions[0], 103));
    drawables.add(new Label("stage_number_" + (month % 10), Anchor.LEFTTOP, Layout.xPositions[1], 103));
    drawables.add(new Label("stage_number_" + (day / 10), Anchor.LEFTTOP, Layout.xPositions[2], 103));
    drawables.add(new Label("stage_number_" + (day % 10), Anchor.LEFTTOP, Layout.xPositions[3], 103));
  }

  @Override
  protected final void onMenuSelect(int idx) {
    switch(idx) {
    // Cases 0 to 3 set menuState to FROM_SHOW before acting, while case 4 leaves it unchanged;
    // case 0 does nothing more than that and the sound, and any other index is ignored.
    case 0:
      menuState = TransitionState.FROM_SHOW;
      Services.sounds.play("se5");
      break;
    case 1: // Back to Title
      menuState = TransitionState.FROM_SHOW;
      startTransition(Transition.RIGHT, 480, new TitleMenuScene());
      Services.sounds.play("se5");
      break;
    case 2: // Clear Board
      menuState = TransitionState.FROM_SHOW;
      resetBoard();
      Services.sounds.play("se5");
      break;
    case 3:
      menuState = TransitionState.FROM_SHOW;
      resetPuzzle();
      Services.sounds.play("se5");
      break;
    case 4: // Password
      enterPassMode();
      Services.sounds.play("se5");
      break;
    default:
      break;
    }
  }

  @Override
  public final void onBackKey() {
    // This is skipped while a transition is running, so repeated Back presses start only one scene
    // change.
    if(!isTransitioning()) {
      // This leaves the same way as menu case 1, with a RIGHT transition to a new TitleMenuScene
      // and sound se5, but does not touch menuState.
      startTransition(Transition.RIGHT, 480, new TitleMenuScene());
      Services.sounds.play("se5");
    }
  }

  @Override
  protected final String[] getButtonNames() {
    // Both arrays list the same four buttons in the same order; in SHOW_PASS state the first three
    // names end in _1 and the last in _2, otherwise all four end in _0, and a new array is built
    // on each call.
    return (getState() == GameState.SHOW_PASS)
        ? new String[] {"pict_goup_1", "pict_reset_1", "pict_reset2_1", "pict_share_2" }
        : new String[] {"pict_goup_0", "pict_reset_0", "pict_reset2_0", "pict_share_0" }
      ;
  }

  @Override
  protected final void onClearTouched() {
    // This leaves to the title toward the left, the opposite direction from the menu and Back
    // paths.
    startTransition(Transition.LEFT, 480, new TitleMenuScene());
  }

  @Override
  protected final void onSolved() {
    super.onSolved();
    // Year, month and a two-digit day are joined with no separator: month 3, day 7 puts "307"
    // right after the year, so no two days share a name.
    String name = "TodaysStage_" + year + month + (day < 10 ? "0" : "") + day;
    Services.platform.addFlag(name);
    Services.platform.saveFlags();
  }
}
