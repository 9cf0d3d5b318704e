/*
 * Runs the sketch as it is played and checks its fields and drawn texts after posted events and
 * single frames. Most tests call start() to launch a live sketch and then drive it with key(),
 * mouse() and frame(). The last two build the game without launching it and call levels() and
 * damage() directly. The highscore file lives in the per-test directory, which two start() calls
 * in one test share.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Starts the real sketch in a window (under Xvfb in CI), with a temporary folder as its sketch
 * folder, and runs it one frame at a time. Events go through Processing's own event handling.
 */
@Timeout(30)
class acastlegame3rdTest {

  /**
   * JUnit injects a new directory for each test, so a HIGHSCORE.txt written in one test never
   * reaches another.
   */
  @TempDir Path dir;

  /** The game itself; it only records the texts it draws. */
  static class Sketch extends acastlegame3rd {
    /**
     * text() runs on the sketch's own thread while the test thread reads this list, so a
     * thread-safe list is used.
     */
    final List<String> texts = new CopyOnWriteArrayList<>();

    @Override
    public void text(String str, float x, float y) {
      // Only strings drawn through this overload are recorded.
      texts.add(str);
      super.text(str, x, y);
    }
  }

  Sketch start() throws Exception {
    Sketch s = new Sketch();
    // runSketch returns while the sketch starts on its own thread, which is why the loop below
    // polls frameCount.
    PApplet.runSketch(new String[] {"--sketch-path=" + dir, "acastlegame3rd"}, s);
    while (s.frameCount < 1) Thread.sleep(10); // setup() ran
    s.noLoop(); // from now on frames run on frame(), events at once
    Thread.sleep(300); // let a frame already under way end
    return s;
  }

  static void frame(Sketch s) throws Exception {
    // A changed frameCount means one whole draw has finished; the class-wide 30 second timeout
    // bounds the wait.
    int count = s.frameCount;
    s.redraw();
    while (s.frameCount == count) Thread.sleep(5);
  }

  static void key(Sketch s) {
    s.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, 'a', 65));
  }

  static void mouse(Sketch s, int action, int x, int y) {
    s.postEvent(new MouseEvent(null, 0, action, 0, x, y, PApplet.LEFT, 1));
  }

  /** Puts monster[0], monster[1], ... at the given x, y pairs. */
  static void place(acastlegame3rd g, float... xy) {
    // Pairs are read in order, so an odd trailing value is ignored.
    for (int i = 0; i < xy.length / 2; i++) {
      g.monster[i].x = xy[2 * i];
      g.monster[i].y = xy[2 * i + 1];
    }
  }

  static List<Float> at(acastlegame3rd.PMonster m) {
    // Boxing lets assertEquals compare exact float positions against List.of literals.
    return List.of(m.x, m.y);
  }

  @Test
  void startShowsIntroWithShippedHighscore() throws Exception {
    Sketch s = start();
    assertEquals(0, s.highscore);
    assertEquals(800, s.backGround.width);
    frame(s);
    assertEquals(0, s.gameScreenNum);
    assertTrue(s.texts.contains("Press any key to start"));
  }

  @Test
  void keyStartsRoundAndFramesMoveMonstersTowardCastleAndKnightToMouse() throws Exception {
    Sketch s = start();
    key(s);
    assertEquals(1, s.gameScreenNum);
    place(s, 400, 500, 100, 500, 700, 500, 100, 500, 700, 500); // below, left, right of the castle
    mouse(s, MouseEvent.MOVE, 400, 300);
    frame(s);
    // Indices 0 to 2 step 3 px on each axis that differs from the target, and 3 and 4 step 6 px,
    // matching the reset mSpeed 3 and bSpeed 6.
    assertEquals(List.of(400f, 497f), at(s.monster[0]));
    assertEquals(List.of(103f, 497f), at(s.monster[1]));
    assertEquals(List.of(697f, 497f), at(s.monster[2]));
    assertEquals(List.of(106f, 494f), at(s.monster[3]));
    assertEquals(List.of(694f, 494f), at(s.monster[4]));
    assertEquals(List.of(400, 300), List.of(s.knight.x, s.knight.y));
  }

  @Test
  void clickWithKnightNearMummySlaysItAndClickFarFromAllDoesNot() throws Exception {
    Sketch s = start();
    key(s);
    // monster[0] sits 20 px left of and 3 px below where the knight will be.
    place(s, 300, 403, 100, 700, 700, 700);
    mouse(s, MouseEvent.MOVE, 320, 400);
    frame(s);
    mouse(s, MouseEvent.PRESS, 320, 400);
    assertEquals(1, s.score);
    // The slain mummy moves away, so the identical click at 108 finds nothing in reach.
    assertTrue(s.monster[0].y >= 550, "respawned in the bottom 250 px");
    mouse(s, MouseEvent.PRESS, 320, 400);
    assertEquals(1, s.score);
    // Even with a mummy placed back beside the knight, a click on the game-over screen does not
    // score.
    s.gameScreenNum = 2; // the knight stays where play left it
    place(s, 300, 403);
    mouse(s, MouseEvent.PRESS, 320, 400);
    assertEquals(1, s.score);
  }

  @Test
  void mummyAtWallAndBombAtCursorCostHealthUntilGameOver() throws Exception {
    Sketch s = start();
    key(s);
    place(s, 400, 50, 100, 700, 700, 700, 700, 600, 100, 600); // mummy at wall, bomb 3 by cursor
    mouse(s, MouseEvent.MOVE, 700, 640);
    frame(s);
    // Starting health 250, minus 1 for the mummy at the wall, minus 20 for the bomb, gives 229.
    assertEquals(250 - 1 - 20, s.health);
    assertTrue(((acastlegame3rd.Bomb) s.monster[3]).explodeCounter > 0, "explosion started");
    // With 1 health left, the mummy still at the wall ends the game on the next frame.
    s.health = 1;
    frame(s);
    assertEquals(2, s.gameScreenNum);
  }

  @Test
  void newHighscoreIsWrittenToSketchFolderAndReadByNextStart() throws Exception {
    Sketch s = start();
    s.score = 7;
    s.gameScreenNum = 2;
    frame(s);
    assertTrue(s.texts.contains("NEW HIGHSCORE: 7"));
    // trim() drops any line ending written after the number.
    assertEquals("7", Files.readString(dir.resolve("HIGHSCORE.txt")).trim());
    // A second sketch in the same folder loads the saved value.
    assertEquals(7, start().highscore);
  }

  @Test
  void scoreEqualToHighscoreShowsScoreAndWritesNothing() throws Exception {
    Sketch s = start();
    s.gameScreenNum = 2;
    frame(s);
    assertTrue(s.texts.containsAll(List.of("YOUR SCORE: 0", "HIGHEST SCORE: 0")));
    assertFalse(Files.exists(dir.resolve("HIGHSCORE.txt")));
  }

  @Test
  void keyOnGameOverGoesToIntroWithFreshRoundKeepingHighscore() throws Exception {
    Sketch s = start();
    key(s);
    s.score = 151;
    s.health = 1;
    place(s, 400, 50);
    frame(s); // the last health goes, and level 7 is reached in the same frame
    assertEquals(List.of(2, 7), List.of(s.gameScreenNum, s.level));
    frame(s);
    key(s);
    // The key resets score and level, while the 151 recorded as highscore on the game-over screen
    // survives.
    assertEquals(List.of(0, 0, 1, 151), List.of(s.gameScreenNum, s.score, s.level, s.highscore));
    assertEquals(List.of(250f, 3f, 6f), List.of(s.health, s.mSpeed, s.bSpeed));
    key(s);
    assertEquals(1, s.gameScreenNum);
  }

  @Test
  void levelsRiseOnlyAboveEachThreshold() {
    // No setup() runs here; only what the constructor and field initializers build is present.
    acastlegame3rd g = new acastlegame3rd();
    g.score = 10;
    g.levels();
    assertEquals(List.of(1, 3f), List.of(g.level, g.mSpeed));
    g.score = 11;
    g.levels();
    assertEquals(List.of(2, 4f), List.of(g.level, g.mSpeed));
    g.score = 151;
    g.levels();
    assertEquals(List.of(7, 12f, 24f), List.of(g.level, g.mSpeed, g.bSpeed));
  }

  @Test
  void onlyMummiesAtTheWallInFrontOfTheCastleCostHealth() {
    acastlegame3rd g = new acastlegame3rd();
    g.castle.x = 400;
    // Monster is an inner class, so each instance must be created through this game object.
    for (int i = 0; i < 3; i++) g.monster[i] = g.new Monster();
    // Traced bounds: x 200 and 600 count, 199 and 601 do not; y 53 counts, 54 does not, so the two
    // hits give 248.
    place(g, 200, 53, 600, 53, 199, 50);
    g.damage();
    assertEquals(248, g.health);
    place(g, 601, 50, 400, 54);
    g.damage();
    assertEquals(248, g.health);
  }
}
