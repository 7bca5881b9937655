import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Hero {

    private GameCanvas canvas;
    public int posX, posY;
    public int width = 24, height = 48;
    /**
     * True once hurt. Enemies leave the hero alone until update clears it again.
     */
    public boolean phase;
    /**
     * Read by type 3 only; nothing writes it.
     */
    public boolean state;
    /**
     * What the hero is doing: 0 standing, 1 walking, 6 and 7 dashing (alternating each tick), 30
     * crouching, 34 strike, 35 kick.
     */
    public int speedX;
    /**
     * Facing, -1 or 1.
     */
    public int distX = 1;
    /**
     * Step of the strike (1 to 4) or of the kick (1 to 3).
     */
    public int distY;
    public int type;
    private int phaseTimer;

    public Hero(GameCanvas canvas, int x, int y) {
        this.canvas = canvas;
        posX = x;
        posY = y;
    }

    /**
     * Pushed back one walking step against its facing, left standing.
     */
    public void hitWhileHeroStands() {
        posX -= 4 * distX;
        speedX = 0;
    }

    /**
     * One tick: acts on the game actions held (one bit each in keys), then falls while the
     * cells under it are free.
     */
    public void update(int keys) {
        // About a second (20 ticks) after a hurt, enemies may hurt again.
        if (phase && ++phaseTimer > 20) {
            phase = false;
        }
        if (!phase) {
            phaseTimer = 0;
        }
        if ((speedX == 34 && distY < 4) || (speedX == 35 && distY < 3)) {
            // A strike or kick runs its steps before any other key counts.
            distY++;
        } else if ((keys & (1 << Canvas.FIRE)) != 0) {
            speedX = 34;
            distY = 1;
        } else if ((keys & (1 << Canvas.GAME_A)) != 0) {
            speedX = 35;
            distY = 1;
        } else if ((keys & (1 << Canvas.DOWN)) != 0) {
            speedX = 30;
        } else if ((keys & (1 << Canvas.GAME_B)) != 0) {
            speedX = speedX == 6 ? 7 : 6;
            move(8);
        } else if ((keys & (1 << Canvas.LEFT)) != 0) {
            distX = -1;
            speedX = 1;
            move(4);
        } else if ((keys & (1 << Canvas.RIGHT)) != 0) {
            distX = 1;
            speedX = 1;
            move(4);
        } else {
            speedX = 0;
        }
        if (canvas.isFree(posX, posY + 8, height, width)) {
            posY += 8;
        }
    }

    // Steps along distX unless a solid cell or the screen's left edge is in the way.
    private void move(int step) {
        int x = posX + step * distX;
        if (x >= 0 && canvas.isFree(x, posY, height, width)) {
            posX = x;
        }
    }

    public void draw(Graphics g) {
        g.setColor(0x20c020);
        g.fillRect(posX, posY, width, height);
    }
}
