/*
 * Drives the real GameCanvas on a headless emulated device, tick by tick, and checks hero control,
 * scrolling, level changes, the collision and math helpers, and each enemy type's behaviour
 * through public fields. Helpers build a canvas as the MIDlet does, swap a loaded level's map for
 * a flat one, write enemy letters that the next tick turns into enemies, and run frames that tick
 * and then paint. Painting matters because Enemy.draw and Effect.draw move things and apply hurts,
 * and paint drops whatever is dead. A bare tick only spawns, scrolls and lands strikes.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameCanvasTest {

    /**
     * Every paint draws into this image; the canvas still takes getWidth and getHeight from the
     * device, not from it.
     */
    static Image screen;

    @BeforeClass
    public static void device() {
        // MicroEmulator's own headless device (176x176), so the real canvas runs and paints.
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[0]);
        screen = Image.createImage(176, 176);
    }

    // The canvas as GameMIDlet makes it.
    static GameCanvas game() {
        // The constructor sets the static level back to 1 and loads level 1, so each test starts
        // there whatever the last one left.
        GameCanvas c = new GameCanvas();
        c.setFullScreenMode(true);
        return c;
    }

    // The game on a level, with a plain map: ground in one row, the hero standing on it. Levels 2
    // and 3 remove enemies below the 176 px screen, so they take a higher ground.
    static GameCanvas flat(int level, int ground) {
        GameCanvas c = game();
        GameCanvas.level = level;
        // Loading the real file first runs Enemy.loadImages for that level, so its enemy types
        // have images even though the map is then replaced.
        c.loadLevel();
        // Thirteen rows of forty cells, 312 by 960 px; levelWidth still comes from the loaded
        // file, so the scroll limit and the level end follow that level, not this map.
        c.tiles = new char[13][40];
        for (int r = 0; r < 13; r++) {
            for (int col = 0; col < 40; col++) {
                c.tiles[r][col] = r == ground ? '#' : ' ';
            }
        }
        c.hero.posX = 24;
        // Puts the hero's bottom on the ground row's top: ground 11 gives 11 * 24 - 48 = 216.
        c.hero.posY = ground * 24 - 48;
        return c;
    }

    // Writes a letter into the map; the next tick makes it an enemy.
    static Enemy put(GameCanvas c, char ch, int col, int row) {
        c.tiles[row][col] = ch;
        // The tick spawns the letter with its bottom on its cell's bottom and blanks the cell; in
        // a flat map it is the only letter, so it is the newest enemy.
        c.tick();
        return (Enemy) c.enemies.lastElement();
    }

    static void frames(GameCanvas c, int n) {
        for (int i = 0; i < n; i++) {
            c.tick();
            c.paint(screen.getGraphics());
        }
    }

    // Runs n frames; the enemy's walk spans reach either side of where it started.
    static void assertWalks(GameCanvas c, Enemy e, int n, int reach) {
        // min and max start at the start, so each assert needs the enemy to reach exactly that far
        // on that side within n frames.
        int start = e.posX, min = start, max = start;
        for (int i = 0; i < n; i++) {
            frames(c, 1);
            min = Math.min(min, e.posX);
            max = Math.max(max, e.posX);
        }
        assertEquals(start - reach, min);
        assertEquals(start + reach, max);
    }

    static void press(GameCanvas c, int action) {
        // Clearing first leaves only this action held; Hero.update reads FIRE, GAME_A, DOWN,
        // GAME_B, LEFT, RIGHT in that order, so an older bit could win.
        c.keys = 0;
        // keyPressed turns the key code back into its game action and sets bit 1 << action.
        c.keyPressed(c.getKeyCode(action));
    }

    @Test
    public void startsOnLevel1AndTheHeroActsOnTheKeys() {
        GameCanvas c = game();
        assertEquals(1, GameCanvas.level);
        assertEquals(13, c.tiles.length);
        assertNotNull(Enemy.images[0]);
        assertNotNull(Enemy.images[4]);
        c.tick();
        assertFalse(c.enemies.isEmpty());
        frames(c, 30);
        // The hero starts at y 0 and falls 8 px a tick while free; 216 puts its bottom at 264, the
        // top of row 11.
        assertEquals("fell onto the ground", 216, c.hero.posY);
        press(c, Canvas.RIGHT);
        frames(c, 40);
        // Walking right past the middle of the 176 px screen moves the view instead of the hero.
        assertTrue(c.scrollX > 0);
        assertEquals(1, c.hero.action);
        press(c, Canvas.DOWN);
        frames(c, 1);
        assertEquals(30, c.hero.action);
        press(c, Canvas.FIRE);
        frames(c, 1);
        assertEquals(34, c.hero.action);
        // The first tick set step 1; three more raise it to 4.
        frames(c, 3);
        assertEquals(4, c.hero.actionStep);
        press(c, Canvas.GAME_A);
        frames(c, 1);
        assertEquals(35, c.hero.action);
        // The kick took steps 1 to 3, so on the next tick the held key counts again.
        frames(c, 2);
        press(c, Canvas.GAME_B);
        // Map x is screen x plus scrollX, so the check holds whether or not the view scrolls
        // during the dash.
        int x = c.hero.posX + c.scrollX;
        frames(c, 1);
        assertEquals(6, c.hero.action);
        frames(c, 1);
        assertEquals(7, c.hero.action);
        // Two dash ticks of 8 px each: x + 16.
        assertEquals(x + 16, c.hero.posX + c.scrollX);
    }

    @Test
    public void patrollersWalkTheirOwn48ThenFaceTheHeroAndShoot() {
        char[] letters = {'e', 'o'};
        for (int i = 0; i < letters.length; i++) {
            GameCanvas c = flat(1, 11);
            c.hero.posY = 100000; // far below: out of its reach
            Enemy e = put(c, letters[i], 4, 10);
            assertWalks(c, e, 120, 48);
            c = flat(1, 11);
            c.hero.posX = 108;
            e = put(c, letters[i], 2, 10);
            // Stops at the first shot or the first loss of life, at most 20 frames.
            for (int n = 0; n < 20 && shot(c) == null && c.life == 100; n++) {
                frames(c, 1);
            }
            assertEquals("faces the hero", 1, e.direction);
            // For type 4 the shot must already have hit, and a shot costs 5; for type 14 a shot on
            // the canvas is enough.
            if (e.type == 4) {
                assertEquals("its shot costs 5", 95, c.life);
            } else {
                assertNotNull(shot(c));
            }
        }
    }

    @Test
    public void twoPatrollersTurnAndFaceEachOnItsOwn() {
        GameCanvas c = flat(1, 11);
        c.hero.posY = 100000;
        Enemy first = put(c, 'e', 2, 10);
        frames(c, 10);
        Enemy second = put(c, 'e', 6, 10);
        // Waits up to 60 frames for the first patroller to turn; the second was placed later and
        // is read at that moment.
        for (int i = 0; i < 60 && first.direction == -1; i++) {
            frames(c, 1);
        }
        assertEquals(1, first.direction);
        assertEquals("the other keeps its own", -1, second.direction);
    }

    @Test
    public void contactCatchesOrCostsWhatTheEnemySays() {
        char[] letters = {'a', 'c', 'e'};
        int[] lifeAfter = {100, 100, 90}; // the jaws only catch
        for (int i = 0; i < letters.length; i++) {
            GameCanvas c = flat(1, 11);
            put(c, letters[i], 1, 10);
            frames(c, 1);
            // Contact counts on the first paint after spawning.
            assertTrue(c.hero.hurt);
            assertEquals(lifeAfter[i], c.life);
        }
    }

    @Test
    public void strikeSetsDyingOnTheEnemiesInReach() {
        char[] letters = {'e', 'q', 'n', 'b'};
        // Each enemy spawns with its bottom at (row + 1) * 24, in the strike box from x 48 to 72
        // in front of the hero at 24.
        int[] rows = {10, 9, 9, 9};
        for (int i = 0; i < letters.length; i++) {
            GameCanvas c = flat(1, 11);
            // Set beforehand so the type-13 case can show the enemy clearing it.
            c.alerted = true;
            c.tiles[rows[i]][2] = letters[i];
            press(c, Canvas.FIRE);
            // In one tick FIRE sets strike step 1, the letter is spawned and the strike lands,
            // since spawning runs before the strike check.
            c.tick();
            Enemy e = (Enemy) c.enemies.lastElement();
            assertTrue(e.dying);
            c.keys = 0;
            // Paint only, so the hero stays put and no second strike lands; the loop ends on
            // removal, or for the rock once it is back at or above 0.
            for (int n = 0; n < 10 && c.enemies.contains(e) && e.posY > 0; n++) {
                c.paint(screen.getGraphics());
            }
            if (e.type == 1) {
                assertEquals("rock back at the top", -24, e.posY);
                assertFalse(e.dying);
            } else {
                assertFalse(c.enemies.contains(e));
            }
            if (e.type == 13) {
                assertFalse(c.alerted);
            }
        }
    }

    @Test
    public void strikeHitsOnlyInFrontAndLeavesDashTargetsAlone() {
        GameCanvas c = flat(1, 11);
        c.hero.posX = 72;
        // With the hero at 72 facing right the strike box spans 96 to 120: the 'o' in column 4 is
        // inside, the 'e' in column 1 (24 to 72) is behind.
        c.tiles[10][1] = 'e';
        c.tiles[10][4] = 'o';
        press(c, Canvas.FIRE);
        c.tick();
        // Spawning goes column by column from the left, so column 1 comes first.
        Enemy behind = (Enemy) c.enemies.elementAt(0);
        Enemy ahead = (Enemy) c.enemies.elementAt(1);
        assertFalse("14 dies to a dash only", ahead.dying);
        assertFalse("behind the hero", behind.dying);
        c.keys = 0;
        // Lets the strike run out its four steps before the hero turns.
        frames(c, 4);
        // Facing left the box spans 48 to 72, which reaches the 'e'.
        c.hero.facing = -1;
        press(c, Canvas.FIRE);
        c.tick();
        assertTrue(behind.dying);
    }

    @Test
    public void dashKillsType14For100() {
        GameCanvas c = flat(1, 11);
        c.hero.posX = 40;
        Enemy e = put(c, 'o', 2, 10);
        press(c, Canvas.GAME_B);
        frames(c, 2);
        assertEquals(100, c.score);
        assertFalse(c.enemies.contains(e));
    }

    @Test
    public void rockFallsHurtsAndComesBackAtTheTop() {
        GameCanvas c = flat(1, 11);
        Enemy e = put(c, 'b', 1, 2);
        // The rock starts on row 2 above the hero's column and falls onto it; the loop stops at
        // the first hurt.
        for (int i = 0; i < 20 && !c.hero.hurt; i++) {
            frames(c, 1);
        }
        assertEquals(98, c.life);
        for (int i = 0; i < 10 && e.posY > 0; i++) {
            frames(c, 1);
        }
        assertEquals(-24, e.posY);
    }

    @Test
    public void heroInThePitIsCaughtAndPutBack() {
        GameCanvas c = game();
        press(c, Canvas.RIGHT);
        // Uses level 1's own map and holds right, for up to 300 frames, until the canvas reports
        // mode 9.
        for (int i = 0; i < 300 && c.mode != 9; i++) {
            frames(c, 1);
        }
        assertEquals(9, c.mode);
        c.keys = 0;
        c.tick();
        assertEquals(3, c.mode);
        assertEquals(0, c.hero.posX);
        // A restart point at y 48 plus the one 8 px fall that update applies in that same tick.
        assertEquals(48 + 8, c.hero.posY);
    }

    @Test
    public void rockTrackedIntoType12RaisesAlertedAndType13Drops() {
        GameCanvas c = flat(1, 11);
        // Opens a gap in the ground under column 3 and puts a type-12 letter in the bottom row
        // below, where the rock can fall.
        c.tiles[11][3] = ' ';
        c.tiles[12][0] = 'm';
        put(c, 'b', 3, 2);
        for (int i = 0; i < 20 && !c.alerted; i++) {
            frames(c, 1);
        }
        assertTrue(c.alerted);
        Enemy e = put(c, 'n', 6, 5);
        c.paint(screen.getGraphics());
        // Spawned on row 5 it would sit at 6 * 24 - 24 = 120; the test expects it 18 px lower.
        assertEquals(120 + 18, e.posY);
    }

    @Test
    public void enemyMeetingGroundLeavesAndComesAgain() {
        GameCanvas c = flat(1, 11);
        Enemy e = put(c, 'b', 5, 5);
        for (int i = 0; i < 20 && c.enemies.contains(e); i++) {
            frames(c, 1);
        }
        assertFalse(c.enemies.contains(e));
        // The test expects the letter written back in its cell, so the next tick spawns it again
        // at its first height, 120.
        assertEquals('b', c.tiles[5][5]);
        c.tick();
        assertEquals(120, ((Enemy) c.enemies.lastElement()).posY);
    }

    @Test
    public void lifeAtZeroLoadsTheLevelAgain() {
        GameCanvas c = game();
        press(c, Canvas.RIGHT);
        frames(c, 40);
        c.life = 0;
        c.keys = 0;
        // Life at 0 makes this tick reload the level before anything else moves.
        c.tick();
        assertEquals(100, c.life);
        assertEquals(0, c.scrollX);
        assertEquals(24, c.hero.posX);
    }

    @Test
    public void isFreeSeesSolidCellsOnly() {
        GameCanvas c = flat(1, 11);
        assertTrue(c.isFree(0, 216, 48, 24));
        // One pixel lower the box reaches 265, so row 11's ground, from 264, is inside.
        assertFalse(c.isFree(0, 217, 48, 24));
        c.tiles[10][3] = '&';
        // x 50 with width 24 covers columns 2 and 3.
        assertFalse(c.isFree(50, 216, 48, 24));
        c.tiles[10][3] = 'e';
        assertTrue("enemy letters are free", c.isFree(50, 216, 48, 24));
        c.tiles[10][3] = '#';
        c.scrollX = 48;
        // 24 + 48 = 72 is column 3, which is now solid.
        assertFalse("screen x plus scrollX", c.isFree(24, 216, 48, 24));
        assertTrue("outside the map", c.isFree(-200, 0, 300, 24));
        // 2048 is past the map's 40 columns, so no cell is checked.
        assertTrue(c.isFree(2000, 250, 48, 24));
    }

    @Test
    public void mathHelpers() {
        boolean zero = false, one = false;
        for (int i = 0; i < 200; i++) {
            // Both ends are included, so 0 and 1 must each come up.
            int n = GameCanvas.randomInt(0, 1);
            assertTrue(n == 0 || n == 1);
            zero |= n == 0;
            one |= n == 1;
        }
        assertTrue(zero && one);
        assertEquals(256, GameCanvas.sin(30));
        assertEquals(512, GameCanvas.sin(90));
        assertEquals(0, GameCanvas.cos(90));
        // cos 45 is about 0.7071; times 512 is 362.04, rounded to 362.
        assertEquals(362, GameCanvas.cos(45));
        assertTrue(GameCanvas.overlaps(0, 0, 10, 10, 9, 9, 5, 5));
        // The comparisons are strict, so boxes that only share an edge do not overlap.
        assertFalse("touching", GameCanvas.overlaps(0, 0, 10, 10, 10, 0, 5, 5));
        assertFalse(GameCanvas.overlaps(0, 0, 10, 10, 0, 20, 5, 5));
    }

    // A moving effect (a shot) on the canvas, or null.
    static Effect shot(GameCanvas c) {
        // Still effects (speed 0) are skipped.
        for (int i = 0; i < c.effects.size(); i++) {
            Effect f = (Effect) c.effects.elementAt(i);
            if (f.speedX != 0 || f.speedY != 0) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void walkingOffTheRightEndLoadsTheNextLevel() {
        GameCanvas c = game();
        // The view is at its last screen, so it cannot scroll; the hero walks 4 px a tick until
        // posX + scrollX reaches levelWidth and sets mode 10.
        c.scrollX = GameCanvas.levelWidth - 176;
        c.hero.posX = 140;
        c.hero.posY = 216;
        press(c, Canvas.RIGHT);
        for (int i = 0; i < 30 && GameCanvas.level == 1; i++) {
            frames(c, 1);
        }
        // The next tick after mode 10 loads level 1 % 6 + 1 = 2.
        assertEquals(2, GameCanvas.level);
        assertEquals(56 * 24, GameCanvas.levelWidth);
        assertEquals(0, c.scrollX);
        // The test expects level 2's loadImages to leave slot 0 empty and fill slot 1.
        assertNull(Enemy.images[0]);
        assertNotNull(Enemy.images[1]);
    }

    @Test
    public void everyTypeStandsInALevelThatLoadsItsSlot() {
        GameCanvas c = game();
        boolean[] seen = new boolean[25];
        for (int level = 1; level <= 6; level++) {
            GameCanvas.level = level;
            c.loadLevel();
            for (int r = 0; r < c.tiles.length; r++) {
                for (int col = 0; col < c.tiles[r].length; col++) {
                    char ch = c.tiles[r][col];
                    if (ch >= 'a' && ch <= 'y') {
                        assertNotNull("level " + level + " " + ch, Enemy.images[GameCanvas.TYPES[ch - 'a'][3]]);
                        seen[ch - 'a'] = true;
                    }
                }
            }
        }
        for (int t = 0; t < 25; t++) {
            // Every type except 11 must appear in some level, and 11 in none.
            assertEquals("type " + t, t != 11, seen[t]);
        }
    }

    @Test
    public void swimmersDriftLeftAndAStrikeKillsEach() {
        char[] letters = {'f', 'g', 'i', 'h', 'j', 'k', 'u', 'v'};
        for (int i = 0; i < letters.length; i++) {
            // Letters j and k belong on level 3, the rest on level 2, both with ground on row 6.
            GameCanvas c = flat(letters[i] == 'j' || letters[i] == 'k' ? 3 : 2, 6);
            if (i < 3) {
                Enemy e = put(c, letters[i], 5, 3);
                frames(c, 10);
                // Spawned at column 5 (120); ten frames at 2 px each leave it at 100.
                assertEquals("drifts 2 px an update", 120 - 20, e.posX);
                continue;
            }
            // The other letters spawn in the strike box and die on the first paint after the
            // strike.
            c.tiles[5][2] = letters[i];
            press(c, Canvas.FIRE);
            c.tick();
            Enemy e = (Enemy) c.enemies.lastElement();
            assertTrue(e.dying);
            c.paint(screen.getGraphics());
            assertFalse("" + letters[i], c.enemies.contains(e));
        }
    }

    @Test
    public void jellyfishSteersAtTheHeroAndTurnsAtTheEdge() {
        GameCanvas c = flat(2, 6);
        Enemy e = put(c, 'h', 3, 2);
        frames(c, 4);
        // Spawned on row 2 at y 24, it must move down toward the hero on the ground.
        assertTrue("steers down at the hero", e.posY > 24);
        for (int i = 0; i < 20 && e.direction == -1; i++) {
            frames(c, 1);
        }
        assertEquals(1, e.direction);
        assertTrue(e.posX < 0);
    }

    @Test
    public void riserCosts15OnceAndStingersCost1() {
        char[] letters = {'d', 'u', 'v'};
        // 'd' costs 15 and the stingers 1 each on the first contact.
        int[] lifeAfter = {85, 99, 99};
        for (int i = 0; i < letters.length; i++) {
            GameCanvas c = flat(2, 6);
            put(c, letters[i], 1, 4);
            frames(c, 1);
            assertEquals(lifeAfter[i], c.life);
        }
        GameCanvas c = flat(2, 6);
        put(c, 'd', 1, 4);
        // Thirty frames is past the 20-tick hurt cooldown, so an unchanged 85 shows 'd' charges
        // only once.
        frames(c, 30);
        assertEquals(85, c.life);
    }

    @Test
    public void boxFiresWhileClosingIn() {
        GameCanvas c = flat(3, 6);
        c.hero.posX = 0;
        Enemy e = put(c, 'j', 4, 0);
        int y = e.posY;
        for (int i = 0; i < 30 && shot(c) == null; i++) {
            frames(c, 1);
        }
        assertNotNull(shot(c));
        assertTrue(e.posY > y);
    }

    @Test
    public void hiddenMonsterShowsItselfFiresAndKillsOnContact() {
        GameCanvas c = flat(3, 6);
        Enemy e = put(c, 'k', 5, 3);
        // After five frames it is still hidden and unmoved at column 5; the sixth reveals it.
        frames(c, 5);
        assertFalse(GameCanvas.hiddenRevealed);
        assertEquals(120, e.posX);
        frames(c, 1);
        assertTrue(GameCanvas.hiddenRevealed);
        for (int i = 0; i < 60 && shot(c) == null; i++) {
            c.tick();
            // Keeping the hero hurt skips contact, so the level is not reset while waiting for a
            // shot.
            c.hero.hurt = true; // no contact yet, to see it fire
            c.paint(screen.getGraphics());
        }
        assertEquals(25, shot(c).speedX);
        assertTrue("closes in", e.posX < 120);
        c.hero.hurt = false;
        c.hero.posX = e.posX;
        c.hero.posY = e.posY;
        // Paint alone applies contact, which is expected to drop life to 0; the following tick
        // then reloads the level.
        c.paint(screen.getGraphics());
        assertEquals(0, c.life);
        c.tick();
        assertEquals("the level starts again", 100, c.life);
        assertEquals(24, c.hero.posX);
    }

    @Test
    public void type22WalksSwingsShootsAndDiesOfItsHits() {
        GameCanvas c = flat(4, 11);
        Enemy e = put(c, 'w', 5, 10);
        boolean swing = false, fire = false;
        for (int i = 0; i < 600 && !(swing && fire); i++) {
            frames(c, 1);
            // Life is refilled each frame so damage never reaches 0 and reloads the level
            // mid-test.
            c.life = 100;
            swing |= e.state == 3;
            fire |= e.state == 4;
        }
        assertTrue(e.posX < 120);
        assertTrue(swing && fire);
        // Facing right, the strike box starts at e.posX + 12, over the enemy.
        c.hero.posX = e.posX - 12;
        int x = e.posX;
        press(c, Canvas.FIRE);
        frames(c, 1);
        assertEquals(1, e.hits);
        assertEquals("knocked back", x + 2, e.posX);
        for (int i = 0; i < 100 && c.enemies.contains(e); i++) {
            frames(c, 1);
            c.life = 100;
        }
        // The loop keeps FIRE held, so strikes repeat until the hits reach its health and it is
        // removed.
        assertTrue(e.hits >= e.health);
        assertFalse(c.enemies.contains(e));
    }

    @Test
    public void type23SwaysPushesTheHeroBackAndDiesToAStrike() {
        GameCanvas c = flat(4, 11);
        Enemy e = put(c, 'x', 5, 10);
        // Sways 6 px either side of where it spawned.
        assertWalks(c, e, 40, 6);
        int x = e.posX;
        c.hero.posX = x;
        c.paint(screen.getGraphics());
        // Contact pushes the hero 48 px to the left.
        assertEquals(x - 48, c.hero.posX);
        // From 44 px left the strike box starts at e.posX - 20 and reaches it.
        c.hero.posX = e.posX - 44;
        press(c, Canvas.FIRE);
        c.tick();
        assertTrue(e.dying);
        c.paint(screen.getGraphics());
        assertFalse(c.enemies.contains(e));
    }

    @Test
    public void commandoPatrolsAndFiresAt30Or60Or90Degrees() {
        // Hero positions left of a commando in column 5 (x 120); each gets its own vertical shot
        // speed, -12, -20 and -24.
        int[] heroX = {24, 60, 96};
        int[] speedY = {-12, -20, -24};
        for (int i = 0; i < 3; i++) {
            GameCanvas c = flat(5, 11);
            if (i == 2) {
                // A block beside the commando's top puts the hero above it.
                c.tiles[8][4] = '#';
                c.hero.posY = 144;
            }
            c.hero.posX = heroX[i];
            put(c, 'p', 5, 10);
            for (int n = 0; n < 20 && shot(c) == null; n++) {
                frames(c, 1);
            }
            assertEquals(speedY[i], shot(c).speedY);
        }
        GameCanvas c = flat(5, 11);
        Enemy e = put(c, 'p', 7, 10);
        frames(c, 4);
        // Placed at column 7 (168) with the hero out of reach, it moves 12 px left in four frames.
        assertEquals("out of reach it patrols", 168 - 12, e.posX);
    }

    @Test
    public void planesShootAsTheyDriftAnd18CrashesWhenStruck() {
        char[] letters = {'r', 's'};
        for (int i = 0; i < 2; i++) {
            GameCanvas c = flat(5, 11);
            c.hero.hurt = true; // no contact cost, to see the shot
            Enemy e = put(c, letters[i], 5, 10);
            for (int n = 0; n < 10 && shot(c) == null; n++) {
                frames(c, 1);
            }
            assertNotNull(shot(c));
            assertTrue(e.posX < 120);
        }
        GameCanvas c = flat(5, 11);
        c.tiles[10][2] = 's';
        press(c, Canvas.FIRE);
        c.tick();
        Enemy e = (Enemy) c.enemies.lastElement();
        frames(c, 3);
        assertTrue(e.dying);
        // A type-18 plane on row 10 spawns at y 216; the test expects it below 228 after three
        // frames.
        assertTrue("falls", e.posY > 216 + 12);
    }

    @Test
    public void turretFiresDiesToADashAndLeavesAnAmpersand() {
        GameCanvas c = flat(5, 11);
        c.hero.hurt = true;
        Enemy e = put(c, 't', 5, 10);
        for (int n = 0; n < 15 && shot(c) == null; n++) {
            frames(c, 1);
        }
        assertNotNull(shot(c));
        // Puts the hero 8 px left of the turret, facing it, so the dash runs into it.
        c.hero.posX = e.posX - 8;
        c.hero.facing = 1;
        press(c, Canvas.GAME_B);
        frames(c, 2);
        assertEquals(100, c.score);
        assertFalse(c.enemies.contains(e));
        // The test expects a solid '&' left in the ground cell under the turret.
        assertEquals('&', c.tiles[11][5]);
    }

    @Test
    public void bossWalksInOnLevel5StopsWithin144AndShowsItsHurtFrame() throws Exception {
        GameCanvas c = flat(5, 11);
        c.hero.posX = 0;
        Enemy e = put(c, 'y', 7, 10);
        frames(c, 30);
        int x = e.posX;
        frames(c, 5);
        assertEquals(x, e.posX);
        // The test expects the boss to have stopped within 144 px of the hero and inside the 176
        // px screen.
        assertTrue(e.distX < 144 && x < 168);
        // A strike shows state 4's frame, drawn from the hurt image, on a screen tall enough.
        c.hero.posX = e.posX - 24;
        c.hero.facing = 1;
        press(c, Canvas.FIRE);
        c.tick();
        assertEquals(4, e.state);
        // A 240 by 320 target so the 72 by 96 boss is drawn whole.
        Image tall = Image.createImage(240, 320);
        c.paint(tall.getGraphics());
        int[] seen = new int[1], hurt = new int[1];
        // The pixel 24 px into the drawn boss must match the same pixel of the hurt image.
        tall.getRGB(seen, 0, 1, e.posX + 24, e.posY + 24, 1, 1);
        Image.createImage("/tiberius_2.png").getRGB(hurt, 0, 1, 24, 24, 1, 1);
        assertEquals(hurt[0], seen[0]);
    }

    @Test
    public void bossFightStrikesTakeHealthAndItsDeathLoadsTheNextLevel() {
        GameCanvas c = flat(6, 11);
        Enemy e = put(c, 'y', 5, 10);
        frames(c, 3);
        assertTrue("walks in", e.posX < 120);
        for (int i = 0; i < 300 && c.life == 100; i++) {
            frames(c, 1);
        }
        // A swing is expected to cost 10.
        assertEquals("a swing", 90, c.life);
        for (int i = 0; i < 60 && e.state != 5; i++) {
            byte health = e.health;
            c.hero.posX = e.posX - 24;
            c.hero.facing = 1;
            press(c, Canvas.FIRE);
            c.tick();
            // With FIRE held the strike lands on steps 1 and 4; only step-1 ticks are compared.
            if (c.hero.actionStep == 1) {
                assertEquals("one health a strike", health - 1, e.health);
            }
            c.paint(screen.getGraphics());
            // Refilled so the boss's swings cannot reload the level.
            c.life = 100;
        }
        assertEquals(0, e.health);
        frames(c, 6);
        byte frame = e.frame;
        c.hero.posX = e.posX - 24;
        c.keys = 0;
        frames(c, 1);
        press(c, Canvas.FIRE);
        c.tick();
        assertEquals("a strike leaves state 5 alone", 5, e.state);
        // In state 5 the strike leaves the state alone and the frame keeps going.
        assertTrue(e.frame >= frame);
        for (int i = 0; i < 40 && c.mode != 10; i++) {
            frames(c, 1);
        }
        c.tick();
        // The boss's death should set mode 10, and the next tick loads level 6 % 6 + 1 = 1.
        assertEquals(1, GameCanvas.level);
    }
}
