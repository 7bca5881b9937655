import javax.microedition.lcdui.Graphics;

/**
 * A shot (moving) or an explosion, spark or bonus (still) that an enemy leaves on the canvas.
 */
public final class Effect {

    private GameCanvas canvas;
    public int posX, posY;
    public int width, height;
    public int speedX, speedY;
    public boolean dead;
    private int timer;

    /**
     * type, flag, arg1 and arg2 are unused: every effect is drawn as a plain box, and every caller
     * passes false, 0, 0 for the last three.
     */
    public Effect(int x, int y, int w, int h, int speedX, int speedY, boolean flag, int type, int arg1, int arg2,
            GameCanvas canvas) {
        this.canvas = canvas;
        posX = x;
        posY = y;
        width = w;
        height = h;
        this.speedX = speedX;
        this.speedY = speedY;
    }

    /**
     * Moves one frame and draws. A shot hurts the hero once and ends; it also ends off the
     * screen or in a solid cell. A still effect ends after a few frames.
     */
    public void draw(Graphics g) {
        if (speedX != 0 || speedY != 0) {
            posX += speedX;
            posY += speedY;
            Hero hero = canvas.hero;
            if (!hero.hurt && GameCanvas.overlaps(hero.posX, hero.posY, hero.width, hero.height, posX, posY, width, height)) {
                canvas.life -= 5;
                hero.hurt = true;
                dead = true;
            } else if (posX + width < 0 || posX > canvas.getWidth() || posY + height < 0
                    || !canvas.isFree(posX, posY, height, width)) {
                // No shot flies down, so the top and the sides are the edges it can leave by.
                dead = true;
            }
        } else if (++timer > 5) {
            dead = true;
        }
        g.setColor(0xffff00);
        g.fillRect(posX, posY, Math.max(width, 8), Math.max(height, 8));
    }
}
