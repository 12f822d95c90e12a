/*
 * Drives a computer-controlled fighter as a state machine over numbered animation actions.
 * updateAi runs once per tick. advanceState steps the current animation and swaps in the queued
 * nextState only when state 7 is back at frame 0. It also charges stamina for finished states 9 to
 * 12, regains stamina over time, and queues the next state from stamina, hitTimer and whether the
 * player is in reach. Then the inherited offset, movement and bounds updates run. reset must run
 * first, to size the hit box from state 7's first frame and place it.
 */
package unnamed;

public final class Enemy extends Sprite
{
	public int maxHealth; 
	public int health;
	public int maxStamina;
	public int stamina;
	public boolean shielded;
	public boolean holding;
	public boolean playerInReach;
	
	/**
	 * Frames since states 9 to 12 last finished; past 30 the choice of next state changes.
	 */
	public int hitTimer;
	public int combo = 0;
	/**
	 * Reset by a finished attack and by each stamina gain; stamina rises only once this passes 25.
	 */
	public int recoverTimer;
	
	public int frameCounter;
	public int characterId;

	public final void reset()
	{
		action = 7;
		nextState = 7;
		frameIndex = 0;

		frameCounter = 0;
		
		hitTimer = 0;
		
		playerInReach = false;
		shielded = false;
		
		maxHealth = 100;
		health = maxHealth;
		maxStamina = 100;
		stamina = maxStamina;

		recoverTimer = 0;

		hitBox.width = animation.animations[action].sequences[frameIndex].width;
		hitBox.height = animation.animations[action].sequences[frameIndex].height;

		width  = hitBox.width;
		height = hitBox.height;

		if(facingLeft)
		{
			// Facing left puts the fighter one and a half widths in from the right edge: a screen
			// width of 240 and a width of 40 give x = 180. Otherwise it starts one width from the
			// left.
			hitBox.x 	= GameState.screenWidth - width - (width >> 1) ;
		}
		else
		{
			hitBox.x 		= width;	
		}
		
		// Player position when the character entity is placed above the ground level
		hitBox.y 	= GameConfig.fightGroundY - height;
	}

	public final void updateAi()
	{
		advanceState ( );
		
		computeOffset();
		advance();
						
		updateBounds();
	}

	private void advanceState ()
	{
		frameCounter++;
		hitTimer++;
		recoverTimer++;
		
		if (action == 7 && frameIndex == 0)
		{
			// While holding, state 11 is not started and the fighter stays in state 7.
			if (holding && nextState == 11) nextState = 7;
			
			action = nextState;
			nextState = 7;
		}

		// State 13 freezes on its last frame, so frameIndex never reaches sequenceCount and the
		// finish handling below never runs for it.
		if (action == 13 && frameIndex >= animation.animations[action].sequenceCount - 1)
		{
			// Stay on the last frame
		}
		else
		{
			frameIndex++;	
		}
		
		// Animation finished
		if(frameIndex >= animation.animations[action].sequenceCount)
		{
			switch(action)
			{
				case 3:
				case 4:
				case 6:
				case 7:
					action = 7;
					break;
					
				case 5:
					// Out of reach, state 5 keeps looping from frame 0.
					if(playerInReach)
					{
						action = 7;
					}
				break;
			
				default:
					{
						
						if (action == 10 || action == 12 || action == 9 || action == 11)
						{
							switch(action)
							{
								case 9: case 10:
								stamina -= 10;
								break;
								case 11:
								stamina -= 20;
								break;
								case 12:
								stamina -= 30;
								break;
							}

							// Restarting recoverTimer here means at least 26 more frames pass
							// before stamina regains anything.
							hitTimer = 0;
							recoverTimer = 0;
						}

						action = 7;
						nextState = action;
						
						// State timing reset
						if (frameCounter > 20)
						{
							// frameCounter is reset only here, so once it passes 20 a new state is
							// queued every tick until an animation handled here finishes.
							frameCounter = 0;
						}
					}
				}

				frameIndex = 0;
			}
			
			// Recover stamina over time
			if (recoverTimer > 25)
			{
				if (stamina < maxStamina)
				{
					stamina += 10;
					
					if (stamina > maxStamina) stamina = maxStamina;
				}
				
				recoverTimer = 0;
			}
		
		// States chosen here are only queued; they start when state 7 next returns to frame 0.
		if (frameCounter > 20)
		{
			if (playerInReach)//Do random actions only if the player is in reach
			{
				// Stamina of 10 or less, or being unshielded within 30 frames of the last finished
				// attack, limits the pick to the 6 to 8 range.
				if ( (!shielded && hitTimer <= 30) || stamina <= 10)
				{

					nextState = GameState.random(6, 8);
				}
				else if (stamina > 30)
				{
					if (hitTimer > 30)
					{
						nextState = GameState.random(11, 12);

						// While holding, a pick of 11 is rerolled from a wider range. Any other
						// pick returns at once, ending this update.
						while (holding)
						{
							if (nextState != 11) return;
							nextState = GameState.random(9, 12);
						}
					}
					else
					{
						nextState = GameState.random(11, 12);

						while (holding)
						{
							if (nextState != 11) return;
							nextState = GameState.random(6, 12);
						}
					}
				}
				else if (stamina > 20 && !holding)
				{
					if (hitTimer > 30)
					{
						nextState = GameState.random(9, 11);

						while (holding)
						{
							if (nextState != 11) return;
							nextState = GameState.random(8, 10);
						}
					}
					else
					{
						nextState = GameState.random(9, 11);

						while (holding)
						{
							if (nextState != 11) return;
							nextState = GameState.random(6, 10);
						}
					}
				}
				else
				{
					if (hitTimer > 30)
					{
						nextState = GameState.random(8, 10);
					}
					else
					{
						nextState = GameState.random(6, 10);
					}
				}
			}
			else
			{
				// Check for fall at the ground level
				if (
						(!facingLeft && hitBox.x + width < area.x + area.width)
						|| (facingLeft && hitBox.x > area.x) )
				{
					// Out of reach, state 5 is queued only if the fighter is still inside area on
					// its facing side and has more than 20 stamina.
					if (action != 6 && stamina > 20)
					{
						nextState = 5;
					}
				}
		}
		}
		
	}
}
