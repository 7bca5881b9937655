import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameCanvas extends Canvas implements Runnable {

    /**
     * Per enemy type: width, height, health, image slot and spriteBase. Width and height are
     * those of the sprite set, but type 12's strip is 240 wide. There is no type 11.
     */
    static final int[][] TYPES = {
        {48, 48, 1, 0, 1}, {24, 24, 1, 4, 0}, {48, 48, 1, 4, 1}, {24, 24, 1, 2, 0}, {48, 48, 1, 0, 1},
        {48, 48, 1, 1, 1}, {24, 24, 1, 2, 0}, {48, 48, 1, 7, 1}, {24, 24, 1, 1, 0}, {48, 48, 1, 1, 1},
        {72, 96, 1, 3, 2}, {24, 24, 1, 0, 0}, {240, 24, 1, 0, 0}, {24, 24, 1, 4, 0}, {48, 48, 1, 4, 1},
        {48, 48, 1, 5, 1}, {24, 24, 1, 4, 0}, {48, 48, 1, 6, 1}, {48, 48, 1, 4, 1}, {48, 48, 1, 5, 1},
        {24, 24, 1, 7, 0}, {24, 24, 1, 2, 0}, {48, 48, 5, 7, 1}, {72, 96, 1, 6, 2}, {48, 48, 5, 1, 1}
    };
    static final int CELL = 24;

    public static int level = 1;
    public static int screenBottom;
    public static int levelWidth;
    public static boolean hiddenRevealed;
    public static boolean boxOpen;
    public static Image spriteSheet;
    /**
     * Frame tables: four ints a frame (x, y, w, h) and two a frame (dx, dy). The placeholder
     * art has three sprite sets of 23 frames, each frame the whole 24x24, 48x48 or 72x96 at the
     * image's top left, and no offsets.
     */
    public static int[] frameRects = new int[69 * 4];
    public static int[] offsetsRight = new int[69 * 2];
    public static int[] offsetsLeft = new int[69 * 2];
    public static int[] frameBase = {0, 23, 46};
    private static Random random = new Random();

    static {
        int[] sizes = {24, 24, 48, 48, 72, 96};
        for (int i = 0; i < 69; i++) {
            frameRects[(i << 2) + 2] = sizes[(i / 23) << 1];
            frameRects[(i << 2) + 3] = sizes[((i / 23) << 1) + 1];
        }
    }

    public Hero hero;
    public int life, score;
    public char[][] tiles;
    public int scrollX;
    public boolean scrolling;
    public int probeX, probeY;
    public boolean alerted;
    public int mode, restartX, restartY;
    public Vector enemies = new Vector();
    public Vector effects = new Vector();
    /**
     * Game actions held, one bit each (1 << action).
     */
    public int keys;

    public GameCanvas() {
        try {
            if (spriteSheet == null) {
                spriteSheet = Image.createImage("/sprites.png");
            }
        } catch (IOException e) {
            System.out.println("Error in sprite sheet :" + e.toString());
        }
        level = 1;
        loadLevel();
    }

    // Uniform, both ends included. A drifter far off the left edge passes its ends the other way
    // round.
    public static int randomInt(int min, int max) {
        return Math.min(min, max) + random.nextInt(Math.abs(max - min) + 1);
    }

    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    // Whole degrees, times 512 and rounded: callers shift right by 9.
    public static int sin(int deg) {
        return (int) Math.floor(Math.sin(Math.toRadians(deg)) * 512 + 0.5);
    }

    public static int cos(int deg) {
        return (int) Math.floor(Math.cos(Math.toRadians(deg)) * 512 + 0.5);
    }

    public static void drawPart(Graphics g, int x, int y, Image img, int sx, int sy, int w, int h) {
        g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, 0);
    }

    // Every map char but ' ' and the enemy letters is solid.
    private static boolean isSolid(char ch) {
        return ch != ' ' && (ch < 'a' || ch > 'y');
    }

    /**
     * True when no solid map cell lies under the box. x is on the screen; cells outside the map
     * are free.
     */
    public boolean isFree(int x, int y, int h, int w) {
        x += scrollX;
        for (int r = Math.max(0, y / CELL); r * CELL < y + h && r < tiles.length; r++) {
            for (int c = Math.max(0, x / CELL); c * CELL < x + w && c < tiles[r].length; c++) {
                if (isSolid(tiles[r][c])) {
                    return false;
                }
            }
        }
        return true;
    }

    public void trackEnemy(Enemy e) {
        probeX = e.posX;
        probeY = e.posY;
    }

    public void spawn(Effect effect) {
        effects.addElement(effect);
    }

    public void addEffect(Effect effect) {
        spawn(effect);
    }

    public void setMode(int m) {
        mode = m;
    }

    /**
     * Reads /levelN.txt for the current level, one map row a line, and starts it afresh.
     */
    public void loadLevel() {
        Vector rows = new Vector();
        int cols = 0;
        try {
            InputStream in = getClass().getResourceAsStream("/level" + level + ".txt");
            StringBuffer line = new StringBuffer();
            for (int c = in.read(); ; c = in.read()) {
                if (c == '\n' || c == -1) {
                    if (c == '\n' || line.length() > 0) {
                        rows.addElement(line.toString());
                        cols = Math.max(cols, line.length());
                    }
                    if (c == -1) {
                        break;
                    }
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            in.close();
        } catch (IOException e) {
            System.out.println("Error in level loading :" + e.toString());
        }
        tiles = new char[rows.size()][cols];
        for (int r = 0; r < tiles.length; r++) {
            String s = (String) rows.elementAt(r);
            for (int c = 0; c < cols; c++) {
                tiles[r][c] = c < s.length() ? s.charAt(c) : ' ';
            }
        }
        levelWidth = cols * CELL;
        hiddenRevealed = false;
        life = 100;
        scrollX = 0;
        alerted = false;
        mode = 3;
        enemies.removeAllElements();
        effects.removeAllElements();
        hero = new Hero(this, CELL, 0);
        Enemy.loadImages();
    }

    /**
     * One tick of the game, about every 50 ms.
     */
    public void tick() {
        screenBottom = getHeight();
        if (life <= 0) {
            loadLevel();
        }
        if (mode == 9) {
            hero.posX = restartX;
            hero.posY = restartY;
            mode = 3;
        }
        if (mode == 10) {
            level = level % 6 + 1;
            loadLevel();
        }
        int oldX = hero.posX;
        hero.update(keys);
        // The view follows a hero right of the middle while the map goes on; no scrolling back.
        int step = hero.posX - oldX;
        scrolling = step > 0 && hero.posX > getWidth() / 2 && scrollX + getWidth() < levelWidth;
        if (scrolling) {
            scrollX += step;
            hero.posX -= step;
            for (int i = 0; i < enemies.size(); i++) {
                ((Enemy) enemies.elementAt(i)).posX -= step;
            }
            for (int i = 0; i < effects.size(); i++) {
                ((Effect) effects.elementAt(i)).posX -= step;
            }
        }
        if (hero.posX + scrollX >= levelWidth) {
            mode = 10;
        }
        // Enemy letters in view become enemies, bottom on their cell's bottom.
        for (int c = scrollX / CELL; c <= (scrollX + getWidth()) / CELL && c < tiles[0].length; c++) {
            for (int r = 0; r < tiles.length; r++) {
                char ch = tiles[r][c];
                if (ch >= 'a' && ch <= 'y') {
                    int[] t = TYPES[ch - 'a'];
                    enemies.addElement(new Enemy(c * CELL - scrollX, (r + 1) * CELL - t[1], t[0], t[1], -1, t[2], ch - 'a', t[3], t[4],
                            this, c, r, ch));
                    tiles[r][c] = ' ';
                }
            }
        }
        // A strike lands on the ticks type 22 counts, on the enemies in a hero-sized box in front.
        if ((hero.action == 34 && (hero.actionStep == 1 || hero.actionStep == 4)) || (hero.action == 35 && hero.actionStep == 3)) {
            int x = hero.posX + hero.facing * hero.width;
            for (int i = 0; i < enemies.size(); i++) {
                Enemy e = (Enemy) enemies.elementAt(i);
                if (overlaps(x, hero.posY, hero.width, hero.height, e.posX, e.posY, e.width, e.height)) {
                    if (e.type == 24) {
                        if (e.state != 5) {
                            e.setState((byte) 4);
                        }
                    } else if (e.type != 14 && e.type != 19 && e.type != 22) {
                        // 14 and 19 die to a dash, 22 counts its own hits.
                        e.dying = true;
                    }
                }
            }
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0x4070b0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x806030);
        for (int r = 0; r < tiles.length; r++) {
            for (int c = scrollX / CELL; c <= (scrollX + getWidth()) / CELL && c < tiles[r].length; c++) {
                if (isSolid(tiles[r][c])) {
                    g.fillRect(c * CELL - scrollX, r * CELL, CELL, CELL);
                }
            }
        }
        for (int i = 0; i < enemies.size(); i++) {
            ((Enemy) enemies.elementAt(i)).draw(g);
        }
        for (int i = enemies.size() - 1; i >= 0; i--) {
            if (((Enemy) enemies.elementAt(i)).dead) {
                enemies.removeElementAt(i);
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            ((Effect) effects.elementAt(i)).draw(g);
        }
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (((Effect) effects.elementAt(i)).dead) {
                effects.removeElementAt(i);
            }
        }
        hero.draw(g);
        g.setColor(0xffffff);
        g.drawString("Life " + life + "  Score " + score + "  Level " + level, 2, 2, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
        keys |= 1 << getGameAction(keyCode);
    }

    protected void keyReleased(int keyCode) {
        keys &= ~(1 << getGameAction(keyCode));
    }

    public void run() {
        while (true) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            long wait = 50 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
