package unnamed;

public final class PlayerController extends Actor
{
	public int maxHealth; 
	public int health;
	public int maxStamina;
	public int stamina;
	public boolean shielded;
	public boolean holding;
	public boolean grounded;
	
	public int hitTimer;
	public int combo = 0;
	public int recoverTimer;
	
	public int frameCounter;

	public final void reset()
	{
		state = 7;
		nextState = 7;
		stateFrame = 0;

		frameCounter = 0;
		
		hitTimer = 0;
		
		grounded = false;
		shielded = false;
		
		maxHealth = 100;
		health = maxHealth;
		maxStamina = 100;
		stamina = maxStamina;

		recoverTimer = 0;

		position.width = Levels.states[state].frames[stateFrame].width;
		position.height = Levels.states[state].frames[stateFrame].height;

		spriteWidth  = position.width;
		spriteHeight = position.height;

		if(mirrored)
		{
			position.x 	= Game.screenWidth - spriteWidth - (spriteWidth >> 1) ;
		}
		else
		{
			position.x 		= spriteWidth;	
		}
		
		// Player position when the character entity is placed above the ground level
		position.y 	= ScreenMetrics.floorY - spriteHeight;
	}

	public final void update()
	{
		advanceState ( );
		
		updatePosition  ( );
						
		updateCollision ( );
	}

	private void advanceState ()
	{
		frameCounter++;
		hitTimer++;
		recoverTimer++;
		
		if (state == 7 && stateFrame == 0)
		{
			if (holding && nextState == 11) nextState = 7;
			
			state = nextState;
			nextState = 7;
		}

		if (state == 13 && stateFrame >= Levels.states[state].frameCount - 1)
		{
			// Stay on the last frame
		}
		else
		{
			stateFrame++;	
		}
		
		// Animation finished
		if(stateFrame >= Levels.states[state].frameCount)
		{
			switch(state)
			{
				case 3:
				case 4:
				case 6:
				case 7:
					state = 7;
					break;
					
				case 5:
					if(grounded)
					{
						state = 7;
					}
				break;
			
				default:
					{
						
						if (state == 10 || state == 12 || state == 9 || state == 11)
						{
							switch(state)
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

							hitTimer = 0;
							recoverTimer = 0;
						}

						state = 7;
						nextState = state;
						
						// State timing reset
						if (frameCounter > 20)
						{
							frameCounter = 0;
						}
					}
				}

				stateFrame = 0;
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
		
		if (frameCounter > 20)
		{
			if (grounded)//Do random actions only if entity is grounded
			{
				if ( (!shielded && hitTimer <= 30) || stamina <= 10)
				{

					nextState = Game.randomBetween(6, 8);
				}
				else if (stamina > 30)
				{
					if (hitTimer > 30)
					{
						nextState = Game.randomBetween(11, 12);

						while (holding)
						{
							if (nextState != 11) return;
							nextState = Game.randomBetween(9, 12);
						}
					}
					else
					{
						nextState = Game.randomBetween(11, 12);

						while (holding)
						{
							if (nextState != 11) return;
							nextState = Game.randomBetween(6, 12);
						}
					}
				}
				else if (stamina > 20 && !holding)
				{
					if (hitTimer > 30)
					{
						nextState = Game.randomBetween(9, 11);

						while (holding)
						{
							if (nextState != 11) return;
							nextState = Game.randomBetween(8, 10);
						}
					}
					else
					{
						nextState = Game.randomBetween(9, 11);

						while (holding)
						{
							if (nextState != 11) return;
							nextState = Game.randomBetween(6, 10);
						}
					}
				}
				else
				{
					if (hitTimer > 30)
					{
						nextState = Game.randomBetween(8, 10);
					}
					else
					{
						nextState = Game.randomBetween(6, 10);
					}
				}
			}
			else
			{
				// Check for fall at the ground level
				if (
						(!mirrored && position.x + spriteWidth < bounds.x + bounds.width)
						|| (mirrored && position.x > bounds.x) )
				{
					if (state != 6 && stamina > 20)
					{
						nextState = 5;
					}
				}
		}
		}
		
	}
}
