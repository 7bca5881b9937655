import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameCanvasTest {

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
        GameCanvas c = new GameCanvas();
        c.setFullScreenMode(true);
        return c;
    }

    // The game on a level, with a plain map: ground in row 11, nothing else.
    static GameCanvas flat(int level) {
        GameCanvas c = game();
        GameCanvas.level = level;
        c.loadLevel();
        c.tiles = new char[13][40];
        for (int r = 0; r < 13; r++) {
            for (int col = 0; col < 40; col++) {
                c.tiles[r][col] = r == 11 ? '#' : ' ';
            }
        }
        c.hero.posX = 24;
        c.hero.posY = 216;
        return c;
    }

    // Writes a letter into the map; the next tick makes it an enemy.
    static Enemy put(GameCanvas c, char ch, int col, int row) {
        c.tiles[row][col] = ch;
        c.tick();
        return (Enemy) c.enemies.lastElement();
    }

    static void frames(GameCanvas c, int n) {
        for (int i = 0; i < n; i++) {
            c.tick();
            c.paint(screen.getGraphics());
        }
    }

    static void press(GameCanvas c, int action) {
        c.keys = 0;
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
        assertEquals("fell onto the ground", 216, c.hero.posY);
        press(c, Canvas.RIGHT);
        frames(c, 40);
        assertTrue(c.scrollX > 0);
        assertEquals(1, c.hero.speedX);
        press(c, Canvas.DOWN);
        frames(c, 1);
        assertEquals(30, c.hero.speedX);
        press(c, Canvas.FIRE);
        frames(c, 1);
        assertEquals(34, c.hero.speedX);
        frames(c, 3);
        assertEquals(4, c.hero.distY);
        press(c, Canvas.GAME_A);
        frames(c, 1);
        assertEquals(35, c.hero.speedX);
        frames(c, 2);
        press(c, Canvas.GAME_B);
        int x = c.hero.posX + c.scrollX;
        frames(c, 1);
        assertEquals(6, c.hero.speedX);
        frames(c, 1);
        assertEquals(7, c.hero.speedX);
        assertEquals(x + 16, c.hero.posX + c.scrollX);
    }

    @Test
    public void patrollerWalksItsOwn48ThenFacesAndShoots() {
        GameCanvas c = flat(1);
        c.hero.posY = 100000; // far below: out of its reach
        Enemy e = put(c, 'e', 4, 10);
        int min = e.posX, max = e.posX;
        for (int i = 0; i < 120; i++) {
            frames(c, 1);
            min = Math.min(min, e.posX);
            max = Math.max(max, e.posX);
        }
        assertEquals(96 - 48, min);
        assertEquals(96 + 48, max);
        c = flat(1);
        e = put(c, 'e', 4, 10);
        c.hero.posX = e.posX - 60;
        frames(c, 20);
        assertEquals(-1, e.direction);
        assertEquals("its shot costs 5", 95, c.life);
    }

    @Test
    public void twoPatrollersTurnAndFaceEachOnItsOwn() {
        GameCanvas c = flat(1);
        c.hero.posY = 100000;
        Enemy first = put(c, 'e', 2, 10);
        frames(c, 10);
        Enemy second = put(c, 'e', 6, 10);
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
            GameCanvas c = flat(1);
            put(c, letters[i], 1, 10);
            frames(c, 1);
            assertTrue(c.hero.phase);
            assertEquals(lifeAfter[i], c.life);
        }
    }

    @Test
    public void strikeSetsDyingOnTheEnemiesInReach() {
        char[] letters = {'e', 'q', 'n', 'b'};
        int[] rows = {10, 9, 9, 9};
        for (int i = 0; i < letters.length; i++) {
            GameCanvas c = flat(1);
            c.alerted = true;
            c.tiles[rows[i]][2] = letters[i];
            press(c, Canvas.FIRE);
            c.tick();
            Enemy e = (Enemy) c.enemies.lastElement();
            assertTrue(e.dying);
            c.keys = 0;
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
        GameCanvas c = flat(1);
        c.tiles[10][2] = 'o';
        c.tiles[10][5] = 'e';
        c.hero.posX = 112;
        c.hero.distX = 1;
        press(c, Canvas.FIRE);
        c.tick();
        assertFalse("14 dies to a dash only", ((Enemy) c.enemies.elementAt(0)).dying);
        assertTrue(((Enemy) c.enemies.elementAt(1)).dying);
        c.hero.distX = -1;
        c.tiles[10][6] = 'e';
        c.keys = 0;
        frames(c, 1);
        press(c, Canvas.FIRE);
        c.tick();
        assertFalse("behind the hero", ((Enemy) c.enemies.lastElement()).dying);
    }

    @Test
    public void dashKillsType14For100() {
        GameCanvas c = flat(1);
        c.hero.posX = 40;
        Enemy e = put(c, 'o', 2, 10);
        press(c, Canvas.GAME_B);
        frames(c, 2);
        assertEquals(100, c.score);
        assertFalse(c.enemies.contains(e));
    }

    @Test
    public void rockFallsHurtsAndComesBackAtTheTop() {
        GameCanvas c = flat(1);
        Enemy e = put(c, 'b', 1, 2);
        for (int i = 0; i < 20 && !c.hero.phase; i++) {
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
        for (int i = 0; i < 300 && c.mode != 9; i++) {
            frames(c, 1);
        }
        assertEquals(9, c.mode);
        c.keys = 0;
        c.tick();
        assertEquals(3, c.mode);
        assertEquals(0, c.hero.posX);
        assertEquals(48 + 8, c.hero.posY);
    }

    @Test
    public void rockTrackedIntoType12RaisesAlertedAndType13Drops() {
        GameCanvas c = flat(1);
        c.tiles[11][3] = ' ';
        c.tiles[12][0] = 'm';
        put(c, 'b', 3, 2);
        for (int i = 0; i < 20 && !c.alerted; i++) {
            frames(c, 1);
        }
        assertTrue(c.alerted);
        Enemy e = put(c, 'n', 6, 5);
        c.paint(screen.getGraphics());
        assertEquals(120 + 18, e.posY);
    }

    @Test
    public void enemyMeetingGroundLeavesAndComesAgain() {
        GameCanvas c = flat(1);
        Enemy e = put(c, 'b', 5, 5);
        for (int i = 0; i < 20 && c.enemies.contains(e); i++) {
            frames(c, 1);
        }
        assertFalse(c.enemies.contains(e));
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
        c.tick();
        assertEquals(100, c.life);
        assertEquals(0, c.scrollX);
        assertEquals(24, c.hero.posX);
    }

    @Test
    public void isFreeSeesSolidCellsOnly() {
        GameCanvas c = flat(1);
        assertTrue(c.isFree(0, 216, 48, 24));
        assertFalse(c.isFree(0, 217, 48, 24));
        c.tiles[10][3] = '&';
        assertFalse(c.isFree(50, 216, 48, 24));
        c.tiles[10][3] = 'e';
        assertTrue("enemy letters are free", c.isFree(50, 216, 48, 24));
        c.tiles[10][3] = '#';
        c.scrollX = 48;
        assertFalse("screen x plus scrollX", c.isFree(24, 216, 48, 24));
        assertTrue("outside the map", c.isFree(-200, 0, 300, 24));
        assertTrue(c.isFree(2000, 250, 48, 24));
    }

    @Test
    public void mathHelpers() {
        boolean zero = false, one = false;
        for (int i = 0; i < 200; i++) {
            int n = GameCanvas.randomInt(0, 1);
            assertTrue(n == 0 || n == 1);
            zero |= n == 0;
            one |= n == 1;
        }
        assertTrue(zero && one);
        assertEquals(256, GameCanvas.sin(30));
        assertEquals(512, GameCanvas.sin(90));
        assertEquals(0, GameCanvas.cos(90));
        assertEquals(362, GameCanvas.cos(45));
        assertTrue(GameCanvas.overlaps(0, 0, 10, 10, 9, 9, 5, 5));
        assertFalse("touching", GameCanvas.overlaps(0, 0, 10, 10, 10, 0, 5, 5));
        assertFalse(GameCanvas.overlaps(0, 0, 10, 10, 0, 20, 5, 5));
    }
}
