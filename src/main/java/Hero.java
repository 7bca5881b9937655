import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Hero {

    private GameCanvas canvas;
    public int posX, posY;
    public int width = 24, height = 48;
    /**
     * True once hurt. Enemies leave the hero alone until update clears it again.
     */
    public boolean hurt;
    /**
     * Read by type 3 only; nothing writes it.
     */
    public boolean state;
    /**
     * What the hero is doing: 0 standing, 1 walking, 6 and 7 dashing (alternating each tick), 30
     * crouching, 34 strike, 35 kick.
     */
    public int action;
    /**
     * Facing, -1 or 1.
     */
    public int facing = 1;
    /**
     * Step of the strike (1 to 4) or of the kick (1 to 3).
     */
    public int actionStep;
    public int type;
    private int hurtTimer;

    public Hero(GameCanvas canvas, int x, int y) {
        this.canvas = canvas;
        posX = x;
        posY = y;
    }

    /**
     * Pushed back one walking step against its facing, left standing.
     */
    public void hitWhileHeroStands() {
        posX -= 4 * facing;
        action = 0;
    }

    /**
     * One tick: acts on the game actions held (one bit each in keys), then falls while the
     * cells under it are free.
     */
    public void update(int keys) {
        // About a second (20 ticks) after a hurt, enemies may hurt again.
        if (hurt && ++hurtTimer > 20) {
            hurt = false;
        }
        if (!hurt) {
            hurtTimer = 0;
        }
        if ((action == 34 && actionStep < 4) || (action == 35 && actionStep < 3)) {
            // A strike or kick runs its steps before any other key counts.
            actionStep++;
        } else if ((keys & (1 << Canvas.FIRE)) != 0) {
            action = 34;
            actionStep = 1;
        } else if ((keys & (1 << Canvas.GAME_A)) != 0) {
            action = 35;
            actionStep = 1;
        } else if ((keys & (1 << Canvas.DOWN)) != 0) {
            action = 30;
        } else if ((keys & (1 << Canvas.GAME_B)) != 0) {
            action = action == 6 ? 7 : 6;
            move(8);
        } else if ((keys & (1 << Canvas.LEFT)) != 0) {
            facing = -1;
            action = 1;
            move(4);
        } else if ((keys & (1 << Canvas.RIGHT)) != 0) {
            facing = 1;
            action = 1;
            move(4);
        } else {
            action = 0;
        }
        if (canvas.isFree(posX, posY + 8, height, width)) {
            posY += 8;
        }
    }

    // Steps along facing unless a solid cell or the screen's left edge is in the way.
    private void move(int step) {
        int x = posX + step * facing;
        if (x >= 0 && canvas.isFree(x, posY, height, width)) {
            posX = x;
        }
    }

    public void draw(Graphics g) {
        g.setColor(0x20c020);
        g.fillRect(posX, posY, width, height);
    }
}
