/*
 * Drives and draws the player as a state machine that render advances once per frame: 1 running, 2
 * jumping, 3 attacking, 4 idle and 5 falling. onKeyPressed and onKeyReleased change the state from
 * input, and render applies gravity, movement, drawing, shots and timer countdowns. It works
 * through the shared GameCanvas: stage for ground checks and scrolling, bullets for shots, effects
 * for explosions, and callbacks for death, sound and flash. writeState and readState write and
 * read the fields after the GameObject base data and must stay in the same order.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player platform character.
 */
public class PlayerSprite extends GameObject {

	/**
	 * Sprite sheets whose frame columns are chosen by source-x offsets in render.
	 */
	private Image runImage;
	
	private Image fireImage;
	
	private Image jumpImage;
	
	/**
	 * Set by a direction key during a jump; it makes the jump drift sideways and turns the landing
	 * into running instead of idle.
	 */
	private boolean jumpHeld;
	
	/**
	 * One-shot request for a shot in the air, used and cleared by the next jumping frame.
	 */
	private boolean attacking;
	
	/**
	 * Frames before another shot is allowed; each shot sets it to 5, and render lowers it by one
	 * each frame.
	 */
	private int cooldown = 0;
	
	/**
	 * Checkpoint recorded on every idle frame and applied by restoreFromSaved.
	 */
	private int savedScrollPos;
	
	private int savedX;
	
	private int savedY;

	private GameCanvas world;
	
	public int lives;
	
	/**
	 * Vertical speed passed to moveY; negative while rising, and gravity adds 2 per jumping or
	 * falling frame.
	 */
	public int velocityY;
	
	/**
	 * While positive, idle frames where it is a multiple of 3 are skipped, which makes the sprite
	 * flicker.
	 */
	public int blinkTimer;
	
	private int ammo;

	public PlayerSprite(GameCanvas world) {
		this.world = world;
		
		if (this.runImage == null) {
			this.runImage = ScreenUtils.loadImage("/images/run.png");
		}
		
		if (this.fireImage == null) {
			this.fireImage = ScreenUtils.loadImage("/images/fire.png");
		}
		
		if (this.jumpImage == null) {
			this.jumpImage = ScreenUtils.loadImage("/images/jump.png");
		}
		
	}

	/**
	 * Order is base data, then lives, velocityY, blinkTimer and ammo. Exceptions are only printed,
	 * so a failure can leave a partly written record.
	 */
	public final void writeState(java.io.DataOutputStream stream) {
		super.save(stream);
		
		try {
			stream.writeInt(this.lives);
			stream.writeInt(this.velocityY);
			stream.writeInt(this.blinkTimer);
			stream.writeInt(this.ammo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public final void readState(java.io.DataInputStream stream) {
		super.load(stream);
		
		try {
			
			this.lives = stream.readInt();
			this.velocityY = stream.readInt();
			this.blinkTimer = stream.readInt();
			this.ammo = stream.readInt();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void restart() {
		resetPlayer();
	}

	/**
	 * y is the feet line, because every draw uses y - height as the top edge.
	 */
	private final void resetPlayer() {
		this.blinkTimer = 20;
		this.velocityY = 0;
		this.attacking = false;
		this.jumpHeld = false;
		this.active = true;
		this.x = 30;
	
		faceRight();
		this.y = 182;
		this.lives = 3;
		this.state = 4;
		
	}

	/**
	 * Lives also return to 3 here, because resetPlayer runs before the saved position and scroll
	 * are applied.
	 */
	public final void restoreFromSaved() {
		resetPlayer();
		this.x = this.savedX;
		this.y = this.savedY;
		this.world.stage.scrollX = this.savedScrollPos;
		
	}
	
	/**
	 * An inactive player skips the whole method, so the blink and cooldown timers are not lowered.
	 */
	public final void render(Graphics graphics) {
		
		if (!this.active) {
			return;
		}

		switch (this.state) {
		case 1: // running
			this.width = 27;
			this.height = 33;
			// Even if checkFall switches to falling, this frame still draws a run frame and moves.
			checkFall();
			switch (this.direction) {
			case 1:
				ScreenUtils.drawImageMirrored(graphics, this.runImage, this.x,
						this.y - this.height, this.width * this.timer, 0, this.width, this.height);
				break;
			case 2:
				ScreenUtils.drawImageClipped(graphics, this.runImage, this.x,
						this.y - this.height, this.width * this.timer, 0, this.width, this.height);
				break;
			}
			updateTimer(3);
			moveHorizontally();
			break;
		case 2: // jumping
			// A jump starts at -17, so the upward steps are 15, 13, ... 1 over eight frames, 64 in
			// total, before velocityY turns positive.
			velocityY += 2;
			moveY(velocityY);
			// 只有在下落时才进入站立或待机状态
			if (!this.world.stage.checkPlayerBlocked(this) && velocityY > 0) {
				if (!this.jumpHeld) {
					enterIdle();
				} else {
					this.jumpHeld = false;
					this.state = 1;
					resetTimer();
				}
			}
			// Dropping below the screen kills the player whatever the remaining lives.
			if (this.y > this.world.screenHeight) {
				this.world.onPlayerDeath();
				deactivate();
				this.world.playSound("death");
			}
			if (this.jumpHeld) {
				moveHorizontally();
			}
			this.width = 24;
			this.height = 37;
			
			// A shot in the air uses the frame at x 48 and spawns the bullet 15 pixels ahead of x
			// and 9 above the feet.
			if (this.attacking) {
				switch (this.direction) {
				case 1: // 向左攻击 
					ScreenUtils.drawImageMirrored(graphics, this.jumpImage, this.x,
							this.y - this.height, 48, 0, this.width, this.height);
					spawnProjectile(this.x - 15, this.y - 9, this.direction);
					break;
				case 2: // 向右攻击
					ScreenUtils.drawImageClipped(graphics, this.jumpImage, this.x,
							this.y - this.height, 48, 0, this.width, this.height);
					spawnProjectile(this.x + 15, this.y - 9, this.direction);
					break;
				}
				this.attacking = false;
			} else if (velocityY < 0) {
				// 上升状态
				switch (this.direction) {
				case 1:
					ScreenUtils.drawImageMirrored(graphics, this.jumpImage, this.x,
							this.y - this.height, 24, 0, this.width, this.height);
					break;
				case 2:
					ScreenUtils.drawImageClipped(graphics, this.jumpImage, this.x,
							this.y - this.height, 24, 0, this.width, this.height);
					break;
				}
			} else {
				// 下落状态
				switch (this.direction) {
				case 1:
					ScreenUtils.drawImageMirrored(graphics, this.jumpImage, this.x,
							this.y - this.height, 72, 0, this.width, this.height);
					break;
				case 2:
					ScreenUtils.drawImageClipped(graphics, this.jumpImage, this.x,
							this.y - this.height, 72, 0, this.width, this.height);
					break;
				}
			}
			break;
		// Frames for timer 0, 1 and 2 come from x 19, 51 and 89, with widths 32, 38 and 42. The
		// bullet spawns on timer 1, and after frame 2 the player returns to idle.
		case 3: // attacking
			this.width = 30;
			this.height = 39;
			switch (this.direction) {
			case 1: // facing left
				switch (this.timer) {
				case 0:
					ScreenUtils.drawImageMirrored(graphics, this.fireImage, this.x,
							this.y - this.height, 19, 0, 32, this.height);
					break;
				case 1:
					ScreenUtils.drawImageMirrored(graphics, this.fireImage, this.x - 7,
							this.y - this.height, 51, 0, 38, this.height);
					break;
				case 2:
					ScreenUtils.drawImageMirrored(graphics, this.fireImage, this.x,
							this.y - this.height, 89, 0, 42, this.height);
					break;
				}
				break;
			case 2: // facing right
				switch (this.timer) {
				case 0:
					ScreenUtils.drawImageClipped(graphics, this.fireImage, this.x,
							this.y - this.height, 19, 0, 32, this.height);
					break;
				case 1: // this frame is drawn 7 pixels further left
					ScreenUtils.drawImageClipped(graphics, this.fireImage, this.x - 7,
							this.y - this.height, 51, 0, 38, this.height);
					break;
				case 2: // draw the last frame 
					ScreenUtils.drawImageClipped(graphics, this.fireImage, this.x,
							this.y - this.height, 89, 0, 42, this.height);
					break;
				}
				break;
			}

			if (this.timer < 2) {
				if (this.timer == 1) {
					// spawn the projectile
					switch (this.direction) {
					case 1: spawnProjectile(this.x - 15, this.y - 9, this.direction);
					break;
					case 2: spawnProjectile(this.x + 15, this.y - 9, this.direction);
					break;
					}
				}
				advanceTimer();
			} else {
				enterIdle();
			}
			break;
		case 4: // idle
			// 使用 fire.png 第一帧
			this.width = 19;
			this.height = 39;
			// For blinkTimer counting down from 20, the sprite is hidden at 18, 15, 12, 9, 6 and
			// 3.
			if ((this.blinkTimer % 3 > 0) || (this.blinkTimer <= 0)) {
				switch (this.direction) {
				case 1: // 向左
					ScreenUtils.drawImageMirrored(graphics, this.fireImage, this.x,
							this.y - this.height, 0, 0, 19, this.height);
					break;
				case 2: // 向右
					ScreenUtils.drawImageClipped(graphics, this.fireImage, this.x,
							this.y - this.height, 0, 0, 19, this.height);
					break;
				}
			}
			this.savedScrollPos = this.world.stage.scrollX;
			this.savedX = this.x;
			this.savedY = this.y;

			checkFall();
			break;
		// Falling keeps the width and height of the previous state, and when the stage check
		// returns false it returns to idle without moving.
		case 5: // falling
			if (!this.world.stage.checkPlayerBlocked(this)) {
				enterIdle();
				break;
			} 
				
			velocityY += 2;
			moveY(velocityY);
		
			// 根据方向绘制下落帧
			switch (this.direction) {
			case 1: // 向左
				ScreenUtils.drawImageMirrored(graphics, this.jumpImage, this.x,
						this.y - this.height, 72, 0, this.width, this.height);
				break;
			case 2: // 向右
				ScreenUtils.drawImageClipped(graphics, this.jumpImage, this.x,
						this.y - this.height, 72, 0, this.width, this.height);
				break;
			}
			
			if (this.y > this.world.screenHeight) {
				this.world.onPlayerDeath();
				deactivate();
				this.world.playSound("death");
			}
			
			break;
		}

		// Both countdowns run once per active frame, whatever the state.
		if (this.blinkTimer > 0) {
			this.blinkTimer--;
		}
		
		if (this.cooldown > 0) {
			this.cooldown--;
		}
		
	}
	
	private final void checkFall() {
		if (this.world.stage.checkPlayerBlocked(this)) {
			this.state = 5;
			this.velocityY = 4;
		}
	}
	
	/**
	 * Moves only when stage.canLandOn returns true. Left steps are 8 pixels, with x set to 0 below
	 * 8. Right steps are 8 until x reaches 30; from then on x is pinned at 30 and the stage
	 * scrolls instead.
	 */
	private final void moveHorizontally() {
		// 检测是否碰到障碍物
		if (this.world.stage.canLandOn(this)) {
			switch (this.direction) {
			case 1: // 向左
				if (this.x >= 8) {
					moveX(-8);
				} else {
					this.x = 0;
				}
				break;
			case 2: // 向右移动
				if (this.x >= 30) {
					this.x = 30;
					this.world.stage.scroll();
				} else {
					moveX(8);
				}
				break;
			}
		}
	}

	/**
	 * Each hit costs one life. At zero or below, the player is removed with an explosion;
	 * otherwise blinkTimer becomes 25.
	 */
	public final void takeHit() {
		this.world.requestFlash();
		this.lives--;
		if (this.lives <= 0) {
			this.world.onPlayerDeath();
			deactivate();
			this.world.effects.addExplosion(this.x, this.y);
		} else {
			this.blinkTimer = 25;
		}
		
	}
	
	/**
	 * The bullet's state carries the facing direction, 1 for left and 2 for right.
	 */
	private final void spawnProjectile(int x, int y, int direction) {
		Bullet projectile = new Bullet();
		projectile.limit = 1;
		projectile.x = x;
		projectile.y = y;
		projectile.state = direction;
		this.world.bullets.add(projectile);
	}
	
	private void enterIdle() {
		this.state = 4;
	}
	
	/**
	 * Only idle and jumping accept input. The pairs are a MIDP game action and a digit key code:
	 * UP or '2' jumps, LEFT or '4' and RIGHT or '6' turn and move, and FIRE or '5' shoots.
	 */
	public void onKeyPressed(int keyCode) {
		if (!this.active) {
			return;
		}
		switch (this.state) {
		case 5:
			break;
		case 4: // idle
			switch (keyCode) {
			case 1:
			case 50:
				jump();
				break;
			case 2:
			case 52:
				faceLeft();
				this.state = 1;
				resetTimer();
				break;
			case 5:
			case 54:
				faceRight();
				this.state = 1;
				resetTimer();
				break;
			case 8:
			case 53:
				if (this.cooldown == 0) {
					this.cooldown = 5;
					this.state = 3;
					resetTimer();
				}
				break;
			}
			
			break;
		case 3: // attacking
			break;
		case 1: // running
			break;
		case 2: // jumping
			switch (keyCode) {
			case 2:
			case 52:
				faceLeft();
				this.jumpHeld = true;
				break;
			case 5:
			case 54:
				faceRight();
				this.jumpHeld = true;
				break;
			case 8:
			case 53:
				if (this.cooldown == 0) {
					this.cooldown = 5;
					this.attacking = true;
					resetTimer();
				}
				break;
			}
			break;
		}
		
	}

	private void jump() {
		this.jumpHeld = false;
		this.state = 2;
		// This starting speed sets the jump height traced in render.
		this.velocityY = -17;
		resetTimer();
	}
	
	/**
	 * Releasing any key while running returns to idle, and releasing one during a jump stops the
	 * sideways drift.
	 */
	public void onKeyReleased(int keyCode) {
		if (!this.active) {
			return;
		}
		
		switch (this.state) {
		case 4: // idle
			break;
		case 3: // attacking
			break;
		case 5: // falling
			break;
		case 1: // running
			this.state = 4;
			break;
		case 2: // jumping
			this.jumpHeld = false;
			break;
		}
		
	}
	
}
