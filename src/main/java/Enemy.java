/*
 * Moves, animates and draws one enemy or hazard of a level. The canvas calls draw, which first
 * runs update for the behaviour chosen by type. draw then blits one cell of images[imageId], using
 * the rectangle in GameCanvas.frameRects at frameIndex, shifted by offsetsRight or offsetsLeft
 * according to direction. update reads and writes the shared canvas (hero position and hurt flag,
 * life, score, mode, alerted, tiles) and spawns Effect objects for shots, sparks and explosions.
 * setState and hitWhileHeroStands drive the state machine of type 24, and computeSpeed aims the
 * flying and homing types. loadImages must run for the current GameCanvas.level before any draw,
 * because every instance draws from the static images array it fills.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Each instance is one enemy. Its behaviour is fixed by type. Its picture comes from imageId,
 * spriteBase and frame, which update combines into frameIndex for draw.
 */
public final class Enemy {

    /**
     * Shared game canvas. update reads the hero through it, changes life, score, mode, alerted and
     * tiles, and hands new Effects to spawn or addEffect.
     */
    private GameCanvas canvas;
    /**
     * Position in the same coordinates as the hero. draw adds the offset of the current cell from
     * offsetsRight or offsetsLeft before blitting.
     */
    public int posX, posY;
    public int width, height;
    /**
     * Last measured gap to the hero. Most types set distX to this enemy's horizontal centre minus
     * the hero's, so distX > 0 means the hero is to the left, and distY to posY minus hero.posY.
     * Type 9 measures against a point 80 px right of the hero's centre. Type 10 measures from its
     * own right edge to hero.posX.
     */
    public int distX, distY;
    /**
     * This enemy's own facing, -1 or 1. Type 20 negates it on every update.
     */
    public byte direction;
    /**
     * Selects the branch of update. A value with no case, such as 11, only gets the flip,
     * frameIndex and isFree handling that follows the switch.
     */
    public byte type;
    /**
     * Once true, update no longer runs the isFree check for this enemy. Type 3 uses it to take
     * life only once.
     */
    public boolean dead;
    /**
     * Marks the death phase. Most types react on the next update by spawning an explosion Effect
     * and setting dead. Types 1, 13, 16, 18 and 22 play frames first. Types 0, 2, 3 and 12 never
     * read it.
     */
    public boolean dying;
    /**
     * Which way the ping-pong animations step frame. Its sense differs by type: types 0 and 2
     * count up while it is true, while types 4, 14, 15 and 22 count down while it is true.
     */
    public boolean reverse;
    /**
     * Horizontal distance walked since the patrol count began, in pixels. The walking branches
     * stop once |offsetX| reaches 48 (6 for type 23). Types 1 and 13 overwrite it with their
     * centre x while falling.
     */
    private int offsetX;
    /**
     * Counts waiting steps at a patrol end. It runs 1 to 6 and wraps to 0 on the seventh step, and
     * the enemy turns only on that wrap.
     */
    private int turnCount;
    /**
     * Holds the last random draw, used for type 22's move choice and type 18's heal chance.
     */
    private int roll;
    /**
     * Hit points. setState(4) lowers it and switches to state 5 at 0. Type 22 compares hits
     * against it instead of lowering it.
     */
    public byte health = 1;
    public byte hits;
    /**
     * Sub-state whose meaning depends on type. For type 24 it is the code last given to setState.
     * For type 22 it is its own 0 to 5 cycle, for the flyers 0 is idle and 1 is the attack
     * animation, and for type 10 1 is the arm attack.
     */
    public byte state = 0;
    /**
     * Index into images that draw uses. setState and type 22 switch it between sheets mid-fight.
     */
    private byte imageId;
    private byte flip;
    /**
     * Frame number within this enemy's sequence. The cell drawn is frameBase[spriteBase] + frame.
     */
    public byte frame;
    public byte phase;
    /**
     * General counter for each type. It is usually bumped each update and reset once it passes a
     * threshold n, giving one event every n + 1 updates. setState clears it.
     */
    public byte timer;
    /**
     * Cell index into frameRects (4 ints per cell) and the offset tables (2 ints per cell). It is
     * recomputed only at the end of update, so collision tests inside update use the cell drawn on
     * the previous frame, except where type 22 recomputes it first. Because it is a byte, a sum
     * above 127 wraps negative.
     */
    private byte frameIndex;
    /**
     * Velocity per update for the flying and homing types. computeSpeed writes it in steps of 0 to
     * 4 times its spd factor.
     */
    public byte speedX, speedY;
    public byte spriteBase;
    /**
     * Second counter for each type, used for pauses, firing rhythm and the reveal delay of type
     * 10. setState clears it.
     */
    private byte subTimer;
    /**
     * Tile-grid cell given at construction. Type 1 respawns at column. When the isFree test fails,
     * tileChar is written into canvas.tiles at row and column, and type 19 writes '&' into the
     * cell below on death.
     */
    public int column;
    public int row;
    public char tileChar;
    public static boolean paused;
    /**
     * Shared by all instances. While it is set, type 3 moves 14 px per update instead of -2.
     */
    public static boolean fastMode;
    /**
     * Sheets for the current level, shared by every enemy and filled by loadImages. Slots not
     * loaded for that level stay null, so an imageId pointing at one makes draw throw and log
     * instead of drawing.
     */
    public static Image[] images;
    /**
     * Absolute x and y distances measured by the most recent computeSpeed call.
     */
    public int absDx, absDy;

    /**
     * dir is this enemy's first direction. dir, health, type, image and spriteBase are narrowed
     * to byte, so values outside -128..127 wrap.
     */
    public Enemy(int x, int y, int w, int h, int dir, int health, int type, int image, int spriteBase,
            GameCanvas canvas, int col, int row, char ch) {

        // offsetX, turnCount, timers, state, hits and frame all start at zero. A patrolling type
        // therefore walks up to 48 px from its spawn x before its first wait and turn.
        this.canvas = canvas;
        posX = x;
        posY = y;
        width = w;
        height = h;
        direction = (byte) dir;
        this.type = (byte) type;
        this.imageId = (byte) image;
        this.spriteBase = (byte) spriteBase;
        this.health = (byte) health;
        this.column = col;
        this.row = row;
        this.tileChar = ch;

    }

    /**
     * Fills the shared image table for GameCanvas.level. Level 3 runs both the level 2-or-3 block
     * and its own, so it gets slots 1, 2, 3 and 7. Level 5 gets 1, 2, 4, 5 and 6. A level with no
     * block leaves every slot null. A failed load is printed and ends the method, so slots after
     * it in the order of the code stay null.
     */
    public static void loadImages() {
        try {

            // A new array replaces the old one on every call, so images of an earlier level are
            // dropped even when the new level uses the same file.
            images = new Image[10];
            if (GameCanvas.level == 1) {

                images[0] = Image.createImage("/OT.png");// enemy
                images[4] = Image.createImage("/bug.png");// enemy
            }
            if (GameCanvas.level == 6) {
                images[1] = Image.createImage("/tiberius_1.png");// enemy
                images[2] = Image.createImage("/tiberius_2.png");// enemy
                images[6] = Image.createImage("/effects_L6.png");// effects
            }
            if (GameCanvas.level == 5) {
                images[4] = Image.createImage("/enemyPlaneCrash.png");
                images[5] = Image.createImage("/commando.png");// enemy
                images[6] = Image.createImage("/parachute.png");

                images[1] = Image.createImage("/tiberius_1.png");// enemy
                images[2] = Image.createImage("/tiberius_2.png");// enemy

            }
            if (GameCanvas.level == 4) {
                images[5] = Image.createImage("/atlantean_2.png");// enemy
                images[6] = Image.createImage("/bees.png");// enemy
                images[7] = Image.createImage("/atlantean_1.png");// enemy
            }
            if (GameCanvas.level == 2 || GameCanvas.level == 3) {
                images[1] = Image.createImage("/bigfish.png");// enemy
                images[2] = Image.createImage("/smallfish.png");// enemy
                images[7] = Image.createImage("/jillyfish.png");// enemy

            }
            if (GameCanvas.level == 3) {
                images[3] = Image.createImage("/monster.png");// enemy

            }
        } catch (Exception e) {
            System.out.println("Error in Enemy Image Creation :" + e.toString());
        }

    }

    /**
     * Chooses the next setState for type 24 while the hero stands still. Within reach it attacks
     * or steps back depending on canvas.life. Out of reach, and only while still inside its patrol
     * band and not turning, it mostly attacks. Every else-if draws a fresh random number, so a
     * call can change nothing: in the attack branch, a first roll of 50 or more followed by a
     * second of 50 or less keeps the current state.
     */
    private void hitWhileHeroStands() {

        try {
            // Example: posX 100 and width 60 give a centre of 130, and a hero at 90 with width 30
            // gives 105. distX is then 25, so the hero is to the left.
            distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
            distY = posY - canvas.hero.posY;
            // Reach is hero.width + width/5. With width 60 and hero width 30 that is 30 + 12 = 42,
            // so the distX of 25 above is in reach if the tops are also within height/2.
            if ((Math.abs(distY) < (height >> 1)) && Math.abs(distX) < (canvas.hero.width + width / 5)) {

                // Life strictly between 50 and 90 chooses between the two attack states 1 and 2.
                // Life of 50 or less, or 90 or more, favours state 6, in which the enemy backs off
                // 3 px per step.
                if (canvas.life < 90 && canvas.life > 50) { // offense mode
                    if (GameCanvas.randomInt(0, 100) < 50) {
                        setState((byte) 1);
                    } else if (GameCanvas.randomInt(0, 100) > 50) {
                        setState((byte) 2);
                    }
                } else {// defence mode
                    if (GameCanvas.randomInt(0, 100) < 70) {
                        setState((byte) 6);
                    } else if (GameCanvas.randomInt(0, 100) > 70) {
                        setState((byte) GameCanvas.randomInt(1, 2));
                    }
                }

            } else if ((Math.abs(offsetX) < 48) && turnCount == 0) {
                if (GameCanvas.randomInt(0, 100) < 25) {
                    if (GameCanvas.randomInt(0, 100) < 10) {
                        setState((byte) GameCanvas.randomInt(1, 2));
                    } else if (GameCanvas.randomInt(0, 100) > 15) {
                        setState((byte) 0);
                    }
                } else if (GameCanvas.randomInt(0, 100) > 25) {
                    setState((byte) GameCanvas.randomInt(1, 2));
                }
            }
        } catch (Exception e) {
            System.out.println("err in OppenentHitWhileHeroStand" + e);
        }
    }

    /**
     * Puts the enemy into a state with its first image and frame. Both counters restart so the new
     * state's timing begins from zero. States 0, 3 and 6 share image 1 frame 0. States 1 and 2 are
     * attacks starting at frames 4 and 8, state 4 is a hit that costs one health, and state 5 is
     * death on image 2 from frame 12. A code with no case only clears the counters and keeps the
     * old state.
     */
    public final void setState(byte st) {
        subTimer = 0;
        timer = 0;

        switch (st) {
            case 0:
            case 3:
            case 6:

                state = st;
                imageId = 1;
                frame = 0;
                break;
            case 1:
                state = st;
                imageId = 1;
                frame = 4;
                break;
            case 2:
                state = st;
                imageId = 1;
                frame = 8;
                break;

            case 4:
                // Health never goes below 0. A hit at health 1 brings it to 0, and the recursive
                // call below then overwrites the image and frame just set with those of state 5.
                // Example: health 3 survives two hits and dies on the third.
                if (health > 0) {
                    health -= 1;
                } else {
                    health = 0;
                }
                state = st;

                imageId = 2;

                frame = 18;
                if (health == 0) {
                    setState((byte) 5);
                }
                System.out.println("hitCounter " + health);
                break;
            case 5:
                state = st;

                imageId = 2;
                frame = 12;
                break;
        }
    }

    /**
     * Runs one tick of the behaviour for this type, then sets flip and frameIndex for draw.
     * Several types share patterns: a patrol that walks 48 px and then waits seven turn steps, a
     * range box on distX and distY that makes the enemy face the hero and fire, contact tests that
     * act only while hero.hurt is false, and the flyer routine that re-aims with computeSpeed.
     * Only types 10, 12 and 23 draw on g here, before draw blits the main sprite, so those extras
     * end up beneath it. An exception is logged, and the isFree check after the try still runs.
     */
    private void update(Graphics g) {

        try {
            switch (type) {
                case 0:
                    // Types 0 and 2 ping-pong frame from 0 to 4 and back, pausing at each end. On
                    // reaching 4 or 0, subTimer becomes 1, then counts to 10 and wraps to 0, which
                    // is about ten updates of rest before frame moves again.
                    if (subTimer == 0) {
                        if (reverse) {
                            frame = (frame < 4) ? ++frame : 4;
                            reverse = frame == 4 ? false : true;

                            subTimer = (byte) (reverse ? 0 : 1);
                        } else {
                            frame = (frame > 0) ? --frame : 0;

                            reverse = frame == 0 ? true : false;
                            subTimer = (byte) (reverse ? 1 : 0);
                        }
                    } else {
                        subTimer = (byte) (subTimer < 10 ? (subTimer + 1) : 0);
                    }
                    // Only frames 0 and 1 can catch the hero. A catch sets hero.hurt and takes no
                    // life here.
                    if (frame < 2) {
                        if (!canvas.hero.hurt) {
                            // overlaps takes two boxes as x, y, width, height. The enemy box is
                            // the previous cell's size, placed with the same offset draw uses. The
                            // result is stored straight into hero.hurt, so a miss leaves it false.
                            canvas.hero.hurt = GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width, canvas.hero.height, posX + (direction == 1 ? GameCanvas.offsetsRight[frameIndex << 1] : GameCanvas.offsetsLeft[frameIndex << 1]),
                                    posY + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1) + 1] : GameCanvas.offsetsLeft[(frameIndex << 1) + 1]),
                                    GameCanvas.frameRects[(frameIndex << 2) + 2],
                                    GameCanvas.frameRects[(frameIndex << 2) + 3]);
                        }
                    }
                    break;

                case 1:
                    if (!dying) {
                        // Falls 18 px per update. Contact with the hero costs 2 life, sets
                        // hero.hurt and starts the respawn below.
                        posY += 18;
                        // Falling pins offsetX to the centre x and turnCount to 0. Type 1 never
                        // patrols, so these values only reset the shared counters.
                        offsetX = (posX + (width >> 1));
                        turnCount = 0;
                        if (isBlocked()) {
                            dying = true;
                            canvas.score += 100;
                        } else {

                            // The canvas is told about this enemy on every falling update in which
                            // it is not blocked.
                            canvas.trackEnemy(this);

                            if (!canvas.hero.hurt) {
                                if (GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width, canvas.hero.height, posX + (direction == 1 ? GameCanvas.offsetsRight[frameIndex << 1] : GameCanvas.offsetsLeft[frameIndex << 1]),
                                        posY + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1) + 1] : GameCanvas.offsetsLeft[(frameIndex << 1) + 1]),
                                        GameCanvas.frameRects[(frameIndex << 2) + 2],
                                        GameCanvas.frameRects[(frameIndex << 2) + 3])) {
                                    canvas.hero.hurt = true;
                                    canvas.life -= 2;
                                    dying = true;
                                }
                            }
                        }
                        break;
                    }
                    // Death sequence: type 1's own code never changes timer, so frame steps on
                    // every update through 1 to 3. After 3 it resets, clears dying and moves back
                    // above the view at its column with posY = -height, so it falls again.
                    // Example: column 5, CELL 24 and scrollX 40 would give posX 5*24 - 40 = 80.
                    if (timer == 0) {
                        frame++;
                        if (frame > 3) {
                            frame = 0;
                            turnCount = 0;
                            dying = false;
                            posX = column * GameCanvas.CELL - canvas.scrollX;
                            posY = -height;
                        }
                    }
                    break;

                case 2:
                    if (subTimer == 0) {
                        if (reverse) {
                            frame = (frame < 4) ? ++frame : 4;
                            reverse = frame == 4 ? false : true;

                            subTimer = (byte) (reverse ? 0 : 1);
                        } else {
                            frame = (frame > 0) ? --frame : 0;

                            reverse = frame == 0 ? true : false;
                            subTimer = (byte) (reverse ? 1 : 0);
                        }
                    } else {
                        subTimer = (byte) (subTimer < 10 ? (subTimer + 1) : 0);
                    }
                    if (frame < 2) {
                        if (!canvas.hero.hurt) {
                            canvas.hero.hurt = GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width, canvas.hero.height, posX + (direction == 1 ? GameCanvas.offsetsRight[frameIndex << 1] : GameCanvas.offsetsLeft[frameIndex << 1]),
                                    posY + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1) + 1] : GameCanvas.offsetsLeft[(frameIndex << 1) + 1]),
                                    GameCanvas.frameRects[(frameIndex << 2) + 2],
                                    GameCanvas.frameRects[(frameIndex << 2) + 3]);
                        }
                    }
                    break;

                case 3:
                    // Moves 14 px per update when fastMode or hero.state is set, otherwise -2, and
                    // always shows frame 11. Its hit box is a fixed 5x16, tested against the hero
                    // box extended 2 px further. A hit costs 15 life, and dead then stops further
                    // tests.
                    if (fastMode || canvas.hero.state) {
                        speedY = 14;
                    } else {
                        speedY = -2;
                    }
                    posY += speedY;

                    frame = 11;

                    if (!dead) {
                        if (GameCanvas.overlaps(posX, posY, 5, 16, canvas.hero.posX, canvas.hero.posY, canvas.hero.width, canvas.hero.height + 2)) {
                            /* Hit Player */
                            canvas.life -= 15;
                            dead = true;
                        }
                    }
                    break;

                case 4:
                    distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                    distY = posY - canvas.hero.posY;

                    // Dying spawns an explosion Effect of kind 17 at its position and ends the
                    // enemy in the same update.
                    if (dying) {
                        canvas.spawn(new Effect(posX, posY, 0, 0, 0, 0, false, 17, 0, 0, canvas));
                        dead = true;
                        break;
                    }

                    // Range: tops within height/2, and centres closer than hero.width + 1.5 *
                    // width (hero width 30 and width 40 give 90 px). In range it faces the hero,
                    // with distX > 0 giving -1. Every ninth update it toggles frame between 0 and
                    // 1, firing a bullet Effect from the muzzle side (60 or 8 px in, 30 down) each
                    // time frame becomes 1.
                    if ((Math.abs(distY) < (height >> 1)) && Math.abs(distX) < (canvas.hero.width + width * 3 / 2)) {
                        direction = (byte) (distX > 0 ? -1 : 1);

                            timer++;
                            if (timer > 8) {
                                timer = 0;

                                frame = (byte) (frame == 0 ? 1 : 0);
                                if (frame == 1) {

                                    // spawn the bullet
                                    canvas.spawn(new Effect(posX + (direction > 0 ? 60 : 8), posY + 30, 4, 4, 20 * direction, -(24 * GameCanvas.sin(0) >> 9), false,
                                            20, 0, 0, canvas));

                                }

                                // subTimer advances only when it is already nonzero. Past 10 it
                                // resets together with frame.
                                subTimer = (byte) (subTimer == 0 ? subTimer : subTimer + 1);
                                if (subTimer > 10) {
                                    subTimer = 0;

                                    frame = 0;
                                }
                            }
                    }
                    else if (Math.abs(offsetX) < 48 && turnCount == 0) {

                        // Patrol: 3 px per update in direction, tracked in offsetX, until
                        // |offsetX| reaches 48. With these bounds frame stays 0 and reverse
                        // alternates on every step.
                        offsetX += 3 * direction;
                        posX += 3 * direction;
                        if (reverse) {
                            frame = frame > 0 ? --frame : 0;
                            frame = (frame >= 0 && frame <= 0) ? 0 : frame;
                            reverse = (frame <= 0) ? false : true;
                        } else {
                            frame = frame < 0 ? ++frame : 0;
                            frame = (frame >= 0 && frame <= 0) ? 0 : frame;
                            reverse = (frame >= 0) ? true : false;
                        }
                    } else {
                        // At the patrol end, every third update advances turnCount. When it wraps
                        // from 6 to 0, direction flips and the enemy steps 6 px back, taking
                        // offsetX from 48 to 42, so the patrol resumes the other way. On the
                        // updates in between, break skips the contact test below.
                        timer++;
                        if (timer > 2) {
                            timer = 0;
                            frame = 0;

                            turnCount = (turnCount > 5) ? 0 : turnCount + 1;
                            if ((turnCount == 0)) {
                                direction *= -1;
                                offsetX += 6 * direction;
                                posX += 6 * direction;
                            }
                        } else {
                            break;
                        }
                    }
                    // Contact costs 10 life and sets hero.hurt.
                    if (!canvas.hero.hurt) {
                        if (GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width, canvas.hero.height, posX + (direction == 1 ? GameCanvas.offsetsRight[frameIndex << 1] : GameCanvas.offsetsLeft[frameIndex << 1]),
                                posY + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1) + 1] : GameCanvas.offsetsLeft[(frameIndex << 1) + 1]),
                                GameCanvas.frameRects[(frameIndex << 2) + 2],
                                GameCanvas.frameRects[(frameIndex << 2) + 3]))// Hit by side
                        {
                            frame = 0;
                            canvas.hero.hurt = true;

                            canvas.life -= 10;
                        }
                    }
                    break;

                case 5:
                    distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                    distY = posY - canvas.hero.posY;
                    // Types 5, 6 and 8 share this flyer routine. They always face left, and each
                    // update resets speedX to -2 before moving. Every 17th update (timer past 15),
                    // computeSpeed aims at a random point with x between -screenBottom and posX
                    // and y between 0 and screenBottom, using spd 1. Its speedX applies only on
                    // that update, while its speedY persists until the next aim. If the point is
                    // already within one step, the old speeds stay.
                    direction = -1;

                    if (dying) {
                        dead = true;
                        break;
                    }
                    speedX = -2;
                    if (timer > 15) {
                        computeSpeed(posX, posY, GameCanvas.randomInt(-GameCanvas.screenBottom, posX), GameCanvas.randomInt(0, GameCanvas.screenBottom), 1);
                        timer = 0;
                    } else {
                        timer++;
                    }
                    posX += speedX;
                    posY += speedY;
                    if (subTimer > 8) {
                        subTimer = 0;
                    } else {
                        subTimer++;
                    }
                    // In state 1, frames 1 and 2 play, then frame 0 and state 0 return. State 0
                    // holds frame 0.
                    switch (state) {
                        case 0:
                            frame = 0;
                            break;
                        case 1:
                            frame++;
                            if (frame > 2) {
                                state = 0;
                                frame = 0;
                                subTimer = 0;
                            }
                            break;
                    }
                    break;

                case 6:
                    distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                    distY = posY - canvas.hero.posY;
                    // Same flyer routine as type 5.
                    direction = -1;

                    if (dying) {
                        dead = true;
                        break;
                    }
                    speedX = -2;
                    if (timer > 15) {
                        computeSpeed(posX, posY, GameCanvas.randomInt(-GameCanvas.screenBottom, posX), GameCanvas.randomInt(0, GameCanvas.screenBottom), 1);
                        timer = 0;
                    } else {
                        timer++;
                    }
                    posX += speedX;
                    posY += speedY;
                    if (subTimer > 8) {
                        subTimer = 0;
                    } else {
                        subTimer++;
                    }
                    switch (state) {
                        case 0:
                            frame = 0;
                            break;
                        case 1:
                            frame++;
                            if (frame > 2) {
                                state = 0;
                                frame = 0;
                                subTimer = 0;
                            }
                            break;
                    }
                    break;

                case 7:
                    distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                    distY = posY - canvas.hero.posY;
                    if (dying) {
                        dead = true;
                        break;
                    }
                    // timer is not reset in this type, so frame advances on each update in which
                    // timer exceeds 1, wrapping after 2.
                    timer++;
                    if (timer > 1) {
                        frame += 1;

                    }
                    if (frame > 2) {
                        frame = 0;
                    }
                    // Horizontal motion is a fixed 6 px per update. computeSpeed below only feeds
                    // posY through speedY.
                    posX += 6 * direction;
                    if (Math.abs(distX) <= canvas.hero.width * 2) {
                        // distX * -direction > 0 means the hero lies ahead in the travel direction
                        // (for example direction 1 with distX < 0). Ahead, it closes vertically on
                        // hero.posY + hero.height/8. Behind, and only while posY - hero.posY <
                        // height, it closes on hero.posY - hero.height/4.
                        if (distX * -direction > 0) {
                            if (!computeSpeed(posX, posY, (canvas.hero.posX + (canvas.hero.width >> 1)), (canvas.hero.posY + (canvas.hero.height >> 3)), 2)) {
                                timer++;
                                if (timer > 1) {
                                    frame += 1;

                                }
                                System.out.println("in 1");
                                if (frame > 2) {
                                    frame = 0;
                                }
                                posY += speedY;
                            }
                        } else if (distX * -direction < 0) {
                            if ((distY < height)) {
                                if (!computeSpeed(posX, posY, (canvas.hero.posX + (canvas.hero.width >> 1)), (canvas.hero.posY - (canvas.hero.height >> 2)), 2)) {
                                    posY += speedY;
                                    System.out.println("in 2");
                                }
                            }
                        }

                    }                    //Boundaries
                    // It reverses only when past 0 while moving left, or past levelWidth while
                    // moving right. It is therefore not flipped back on the next update while
                    // still outside.
                    if ((posX < 0) && direction < 0 || (posX + width > (GameCanvas.levelWidth)) && direction > 0) {
                        direction *= -1;
                                                    System.out.println("in 3");

                    }

                    break;
                case 8:

                    distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                    distY = posY - canvas.hero.posY;
                    // Same flyer routine as type 5.
                    direction = -1;

                    if (dying) {
                        dead = true;
                        break;
                    }
                    speedX = -2;
                    if (timer > 15) {
                        computeSpeed(posX, posY, GameCanvas.randomInt(-GameCanvas.screenBottom, posX), GameCanvas.randomInt(0, GameCanvas.screenBottom), 1);
                        timer = 0;
                    } else {
                        timer++;
                    }
                    posX += speedX;
                    posY += speedY;
                    if (subTimer > 8) {
                        subTimer = 0;
                    } else {
                        subTimer++;
                    }
                    switch (state) {
                        case 0:
                            frame = 0;
                            break;
                        case 1:
                            frame++;
                            if (frame > 2) {
                                state = 0;
                                frame = 0;
                                subTimer = 0;
                            }
                            break;
                    }
                    break;

                case 9:
                    // Besides the kind 17 explosion, dying clears the static GameCanvas.boxOpen
                    // flag.
                    if (dying) {
                        canvas.spawn(new Effect(posX, posY, 0, 0, 0, 0, false, 17, 0, 0, canvas));
                        dead = true;
                        GameCanvas.boxOpen = false;
                        break;
                    }
                    // The hero point used here is 80 px right of the hero's centre, so the ahead
                    // and behind tests below are taken relative to that point.
                    distX = (posX + (width >> 1)) - ((canvas.hero.posX + (canvas.hero.width >> 1))+80);
                    distY = posY - canvas.hero.posY;
                    timer++;
                    if (timer > 5) {
                        frame += 1;

                    }
                    if (frame > 2) {
                        frame = 0;
                    }
                    if (Math.abs(distX) <= canvas.hero.width * 2) {
                        if (distX * -direction > 0) {
                            // Ahead, it aims from 20 px below its own top. hero.height >> 8 is 0
                            // for heights under 256, so the target y is usually hero.posY. While
                            // not in reach, it moves by speedY and runs a slower shot cycle:
                            // timer, already bumped this update, is bumped again, and once past 12
                            // frame steps, spawning a bullet when it becomes 1.
                            if (!computeSpeed(posX, posY + 20, (canvas.hero.posX + (canvas.hero.width >> 1)), (canvas.hero.posY + (canvas.hero.height >> 8)), 2)) {
                                timer++;
                                if (timer > 12) {
                                    frame += 1;
                                    if (frame == 1) {
                                        canvas.spawn(new Effect(posX + (direction > 0 ? 60 : 8), posY + 30, 4, 4, 20 * direction, -(24 * GameCanvas.sin(0) >> 9), false,
                                                20, 0, 0, canvas));
                                    }
                                    timer = 0;
                                }
                                if (frame > 2) {
                                    frame = 0;
                                }
                                posY += speedY;
                            }
                            if (!canvas.hero.hurt) {
                                if (GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width, canvas.hero.height, posX + (direction == 1 ? GameCanvas.offsetsRight[frameIndex << 1] : GameCanvas.offsetsLeft[frameIndex << 1]),
                                        posY + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1) + 1] : GameCanvas.offsetsLeft[(frameIndex << 1) + 1]),
                                        GameCanvas.frameRects[(frameIndex << 2) + 2],
                                        GameCanvas.frameRects[(frameIndex << 2) + 3]))// Hit by side
                                {
                                    frame = 0;
                                    canvas.hero.hurt = true;

                                    // Contact while the hero is ahead costs 5 life and resets
                                    // frame to 0.
                                    canvas.life -= 5;
                                }
                            }
                        } else if (distX * -direction < 0) {
                            if ((distY < height)) {
                                if (!computeSpeed(posX, posY, (canvas.hero.posX + (canvas.hero.width >> 1)), (canvas.hero.posY - (canvas.hero.height >> 8)), 2)) {
                                    posY += speedY;
                                }
                            }
                        }
                    }
                    break;

                case 10: //Hidden Monster
                    if (dying) {
                        dead = true;
                        System.out.println("in hiddennnnnnnnnnnnnnn monter");
                        break;
                    }
                    direction = -1;

                    distX = (posX + width) - (canvas.hero.posX);
                    distY = posY - canvas.hero.posY;
                    // GameCanvas.hiddenRevealed is static, so the first type 10 to count past 10
                    // reveals all of them. Until then subTimer is bumped here and again below, two
                    // per update, so the reveal comes on the sixth update.
                    if (!GameCanvas.hiddenRevealed) {
                        subTimer++;
                        if (subTimer > 10) {
                            GameCanvas.hiddenRevealed = true;
                        }
                    }
                    if (GameCanvas.hiddenRevealed) {
                        // Homes on the point hero.posY - hero.height. It uses spd 3 when more than
                        // 72 px away horizontally, else 2. If computeSpeed reports the point
                        // within one step, the previous speeds are kept and it keeps moving.
                        if (Math.abs(distX) > 72) {
                            computeSpeed(posX, posY, canvas.hero.posX, (canvas.hero.posY - (canvas.hero.height)), 3);
                        } else {
                            computeSpeed(posX, posY, canvas.hero.posX, (canvas.hero.posY - (canvas.hero.height)), 2);
                        }
                        posX += speedX;
                        posY += speedY;
                    }

                    frame++;
                    if (frame > 4) {
                        frame = 0;
                    }
                    // Each time subTimer reaches exactly 40, it restarts and the arm attack (state
                    // 1) begins.
                    if (subTimer == 40) {
                        subTimer = 0;
                        state = 1;
                    } else {
                        subTimer++;
                    }
                    // The arm attack draws regions of GameCanvas.spriteSheet straight onto g.
                    // phase is bumped before the switch, so starting from 0 a cycle draws cases 1
                    // to 4. Case 4 spawns a kind 44 Effect with x speed 25, and the fifth update
                    // reaches default, which resets phase and state.
                    if (state == 1) {
                        phase++;
                        switch (phase) {
                            case 0:
                                g.drawRegion(GameCanvas.spriteSheet, 2, 304, 21, 73, Sprite.TRANS_NONE, posX + width - 15, posY, 0);
                                break;
                            case 1:
                                g.drawRegion(GameCanvas.spriteSheet, 23, 304, 20, 73, Sprite.TRANS_NONE, posX + width - 15, posY, 0);
                                break;
                            case 2:
                                g.drawRegion(GameCanvas.spriteSheet, 43, 304, 23, 73, Sprite.TRANS_NONE, posX + width - 15, posY, 0);
                                break;
                            case 3:
                                g.drawRegion(GameCanvas.spriteSheet, 66, 304, 25, 73, Sprite.TRANS_NONE, posX + width - 15, posY, 0);
                                break;
                            case 4:
                                g.drawRegion(GameCanvas.spriteSheet, 91, 304, 28, 73, Sprite.TRANS_NONE, posX + width - 5, posY, 0);
                                canvas.spawn(new Effect(posX + (direction > 0 ? width - 15 : width), posY + 24, 4, 4, 25, -(24 * GameCanvas.sin(0) >> 9), false,
                                        44, 0, 0, canvas));
                                break;
                            default:
                                phase = 0;
                                state = 0;
                                break;
                        }
                    }
                    if (!canvas.hero.hurt) {

                        // Contact tests a hero box of double width and sets life to 0.
                        if (GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width * 2, canvas.hero.height, posX + (direction == 1 ? GameCanvas.offsetsRight[frameIndex << 1] : GameCanvas.offsetsLeft[frameIndex << 1]),
                                posY + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1) + 1] : GameCanvas.offsetsLeft[(frameIndex << 1) + 1]),
                                GameCanvas.frameRects[(frameIndex << 2) + 2],
                                GameCanvas.frameRects[(frameIndex << 2) + 3])) // Hit by side
                        {
                            frame = 0;
                            canvas.hero.hurt = true;

                            canvas.life = 0;
                        }
                    }
                    break;

                case 12:

                    // Draws a 240x8 strip of images[0] (source y 31) at every y from posY to
                    // screenBottom. h moves only when timer passes 5, so each row is drawn about
                    // seven times. The loop can end only right after h++, which sets timer to 0,
                    // so whenever the loop ran, the frame step below fires. If posY is already
                    // past screenBottom, nothing is drawn and timer is unchanged.
                    int h = posY;

                    while (h < GameCanvas.screenBottom + 1) {
                        g.drawRegion(images[0], 0, 31, 240, 8, Sprite.TRANS_NONE, 0, h, 0);
                        if (timer > 5) {
                            h++;
                            timer = 0;
                        } else {
                            timer++;
                        }
                    }
                    if (timer == 0) {
                        frame++;
                        if (frame > 2) {
                            frame = 0;
                        }
                    }
                    // While the canvas is not scrolling, the top rises 3 px per update and height
                    // grows by 3, so the bottom edge stays put.
                    if (!canvas.scrolling) {
                        posY -= 3;
                        height += 3;
                    }
                    // Touching the 24x24 box at canvas.probeX, probeY sets canvas.alerted, which
                    // makes type 13 enemies start falling.
                    if (GameCanvas.overlaps(canvas.probeX, canvas.probeY, 24, 24, posX, posY, width, height)) {
                        canvas.alerted = true;
                    }

                    // Only the top half of the hero box is tested. A touch sets canvas.mode to 9
                    // and the restart point to (0, 48).
                    if (GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width, (canvas.hero.height / 2), posX, posY, width, height)) {
                        canvas.mode = 9;
                        canvas.restartX = 0;
                        canvas.restartY = 48;
                    }
                    break;

                case 13: {

                    if (!dying) {
                        // While idle, frame toggles between 0 and 1. Once canvas.alerted is set,
                        // it falls 18 px per update on frame 2. Like type 1, it reports itself
                        // through trackEnemy, and contact sets hero.hurt and starts dying without
                        // taking life.
                        frame = frame == 0 ? ++frame : 0;
                        if (canvas.alerted) {
                            posY += 18;
                            offsetX = (posX + (width >> 1));
                            frame = 2;
                        }

                        if (isBlocked()) {
                            dying = true;
                            canvas.score += 100;
                        } else {

                            canvas.trackEnemy(this);

                            if (!canvas.hero.hurt) {
                                if (GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width, canvas.hero.height, posX + (direction == 1 ? GameCanvas.offsetsRight[frameIndex << 1] : GameCanvas.offsetsLeft[frameIndex << 1]),
                                        posY + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1) + 1] : GameCanvas.offsetsLeft[(frameIndex << 1) + 1]),
                                        GameCanvas.frameRects[(frameIndex << 2) + 2],
                                        GameCanvas.frameRects[(frameIndex << 2) + 3])) {
                                    canvas.hero.hurt = true;
                                    dying = true;
                                }
                            }

                        }
                        break;
                    }
                    // Dying: frame steps each update while timer is 0. Past 4 it clears
                    // canvas.alerted, which is shared with every enemy, and the enemy is dead.
                    // From frame 2 this takes three updates.
                    if (timer == 0) {
                        frame++;
                        if (frame > 4) {
                            frame = 4;
                            canvas.alerted = false;
                            dead = true;
                        }
                    }
                }
                break;

                case 14:
                    distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                    distY = posY - canvas.hero.posY;

                    // Dying spawns a kind 5 explosion and ends the enemy.
                    if (dying) {
                        canvas.spawn(new Effect(posX, posY, 0, 0, 0, 0, false, 5, 0, 0, canvas));
                        dead = true;
                        break;
                    }

                    // It is destroyed, for 100 points, only while hero action is 6 or 7 and the
                    // hero's box at half width overlaps its frame.
                    if ((canvas.hero.action == 7 || canvas.hero.action == 6) && GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width >> 1, canvas.hero.height,
                            posX + (direction == 1 ? GameCanvas.offsetsRight[frameIndex << 1] : GameCanvas.offsetsLeft[frameIndex << 1]),
                            posY + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1) + 1] : GameCanvas.offsetsLeft[(frameIndex << 1) + 1]),
                            GameCanvas.frameRects[(frameIndex << 2) + 2],
                            GameCanvas.frameRects[(frameIndex << 2) + 3])) {
                        dying = true;
                        canvas.score += 100;
                        break;
                    }

                    // In range (tops within height, centres closer than hero.width + 2 * width),
                    // it faces the hero. timer is bumped twice on each non-firing update, so it
                    // passes 20 and fires every eleventh update. The shot is a kind 23 Effect with
                    // x speed (24 * cos(45)) >> 9 signed by direction and y speed -(24 * sin(45))
                    // >> 9, and frame toggles between 0 and 1.
                    if ((Math.abs(distY) < height) && Math.abs(distX) < (canvas.hero.width + width * 2)) {
                        direction = (byte) (distX > 0 ? -1 : 1);

                        timer++;
                        if (timer > 20) {
                            timer = 0;

                            canvas.spawn(new Effect(posX + (direction > 0 ? 7 : 15), posY + 2, 4, 4, (24 * GameCanvas.cos(45) >> 9) * direction, -(24 * GameCanvas.sin(45) >> 9), false,
                                    23, 0, 0, canvas));

                            frame = (byte) (frame == 0 ? 1 : 0);

                            subTimer = (byte) (subTimer == 0 ? subTimer : subTimer + 1);
                            if (subTimer > 10) {
                                subTimer = 0;

                                frame = 0;
                            }
                        } else {
                            timer++;
                        }
                    } else if ((Math.abs(offsetX) < 48) && turnCount == 0) {
                        // Patrol as in type 4, but while walking frame ping-pongs 0, 1, 2, 1, 0,
                        // with reverse flipping at 2 and at 0.
                        offsetX += 3 * direction;
                        posX += 3 * direction;
                        if (reverse) {
                            frame = frame > 0 ? --frame : 0;
                            frame = (frame >= 2 && frame <= 0) ? 0 : frame;
                            reverse = (frame <= 0) ? false : true;
                        } else {
                            frame = frame < 2 ? ++frame : 0;
                            frame = (frame >= 2 && frame <= 0) ? 0 : frame;
                            reverse = (frame >= 2) ? true : false;
                        }
                    } else {
                        // Same turn routine as type 4. On waiting updates nothing else happens,
                        // because type 14 has no contact test.
                        timer++;
                        if (timer > 2) {
                            timer = 0;
                            frame = 0;

                            turnCount = (turnCount > 5) ? 0 : turnCount + 1;
                            if ((turnCount == 0)) {
                                direction *= -1;
                                offsetX += 6 * direction;
                                posX += 6 * direction;
                            }
                        }
                    }
                    break;

                case 15: {
                    // Alien Commando Enemy
                    distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                    distY = posY - canvas.hero.posY;

                    // Dying spawns a kind 39 explosion and ends the enemy.
                    if (dying) {
                        canvas.spawn(new Effect(posX, posY, 0, 0, 0, 0, false, 39, 0, 0, canvas));
                        dead = true;
                        break;
                    }

                    // Engages in a large box: vertically within 4 * height, horizontally within 2
                    // * hero.width + 2 * width. timer rises by two on each non-firing update, so
                    // it fires every sixth update. The angle depends on the hero's place: about
                    // level and farther than hero.width + width gives a 30-degree shot (frame 5);
                    // clearly above or below and within width gives 90 degrees (frame 9); any
                    // other place gives 60 degrees (frame 7).
                    if ((Math.abs(distY) < height * 4) && Math.abs(distX) < (canvas.hero.width * 2 + width * 2)) {
                        direction = (byte) (distX > 0 ? -1 : 1);

                        timer++;
                        if (timer > 10) {
                            timer = 0;

                            if (Math.abs(distY) < height && Math.abs(distX) > (canvas.hero.width + width)) {
                                frame = 5;

                                canvas.spawn(new Effect(posX + (direction > 0 ? 0 : 5), posY, 4, 4, (24 * GameCanvas.cos(30) >> 9) * direction, -(24 * GameCanvas.sin(30) >> 9), false,
                                        36, 0, 0, canvas));

                            } else if (Math.abs(distY) > height && Math.abs(distX) < width) {
                                frame = 9;

                                canvas.spawn(new Effect(posX + (direction > 0 ? 0 : (canvas.hero.width >> 1)), posY, 4, 4, (24 * GameCanvas.cos(90) >> 9) * direction, -(24 * GameCanvas.sin(90) >> 9), false,
                                        36, 0, 0, canvas));
                            } else {
                                frame = 7;

                                canvas.spawn(new Effect(posX + (direction > 0 ? 0 : 5), posY, 4, 4, (24 * GameCanvas.cos(60) >> 9) * direction, -(24 * GameCanvas.sin(60) >> 9), false,
                                        36, 0, 0, canvas));
                            }
                            subTimer = (byte) (subTimer == 0 ? subTimer : subTimer + 1);
                            if (subTimer > 10) {
                                subTimer = 0;

                                frame = 0;
                            }

                        } else {
                            // Between shots it shows the pose matching the coming shot: frame 6,
                            // 10 or 8, chosen by the same tests as above.
                            timer++;

                            if (Math.abs(distY) < height && Math.abs(distX) > (canvas.hero.width + width)) {
                                frame = 6;

                            } else if (Math.abs(distY) > height && Math.abs(distX) < width) {
                                frame = 10;
                            } else {
                                frame = 8;
                            }
                        }
                    } else if ((Math.abs(offsetX) < 48)) {
                        // Unlike types 4 and 14, this walk does not wait for turnCount to be 0,
                        // and frame ping-pongs from 0 to 4.
                        offsetX += 3 * direction;
                        posX += 3 * direction;
                        if (reverse) {
                            frame = frame > 0 ? --frame : 0;
                            frame = (frame >= 4 && frame <= 0) ? 0 : frame;
                            reverse = (frame <= 0) ? false : true;
                        } else {
                            frame = frame < 4 ? ++frame : 0;
                            frame = (frame >= 4 && frame <= 0) ? 0 : frame;
                            reverse = (frame >= 4) ? true : false;
                        }
                    } else {
                        // Same wait-and-turn routine. On waiting updates, break skips the
                        // direction print below.
                        timer++;
                        if (timer > 2) {
                            timer = 0;
                            frame = 0;

                            turnCount = (turnCount > 5) ? 0 : turnCount + 1;
                            if ((turnCount == 0)) {
                                direction *= -1;
                                offsetX += 6 * direction;
                                posX += 6 * direction;
                            }
                        } else {
                            break;
                        }
                    }
                    System.out.println("commando dir " + direction);
                }
                break;

                case 16: {
                    // Dying shows frame 5 for two updates and then ends the enemy. Type 16 touches
                    // timer nowhere else.
                    if (dying) {
                        frame = 5;
                        timer++;
                        if (timer > 1) {
                            dead = true;
                        }
                        break;
                    }
                    distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                    distY = posY - canvas.hero.posY;
                    // Alive, frame cycles 0 to 3 and the enemy moves 6 px per update in direction.
                    frame = frame < 3 ? ++frame : 0;

                    posX += 6 * direction;
                    if (!canvas.hero.hurt) {
                        // When hero action is 30, only the lower half of the hero's box is tested.
                        // Contact sets hero.hurt and frame 4 without taking life.
                        if (GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY + (canvas.hero.action == 30 ? canvas.hero.height / 2 : 1), canvas.hero.width, canvas.hero.height / (canvas.hero.action == 30 ? 2 : 1), posX + (direction == 1 ? GameCanvas.offsetsRight[frameIndex << 1] : GameCanvas.offsetsLeft[frameIndex << 1]),
                                posY + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1) + 1] : GameCanvas.offsetsLeft[(frameIndex << 1) + 1]),
                                GameCanvas.frameRects[(frameIndex << 2) + 2],
                                GameCanvas.frameRects[(frameIndex << 2) + 3])) {
                            frame = 4;

                            canvas.hero.hurt = true;
                        }
                    }

                    // Reverses only when past an edge and still moving outward, as in type 7.
                    if ((posX < 0) && direction < 0 || (posX + width > (GameCanvas.levelWidth)) && direction > 0) {
                        direction *= -1;
                    }
                }
                break;

                case 17:

                    distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                    distY = posY - canvas.hero.posY;
                    // Flyer like type 5, but it re-aims with spd 2 every twelfth update (timer
                    // past 10). Every sixth update (subTimer past 4) it enters the firing
                    // animation, state 1.
                    direction = -1;

                    if (dying) {
                        canvas.spawn(new Effect(posX, posY, 0, 0, 0, 0, false, 17, 0, 0, canvas));
                        dead = true;
                        break;
                    }
                    speedX = -2;
                    if (timer > 10) {
                        computeSpeed(posX, posY, GameCanvas.randomInt(-GameCanvas.screenBottom, posX), GameCanvas.randomInt(0, GameCanvas.screenBottom), 2);
                        timer = 0;
                    } else {
                        timer++;
                    }
                    posX += speedX;
                    posY += speedY;
                    if (subTimer > 4) {
                        subTimer = 0;
                        state = 1;
                    } else {
                        subTimer++;
                    }
                    switch (state) {
                        case 0:
                            frame = 0;
                            break;
                        case 1:
                            frame++;

                            // Fires only on animation frame 1, and only with the tops within
                            // height/2 and the centres closer than hero.width + 3 * width.
                            // direction is always -1 here, so the muzzle is at posX - 8 and the
                            // shot moves at -20.
                            if ((Math.abs(distY) < (height >> 1)) && Math.abs(distX) < (canvas.hero.width + (width * 3)) && frame == 1) {
                                // spawn the bullet
                                canvas.spawn(new Effect(posX + (direction > 0 ? 70 : -8), posY + 30, 4, 4, 20 * direction, -(24 * GameCanvas.sin(0) >> 9), false,
                                        20, 0, 0, canvas));

                            }

                            if (frame > 2) {
                                state = 0;
                                frame = 0;
                                subTimer = 0;
                            }
                            break;
                    }
                    if (!canvas.hero.hurt) {
                        if (GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width, canvas.hero.height, posX + (direction == 1 ? GameCanvas.offsetsRight[frameIndex << 1] : GameCanvas.offsetsLeft[frameIndex << 1]),
                                posY + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1) + 1] : GameCanvas.offsetsLeft[(frameIndex << 1) + 1]),
                                GameCanvas.frameRects[(frameIndex << 2) + 2],
                                GameCanvas.frameRects[(frameIndex << 2) + 3]))// Hit by side
                        {
                            frame = 0;
                            canvas.hero.hurt = true;

                            canvas.life -= 10;
                        }
                    }
                    break;

                case 18:
                    distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                    distY = posY - canvas.hero.posY;
                    direction = -1;

                    // Dying: it tumbles, with speedX growing by 2 per update leftward and speedY
                    // by 4, while frame counts up to 6 and holds. frame equals 3 on a single
                    // update, so there is one chance, a roll under 10, to spawn kind 21 and add 20
                    // life, capped at 100: life 75 becomes 95, and life 85 becomes 100.
                    if (dying) {
                        speedX += direction * 2;
                        speedY += 4;
                        posX += speedX;
                        posY += speedY;
                        roll = GameCanvas.randomInt(0, 100);
                        if (roll < 10 && frame == 3) {
                            canvas.spawn(new Effect(posX, posY, 0, 0, 0, 0, false, 21, 0, 0, canvas));
                            canvas.life = (canvas.life < 80) ? (canvas.life + 20) : 100;
                            System.out.println("canvas.life " + canvas.life);
                        }
                        frame = (frame < 6) ? ++frame : 6;
                        break;
                    }
                    speedX = -2;
                    // Contact costs 10 life and sets hero.hurt.
                    if (!canvas.hero.hurt && !dead && (Math.abs(distY) < (canvas.hero.height >> 1)) && (Math.abs(distX) < (width >> 1))) {
                        canvas.hero.hurt = true;

                        canvas.life -= 10;
                    }

                    // Re-aims like type 17. subTimer past 1 starts the firing animation every
                    // third update.
                    if (timer > 10) {
                        computeSpeed(posX, posY, GameCanvas.randomInt(-GameCanvas.screenBottom, posX), GameCanvas.randomInt(0, GameCanvas.screenBottom), 2);
                        timer = 0;
                    } else {
                        timer++;
                    }
                    posX += speedX;
                    posY += speedY;
                    if (subTimer > 1) {
                        subTimer = 0;
                        state = 1;
                    } else {
                        subTimer++;
                    }
                    switch (state) {
                        case 0:
                            frame = 0;
                            break;
                        case 1:
                            frame++;

                            // Fires on animation frame 1 with the tops within height and the
                            // centres closer than hero.width + 3 * width. The shot moves at 40 per
                            // update toward -x, from posX, posY + 8.
                            if ((Math.abs(distY) < height) && Math.abs(distX) < (canvas.hero.width + (width * 3)) && frame == 1) {
                                // spawn the bullet
                                canvas.spawn(new Effect(posX + (direction > 0 ? 70 : 0), posY + 8, 4, 4, 40 * direction, -(24 * GameCanvas.sin(0) >> 9), false,
                                        20, 0, 0, canvas));

                            }

                            if (frame > 2) {
                                state = 0;
                                frame = 0;
                                subTimer = 0;
                            }
                            break;
                    }
                    break;

                case 19: {

                    distX = (posX + (width >> 1)) - ((canvas.hero.posX + (canvas.hero.width >> 1)));
                    distY = posY - canvas.hero.posY;
                    // Dying spawns kind 39 and writes '&' into canvas.tiles one row below its own
                    // cell.
                    if (dying) {
                        canvas.spawn(new Effect(posX, posY, 0, 0, 0, 0, false, 39, 0, 0, canvas));
                        dead = true;
                        canvas.tiles[row + 1][column] = '&';
                        break;
                    }
                    if ((canvas.hero.action == 7 || canvas.hero.action == 6) && GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width >> 1, canvas.hero.height,
                            posX + (direction == 1 ? GameCanvas.offsetsRight[frameIndex << 1] : GameCanvas.offsetsLeft[frameIndex << 1]),
                            posY + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1) + 1] : GameCanvas.offsetsLeft[(frameIndex << 1) + 1]),
                            GameCanvas.frameRects[(frameIndex << 2) + 2],
                            GameCanvas.frameRects[(frameIndex << 2) + 3])) {
                        dying = true;
                        canvas.score += 100;
                        break;
                    }
                    // Engages within 192 px vertically and hero.width + 2 * width horizontally.
                    // timer climbs by two on each non-firing update, so it fires every eleventh
                    // update. A hero clearly above or below and within hero.width + width/2
                    // horizontally gets frame 1 and a 90-degree shot; any other place gets frame 0
                    // and a 60-degree shot. Each shot leaves from one of two muzzles chosen by
                    // randomInt(0, 1).
                    if ((Math.abs(distY) < 192) && Math.abs(distX) < (canvas.hero.width + width * 2)) {
                        direction = (byte) (distX > 0 ? -1 : 1);

                        timer++;
                        if (timer > 20) {
                            timer = 0;

                            if (Math.abs(distY) > height && Math.abs(distX) < canvas.hero.width + (width / 2)) {
                                frame = 1;

                                if (GameCanvas.randomInt(0, 1) == 0) {
                                    canvas.spawn(new Effect(posX + 12, posY + 5, 4, 4, (24 * GameCanvas.cos(90) >> 9) * direction, -(24 * GameCanvas.sin(90) >> 9), false,
                                            36, 0, 0, canvas));
                                } else {
                                    canvas.spawn(new Effect(posX + 40, posY + 5, 4, 4, (24 * GameCanvas.cos(90) >> 9) * direction, -(24 * GameCanvas.sin(90) >> 9), false,
                                            36, 0, 0, canvas));
                                }
                            } else {
                                frame = 0;
                                if (GameCanvas.randomInt(0, 1) == 0) {
                                    canvas.spawn(new Effect(posX + 7, posY + 5, 4, 4, (24 * GameCanvas.cos(60) >> 9) * direction, -(24 * GameCanvas.sin(60) >> 9), false,
                                            36, 0, 0, canvas));
                                } else {
                                    canvas.spawn(new Effect(posX + 30 + 7, posY + 5, 4, 4, (24 * GameCanvas.cos(60) >> 9) * direction, -(24 * GameCanvas.sin(60) >> 9), false,
                                            36, 0, 0, canvas));
                                }
                            }

                            subTimer = (byte) (subTimer == 0 ? subTimer : subTimer + 1);
                            if (subTimer > 10) {
                                subTimer = 0;

                                frame = 0;
                            }
                        } else {
                            timer++;
                        }
                    } else {
                        // Out of range, timer only cycles 1, 2, 3, 0, so the first shot after
                        // engaging waits nearly the full count.
                        timer++;
                        if (timer > 2) {
                            timer = 0;
                        }
                    }
                }
                break;

                case 20:

                    // No break: type 20 reverses its direction every update and then runs type
                    // 21.
                    direction = (byte) -direction;

                case 21:

                    distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                    distY = posY - canvas.hero.posY;

                    if (dying) {
                        canvas.spawn(new Effect(posX, posY, 0, 0, 0, 0, false, 5, 0, 0, canvas));
                        dead = true;
                    } else {
                        if (!canvas.hero.hurt) {

                            // Contact costs 1 life and sets hero.hurt. frame loops 0 to 19.
                            if (Math.abs(distY) < height && Math.abs(distX) < canvas.hero.width) {
                                canvas.life--;
                                canvas.hero.hurt = true;
                            }
                        }
                        frame++;
                        if (frame >= 20) {
                            frame = 0;
                        }
                    }
                    break;
                    
                case 22:
                    distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                    distY = posY - canvas.hero.posY;
                    if (Math.abs(distY) <= 48) {
                        direction = (byte) (distX > 0 ? -1 : 1);
                    }
                    // The guard keeps the death sequence, state 5 on image 5 from frame 7, from
                    // restarting on every update.
                    if (dying && state != 5) {
                        state = 5;
                        imageId = 5;
                        frame = 7;
                    }
                    // Blocks the hero. When the hero overlaps its box raised by 10 px, the hero is
                    // pushed to the near side: to posX - hero.width/2 when the hero is left of
                    // centre, otherwise to posX + width + 10.
                    if (GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width, canvas.hero.height,
                            posX + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1)] : GameCanvas.offsetsLeft[(frameIndex << 1)]), posY - 10, width, height)) {
                        if (distX > 0) {
                            canvas.hero.posX = posX - (canvas.hero.width >> 1);
                        } else {
                            canvas.hero.posX = posX + width + 10;
                        }
                    }

                    // A hero strike lands only when hero facing differs from its direction, on the
                    // listed action and actionStep combinations, with overlap of this frame's size.
                    // Each strike adds a hit and knocks it back 2 px without changing offsetX. At
                    // hits >= health it starts dying on the next update.
                    if (!dying && canvas.hero.facing != direction && ((canvas.hero.action == 34 && (canvas.hero.actionStep == 1 || canvas.hero.actionStep == 4)) || (canvas.hero.action == 35 && canvas.hero.actionStep == 3)) && GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width, canvas.hero.height, posX, posY, GameCanvas.frameRects[(frameIndex << 2) + 2], GameCanvas.frameRects[(frameIndex << 2) + 3])) {
                        hits++;
                        posX -= 2 * direction;
                        // frameIndex is refreshed first so the kind 24 spark is centred on the
                        // current cell's width.
                        frameIndex = (byte) (GameCanvas.frameBase[spriteBase] + frame);
                        canvas.addEffect(new Effect(posX + (GameCanvas.frameRects[(frameIndex << 2) + 2] >> 1), posY - 14, 0, 0, 0, 0, false, 24, 0, 0, canvas));
                        canvas.spawn(new Effect(canvas.hero.posX + distX, posY - 14, 0, 0, 0, 0, false, 41, 0, 0, canvas));
                        if (hits >= health) {
                            dying = true;
                            break;
                        }
                    }

                    // State 0 waits on frame 11 and picks a move on every eleventh update, using a
                    // fresh roll. Near the hero (tops within 48, centres closer than 2 *
                    // hero.width + width), a roll under 30 starts melee (state 3) and any other
                    // roll starts shooting (state 4). Far away, a roll under 30 starts a walk on
                    // image 7 (state 1) and any other roll a walk on image 5 (state 2). A walk
                    // turns to the hero and takes a 3 px head start in offsetX.
                    switch (state) {
                        case 0:
                            imageId = 7;
                            frame = 11;
                            if (Math.abs(distY) < 48 && Math.abs(distX) < (canvas.hero.width << 1) + width) {
                                if (timer > 10) {
                                    timer = 0;
                                    roll = GameCanvas.randomInt(0, 100);
                                    if (roll < 30) {
                                        frame = 11;
                                        state = 3;
                                    } else {
                                        frame = 20;
                                        state = 4;
                                    }
                                } else {
                                    timer++;
                                }
                            } else {
                                if (timer > 10) {
                                    timer = 0;
                                    roll = GameCanvas.randomInt(0, 100);

                                    if (roll < 30) {
                                        frame = 16;
                                        state = 1;
                                    } else {
                                        frame = 1;
                                        imageId = 5;
                                        state = 2;
                                    }

                                    direction = (byte) (distX > 0 ? -1 : 1);
                                    offsetX += 3 * direction;
                                } else {
                                    frame = 11;
                                    timer++;
                                }
                            }
                            break;
                        case 1:
                            imageId = 7;
                            // Walks 3 px per update while |offsetX| < 48 and the hero's
                            // double-width box is clear; touching that box returns to state 0.
                            // Frames ping-pong from 16 to 19. Type 22 never resets offsetX, so its
                            // walks stay within 48 px of where offsetX started.
                            if ((Math.abs(offsetX) < 48)) {
                                if (!(GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width << 1, canvas.hero.height, posX, posY, width, height))) {
                                    posX += 3 * direction;
                                    offsetX += 3 * direction;
                                } else {
                                    state = 0;
                                    imageId = 7;
                                    frame = 11;
                                }
                                if (reverse) {
                                    frame = frame > 16 ? --frame : 16;
                                    frame = (frame <= 19 && frame > 16) ? frame : 16;
                                    reverse = (frame <= 16) ? false : true;
                                } else {
                                    frame = frame < 19 ? ++frame : 16;
                                    frame = (frame <= 19 && frame > 16) ? frame : 16;
                                    reverse = (frame >= 19) ? true : false;
                                }
                            } else {
                                state = 0;
                                frame = 11;
                            }
                            break;

                        case 2:
                            imageId = 5;

                            // Same walk on image 5, with frames ping-ponging from 0 to 6.
                            if ((Math.abs(offsetX) < 48)) {
                                if (!(GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width << 1, canvas.hero.height, posX, posY, width, height))) {
                                    posX += 3 * direction;
                                    offsetX += 3 * direction;
                                } else {
                                    state = 0;
                                    imageId = 7;
                                    frame = 11;
                                }
                                if (reverse) {
                                    frame = frame > 0 ? --frame : 0;
                                    frame = (frame <= 6 && frame > 0) ? frame : 0;
                                    reverse = (frame <= 0) ? false : true;
                                } else {
                                    frame = frame < 6 ? ++frame : 0;
                                    frame = (frame <= 6 && frame > 0) ? frame : 0;
                                    reverse = (frame >= 6) ? true : false;
                                }
                            } else {
                                state = 0;
                                imageId = 7;
                                frame = 11;
                            }
                            break;

                        case 3:
                            imageId = 7;
                            // Melee: frame steps every second update from 11 to 15, then state 0
                            // returns on frame 11. frameIndex is refreshed so the test uses the
                            // current cell, and when facing right the x offset is multiplied by 6.
                            // A touch turns hero.hurt from false to true and spawns a kind 35
                            // Effect, but takes no life here.
                            if (timer > 0) {
                                timer = 0;

                                if (frame < 15) {
                                    frame++;
                                } else {
                                    state = 0;
                                    frame = 11;
                                }
                            } else {
                                timer++;
                            }
                            frameIndex = (byte) (GameCanvas.frameBase[spriteBase] + frame);
                            if (!canvas.hero.hurt && GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width, canvas.hero.height, posX + (direction == 1 ? (GameCanvas.offsetsRight[frameIndex << 1]) * 6 : (GameCanvas.offsetsLeft[frameIndex << 1])),
                                    posY + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1) + 1] : GameCanvas.offsetsLeft[(frameIndex << 1) + 1]), width, height)) {
                                canvas.hero.hurt = !canvas.hero.hurt;
                                canvas.spawn(new Effect(canvas.hero.posX + (direction == 1 ? 0 : canvas.hero.width),
                                        posY + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1) + 1] : GameCanvas.offsetsLeft[(frameIndex << 1) + 1]) + 20, 0, 0, 0, 0, false, 35, 0, 0, canvas));
                            }
                            break;

                        case 4:
                            imageId = 7;
                            // Ranged: frame steps every third update. Reaching 21 spawns a kind 34
                            // Effect, 72 px or 1 px in and 38 px down, moving along direction.
                            // After 22, state 0 returns.
                            if (timer > 1) {
                                timer = 0;

                                if (frame < 22) {
                                    frame++;
                                    if (frame == 21) {
                                        canvas.spawn(new Effect(posX + (direction > 0 ? 72 : 1), posY + 38, 4, 4, (24 * GameCanvas.cos(0) >> 9) * direction, -(24 * GameCanvas.sin(0) >> 9), false,
                                                34, 0, 0, canvas));
                                    }
                                } else {
                                    state = 0;
                                    frame = 11;
                                }
                            } else {
                                timer++;
                            }
                            break;

                        case 5:
                            imageId = 5;
                            // Death: frame steps every fifth update from 7 to 10, and the next
                            // step ends the enemy, about 20 updates in all.
                            if (timer > 4) {
                                timer = 0;

                                if (frame < 10) {
                                    frame++;
                                } else {
                                    dead = true;
                                }
                            } else {
                                timer++;
                            }
                            break;
                    }
                    break;
                case 23: {
                    // Draws a flickering 11x14 part of images[6] at (21, 125) from its position,
                    // alternating source x between 69 and 58 as timer toggles between 0 and 1.
                    if (timer % 2 == 0) {
                        GameCanvas.drawPart(g, posX + 21, posY + 125, images[6], 69, 59, 11, 14);
                    } else {
                        GameCanvas.drawPart(g, posX + 21, posY + 125, images[6], 58, 59, 11, 14);
                    }
                    timer = (byte) ((timer == 0) ? 1 : 0);
                    distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                    distY = posY - canvas.hero.posY;
                    // A hero overlapping it (box doubled in width) is moved to 2 * hero.width left
                    // of posX and gets hero.type 0.
                    if ((GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width << 1, canvas.hero.height, posX, posY, width, height))) {
                        canvas.hero.posX = posX - ((canvas.hero.width << 1));
                        canvas.hero.type = 0;
                    }
                    // Dying spawns two Effects: kind 39 at 80 px down, and kind 42, sized 43x46,
                    // at 160 px down.
                    if (dying) {
                        canvas.spawn(new Effect(posX, posY + 80, 0, 0, 0, 0, false, 39, 0, 0, canvas));
                        canvas.spawn(new Effect(posX, posY + 160, 43, 46, 0, 0, false, 42, 0, 0, canvas));
                        dead = true;
                        break;
                    }
                    // Sways 1 px per update while |offsetX| < 6. At the end of its sway it waits
                    // seven updates, turnCount 1 to 6 and then the wrap, and turns without any
                    // timer gate.
                    if (Math.abs(offsetX) < 6) {

                        offsetX += 1 * direction;

                        posX += 1 * direction;

                    } else {
                        frame = 0;

                        turnCount = turnCount > 5 ? 0 : turnCount + 1;
                        if ((turnCount == 0)) {
                            direction *= -1;
                            offsetX += 1 * direction;
                            posX += 1 * direction;
                        }
                    }
                }
                break;
                    case 24: {
                    distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                    distY = posY - canvas.hero.posY;
                    if (Math.abs(distY) <= 48) {
                        direction = (byte) (distX > 0 ? -1 : 1);
                    }
                    // The blocking box runs from posY down screenBottom px. An overlapping hero is
                    // put back on its own side: at posX - hero.width - width/2 on the left, or
                    // posX + hero.width - 2 on the right. Example: posX 200, width 40 and
                    // hero.width 30 give 150 or 228.
                    if (GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width, canvas.hero.height,
                            posX, posY, width, GameCanvas.screenBottom)) {
                        if (canvas.hero.posX < posX) {
                            canvas.hero.posX = posX - canvas.hero.width - (width >> 1);
                        } else {
                            canvas.hero.posX = posX + canvas.hero.width-2;
                        }

                    }

                    // A hero strike (same action and step rules as type 22, tested with a box 2.5
                    // hero-widths wide) knocks it back 2 px and shows a kind 24 Effect. It changes
                    // neither health nor state here.
                    if (canvas.hero.facing != direction && ((canvas.hero.action == 34 && (canvas.hero.actionStep == 1 || canvas.hero.actionStep == 4)) || (canvas.hero.action == 35 && canvas.hero.actionStep == 3)) && GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY,  5*(canvas.hero.width>>1), canvas.hero.height, posX, posY, width, height)) {
                        posX -= 2 * direction;
                        canvas.addEffect(new Effect(posX, posY-4, 0, 0, 0, 0, false, 24, 0, 0, canvas));
                        }
                    // timer counts every update. subTimer pauses while canvas.mode is 18, which
                    // also holds the subTimer gates of states 0 and 4.
                    timer++;
                    if (canvas.mode != 18) {
                        subTimer++;
                    }
                    switch (state) {
                        case 0:
                            distX = (posX + (width >> 1)) - (canvas.hero.posX + (canvas.hero.width >> 1));
                            distY = posY - canvas.hero.posY;
                            // On level 5 it always faces left and keeps approaching (state 3)
                            // while the hero's centre is more than 144 px to its left.
                            if (GameCanvas.level == 5) {
                                direction = -1;
                                if (distX > 144) {
                                    setState((byte) 3);
                                }
                            } else {
                                // When hero action is 1 it reacts at once. With hero.facing -1 it
                                // tends to close in when more than 48 px away and otherwise
                                // attacks; with any other facing it may drop to state 0 or attack.
                                // The distance checks below run in the same update and can
                                // override this choice.
                                if (canvas.hero.action == 1) {
                                    if (canvas.hero.facing == -1) {
                                        if (GameCanvas.randomInt(0, 100) > 50 && Math.abs(distX) > 48) {
                                            setState((byte) 3);
                                        } else {
                                            setState((byte) GameCanvas.randomInt(1, 2));
                                        }
                                    } else if (GameCanvas.randomInt(0, 100) > 50 && Math.abs(distX) > 48) {
                                        setState((byte) 0);
                                    } else if (GameCanvas.randomInt(0, 100) < 50) {
                                        setState((byte) GameCanvas.randomInt(1, 2));
                                    }
                                }

                                // A hero on its level and farther than 48 px away makes it walk
                                // in. Otherwise, with hero action 0 and subTimer past 5,
                                // hitWhileHeroStands decides.
                                if ((Math.abs(distY) < (height >> 1)) && Math.abs(distX) > 48) {
                                    setState((byte) 3);
                                } else if (canvas.hero.action == 0 && subTimer > 5) {
                                    hitWhileHeroStands();
                                    subTimer = 0;
                                }
                                // When the hero is not standing (action not 0) and is close
                                // (within hero.width + width/4), the decision passes to the hero's
                                // own hitWhileHeroStands.
                                if (canvas.hero.action != 0 && (Math.abs(distY) < (height >> 1)) && Math.abs(distX) < (canvas.hero.width + (width / 4))) {
                                    canvas.hero.hitWhileHeroStands();
                                }

                            }
                            break;
                        case 1:
                            // Punch: timer was bumped earlier in this update, so frame steps on
                            // every update from 4. Frame 6 is the only hitting frame: it costs 10
                            // life when the doubled boxes meet and life is still positive. After
                            // frame 8, setState is given a random code from randomInt(0, 2).
                            if (timer > 0) {
                                frame++;
                                timer = 0;
                            }
                            if (canvas.life > 0 && frame == 6 && GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width << 1, canvas.hero.height, posX, posY, width << 1, height)) {
                                canvas.life -= 10;
                                canvas.addEffect(new Effect(canvas.hero.posX + (canvas.hero.width >> 1), posY - 2, 0, 0, 0, 0, false, 33, 0, 0, canvas));
                            }
                            if (frame > 8) {
                                frame = 0;
                                setState((byte) GameCanvas.randomInt(0, 2));
                            }
                            break;
                        case 2:
                            // Second attack: frames 8 to 12, hitting only on frame 11, with the
                            // hero box doubled but not its own.
                            if (timer > 0) {
                                frame++;
                                timer = 0;

                            }
                            if (canvas.life > 0 && frame == 11 && GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width << 1, canvas.hero.height, posX, posY, width, height)) {
                                canvas.life -= 10;
                                canvas.addEffect(new Effect(canvas.hero.posX + (canvas.hero.width >> 1), posY - 1, 0, 0, 0, 0, false, 33, 0, 0, canvas));
                            }
                            if (frame > 12) {
                                frame = 0;
                                setState((byte) GameCanvas.randomInt(0, 2));
                            }
                            break;

                        case 3:
                            // Approach: frames cycle 0 to 3 while it steps 3 px. Touching the
                            // hero's double-width box picks a new state from randomInt(0, 4) and
                            // zeroes offsetX. On level 5 it stops (state 0) once distX drops below
                            // 144.
                            frame = frame < 3 ? ++frame : 0;
                            if ((GameCanvas.overlaps(canvas.hero.posX, canvas.hero.posY, canvas.hero.width << 1, canvas.hero.height, posX, posY, width, height))) {
                                setState((byte) (GameCanvas.randomInt(0, 4)));
                                offsetX = 0;
                            } else {
                                offsetX += 3 * direction;

                                posX += 3 * direction;
                                if (GameCanvas.level == 5) {
                                    direction = -1;
                                    if (distX < 144) {
                                        setState((byte) 0);
                                    }

                                }
                            }
                            break;
                        case 4:
                            // Hit reaction, entered through setState(4), which clears subTimer. It
                            // holds until subTimer passes 5, then attacks.
                            if (subTimer > 5) {
                                setState((byte) GameCanvas.randomInt(1, 2));
                            }
                            break;
                        case 5:
                            // Death, entered through setState(5) at frame 12: frame steps every
                            // fourth update. At frame 15 the canvas switches to mode 3. Past 17
                            // the enemy is marked dead and dying, and canvas.mode is set to 10.
                            if (timer > 3) {
                                frame++;
                                timer = 0;
                                if (frame == 15) {
                                    canvas.setMode(3);
                                }
                            }
                            if (frame > 17) {
                                dead = true;
                                dying = true;
                                frame = 17;
                                canvas.mode = 10;
                            }
                            break;

                        case 6:
                            // Back-off: every fourth update, frame steps and it retreats 3 px
                            // against its facing. After frame 4 it attacks, so from frame 0 this
                            // lasts 20 updates.
                            if (timer > 3) {
                                frame++;
                                timer = 0;
                                posX -= 3 * direction;
                            }
                            if (frame > 4) {
                                setState((byte) GameCanvas.randomInt(1, 2));
                            }
                            break;
                    }
                }
                break;
                default:
                    break;
            }

            // Right-facing enemies are drawn mirrored. Type 23 is never mirrored.
            if (direction == 1 && type != 23) {
                flip = Sprite.TRANS_MIRROR;
            } else {
                flip = Sprite.TRANS_NONE;
            }
            // The cell that draw uses, and that the next update's collision tests use.
            frameIndex = (byte) (GameCanvas.frameBase[spriteBase] + frame);

            // On levels 2 and 3, an enemy whose top is at or below screenBottom is dead.
            if (GameCanvas.level == 2 || GameCanvas.level == 3) {
                if (posY >= GameCanvas.screenBottom) {
                    dead = true;
                }
            }
        } catch (Exception e) {
            System.out.println("err in Enemy update in " + type + " type>>" + e);
        }
        // Placed outside the try, so it runs even after an exception. Types 5, 6, 7, 10 and 18
        // skip it. For the rest, a position that canvas.isFree rejects ends the enemy and writes
        // tileChar into canvas.tiles at row and column.
        if (!dead && type != 10 && type != 5 && type != 6 && type != 7 && type != 18) {
            if (!canvas.isFree(posX, posY, height, width)) {
                dead = true;
                canvas.tiles[row][column] = tileChar;
            }
        }
    }

    /**
     * Entry point for each frame. update runs first, so the blit uses this update's image, flip
     * and frameIndex. The source rectangle is frameRects[4*i] to [4*i+3] as x, y, width, height,
     * and the destination adds offsetsRight for direction 1, otherwise offsetsLeft, to posX and
     * posY. An exception is caught and logged, so a bad index only skips this enemy for this
     * frame.
     */
    public final void draw(Graphics g) {
        try {

            update(g);

            g.drawRegion(images[imageId], GameCanvas.frameRects[frameIndex << 2],
                    GameCanvas.frameRects[(frameIndex << 2) + 1],
                    GameCanvas.frameRects[(frameIndex << 2) + 2],
                    GameCanvas.frameRects[(frameIndex << 2) + 3], flip,
                    posX + (direction == 1 ? GameCanvas.offsetsRight[frameIndex << 1] : GameCanvas.offsetsLeft[frameIndex << 1]),
                    posY + (direction == 1 ? GameCanvas.offsetsRight[(frameIndex << 1) + 1] : GameCanvas.offsetsLeft[(frameIndex << 1) + 1]), 0);
        } catch (Exception e) {
            // The frame's rectangle is printed only when frameIndex is inside the tables.
            if (frameIndex >= 0 && frameIndex < GameCanvas.frameRects.length >> 2) {
                System.out.println(frameIndex + " " + GameCanvas.frameRects[frameIndex << 2] + " " + GameCanvas.frameRects[(frameIndex << 2) + 1]);
            }
            System.out.println(frame + " <--=frame  imageNo=--> " + imageId + " err in Enemy in " + type + " framePtr " + frameIndex + " type draw>>" + e);
        }
    }

    private boolean isBlocked() {
        return false;
    }

    /**
     * Points speedX and speedY from point 1 toward point 2 at one of a few coarse angles. It
     * returns true without changing anything when both distances are already within the current
     * speeds times spd, meaning the target is inside one step. Otherwise the magnitudes follow the
     * ratio of the distances. Equal distances give 3 and 3. When one axis dominates, the pair is 3
     * and 2 if the other distance exceeds a tenth of it, else 4 and 1, or 4 and 0 when the other
     * distance is exactly 0. All are times spd. Signs are then set toward the target, and it
     * returns false.
     */
    private boolean computeSpeed(int obj1X, int obj1Y, int obj2X, int obj2Y, int spd) {
        absDx = Math.abs(obj1X - obj2X);
        absDy = Math.abs(obj1Y - obj2Y);
        // Example: speedX -2, speedY 0 and spd 2 allow reach 4 and 0, so only a target at the same
        // y and within 4 px counts as reached.
        if ((absDx <= Math.abs((speedX * spd))) && (absDy <= Math.abs((speedY * spd)))) {
            return true;
        } else {
            speedX = 0;
            speedY = 0;
            if (absDx == absDy) {
                speedX = speedY = (byte) (3 * spd);
            } else if (absDx > absDy) {
                // Example: from (100, 50) to (40, 80) with spd 2, absDx is 60 and absDy 30. 30 >
                // 6, so before signs speedX is 6 and speedY 4.
                if (absDy > absDx / 10) {
                    speedX = (byte) (3 * spd);
                    speedY = (byte) (2 * spd); // slower
                } else {
                    if (absDy != 0) {
                        speedX = (byte) (4 * spd);
                        speedY = (byte) (1 * spd); // slower
                    } else {
                        speedX = (byte) (4 * spd);
                        speedY = (byte) (0 * spd); // same line of sight
                    }
                }
            } else {
                if (absDx > absDy / 10) {
                    speedY = (byte) (3 * spd);
                    speedX = (byte) (2 * spd); // slower
                } else {
                    if (absDx != 0) {
                        speedY = (byte) (4 * spd);
                        speedX = (byte) (1 * spd); // slower 
                    } else {
                        speedY = (byte) (4 * spd);
                        speedX = (byte) (0 * spd); // same line of sight
                    }
                }
            }
            // point the speed towards the target
            if ((obj2X >= obj1X) && (obj2Y <= obj1Y)) {
                speedX *= 1;
                speedY *= -1;
            } else if ((obj2X >= obj1X) && (obj2Y >= obj1Y)) {
                speedX *= 1;
                speedY *= 1;
            } else if ((obj2X <= obj1X) && (obj2Y >= obj1Y)) {
                speedX *= -1;
                speedY *= 1;
            } else if ((obj2X <= obj1X) && (obj2Y <= obj1Y)) {
                speedX *= -1;
                speedY *= -1;
            }
            return false;
        }
    }
}
