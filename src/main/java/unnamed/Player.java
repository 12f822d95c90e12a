/*
 * A fighter sprite driven by key codes. handleKey picks the next action and sets attacking or
 * blocking; releaseKey drops both flags and returns held actions to their base pose; update
 * advances the animation each tick, charging stamina for finished attacks and regenerating it over
 * time. init needs the inherited animation already set, because it sizes the hit box from the
 * first frame of the starting action. Its start action depends on GameState.gameMode: action 0 in
 * modes 0 and 1, and action 7 in modes 3 and 4.
 */
package unnamed;

public final class Player
  extends Sprite
{
  /**
   * grounded gates keys 1 and 6; init clears it.
   */
  public boolean grounded;
  public boolean attacking;
  public boolean blocking;
  public int health;
  public int maxHealth;
  public int stamina;
  public int maxStamina;
  /**
   * Counts update calls for stamina regeneration and is reset when an attack finishes.
   */
  public int frameTicks;
  
  /**
   * Reads GameState.screenHeight, so the screen size must already be set; for example, a height of
   * 320 puts both ground lines at 305.
   */
  public Player()
  {
    GameConfig.fightGroundY = GameState.screenHeight - 15;
    GameConfig.groundY = GameState.screenHeight - 15;
  }
  
  public final void init(int gameMode)
  {
    // The mode is stored globally because advanceAnimation and handleKey read it from GameState.
    GameState.gameMode = gameMode;
    frameIndex = 0;
    maxHealth = 100;
    health = maxHealth;
    maxStamina = 100;
    stamina = maxStamina;
    frameTicks = 0;
    switch (GameState.gameMode)
    {
    default: 
      break;
    case 0: 
      action = (nextState = 0);
      grounded = false;
      hitBox.width = animation.animations[action].sequences[frameIndex].width;
      hitBox.height = animation.animations[action].sequences[frameIndex].height;
      width = hitBox.width;
      height = hitBox.height;
      // Places the sprite one body width from the left edge, standing on the ground line.
      hitBox.x = width;
      hitBox.y = (GameConfig.groundY - height);
      facingLeft = false;
      nextFacingLeft = false;

      break;
    case 1: 
      action = (nextState = 0);
      grounded = false;
      frameIndex = 0;
      hitBox.width = animation.animations[action].sequences[frameIndex].width;
      hitBox.height = animation.animations[action].sequences[frameIndex].height;
      width = hitBox.width;
      height = hitBox.height;
      hitBox.x = width;
      hitBox.y = (GameConfig.groundY - height);
      facingLeft = false;
      nextFacingLeft = false;

      break;
    case 3: 
    case 4: 
      action = (nextState = 7);
      grounded = false;
      hitBox.width = animation.animations[action].sequences[frameIndex].width;
      hitBox.height = animation.animations[action].sequences[frameIndex].height;
      width = hitBox.width;
      height = hitBox.height;
      hitBox.x = width;
      hitBox.y = (GameState.screenHeight - height >> 1);
      // In modes 3 and 4, the facing left over from before init picks the side. Facing left places
      // the sprite at screenWidth minus 1.5 widths, e.g. 240 - 40 - 20 = 180 for a width of 40.
      if (facingLeft)
      {
        hitBox.x = (GameState.screenWidth - width - (width >> 1));
      }
      else
      {
        hitBox.x = width;
      }
      hitBox.y = (GameConfig.fightGroundY - height);
      

      break;
    }
  }
  
  public final void update()
  {
    // The animation advances before the inherited offset and movement steps run.
    advanceAnimation();
    computeOffset();
    advance();
  }
  
  private void advanceAnimation()
  {
    frameTicks += 1;
    // While attacking from action 7, 0, 1 or 2, the action switches to nextState, takes
    // nextFacingLeft and restarts at frame 0; in GameState.state 28 or 9, action 7 is queued next.
    if ((attacking) && ((action == 7) || (action == 0) || (action == 1) || (action == 2)))
    {
      action = nextState;
      if ((GameState.state == 28) || (GameState.state == 9)) {
        nextState = 7;
      }
      facingLeft = nextFacingLeft;
      frameIndex = 0;
    }
    else if ((action != 8) && (action != 13)) {
      frameIndex += 1;
    } else if (((action == 8) || (action == 13)) && (frameIndex < animation.animations[action].sequenceCount - 1)) {
      frameIndex += 1;
    }
    // When a sequence runs out in modes 3 and 4 without blocking, a finished action 9 or 10 costs
    // 10 stamina, 11 costs 20 and 12 costs 30, matching the minimums handleKey checks. For
    // example, with 25 stamina, key 19 starts action 11, which leaves 5 when it finishes. The
    // action is then set to 7, and the frame restarts.
    if (frameIndex >= animation.animations[action].sequenceCount)
    {
      if ((!blocking) && ((GameState.gameMode == 3) || (GameState.gameMode == 4)))
      {
        if ((action == 10) || (action == 12) || (action == 9) || (action == 11))
        {
          switch (action)
          {
          case 9: 
          case 10: 
            stamina -= 10;
            break;
          case 11: 
            stamina -= 20;
            break;
          case 12: 
            stamina -= 30;
            break;
          default: 

            break;
          }
          frameTicks = 0;
        }
        if ((action != 8) || (action != 13)) {
          action = 7;
        }
      }
      frameIndex = 0;
    }
    // Every 26 ticks without a finished attack, stamina regains 10, capped at the maximum; for
    // example, 95 becomes 100.
    if (frameTicks > 25)
    {
      if (stamina < maxStamina)
      {
        stamina += 10;
        if (stamina > maxStamina) {
          stamina = maxStamina;
        }
      }
      frameTicks = 0;
    }
  }
  
  /**
   * Most cases follow one pattern: a press in the base action sets attacking and calls setFlags
   * with a follow-up action; a press while already in that follow-up action turns to blocking;
   * otherwise setAction switches to the base action.
   */
  public final void handleKey(int paramInt)
  {
    switch (paramInt)
    {
    // Key 1 works only when grounded: action 2 leads to 16, a press during 16 blocks, and any
    // other action switches to 2.
    case 1: 
      if (grounded) {
        if (action == 2)
        {
          attacking = true;
          blocking = false;
          setFlags((byte)16, false);
        }
        else if (action == 16)
        {
          attacking = false;
          blocking = true;
        }
        else
        {
          setAction((byte)2, false);
        }
        break;
      }

      break;
    // Keys 2 and 20 act as one direction and keys 5 and 22 as the other; in modes 0 and 1, facing
    // picks follow-up 0 or 14.
    case 2: 
    case 20: 
      switch (GameState.gameMode)
      {
      case 0: 
      case 1: 
        if (action == 0)
        {
          attacking = true;
          blocking = false;
          if (!facingLeft) {
            setFlags((byte)0, true);
          } else {
            setFlags((byte)14, true);
          }
        } else if ((action == 14) && (facingLeft))
        {
          attacking = false;
          blocking = true;
        }
        else
        {
          setAction((byte)0, true);
        }
        break;

      // In modes 3 and 4, key 2 facing left, like key 5 facing right, leads from 7 or 0 to action
      // 5, and the opposite case leads to 6. For example, key 2 while facing right and in action 7
      // calls setFlags(6, false).
      case 3: 
      case 4: 
        if (facingLeft) {
          if ((action == 7) || (action == 0))
          {
            attacking = true;
            setFlags((byte)5, facingLeft);
          }
          else if (action == 5)
          {
            attacking = false;
            blocking = true;
          }
        } else if ((action == 7) || (action == 0))
        {
          attacking = true;
          setFlags((byte)6, facingLeft);
        }
        else if (action == 6)
        {
          attacking = false;
          blocking = true;
        }
        break;
      }
      break;
    case 5:
    case 22: 
      switch (GameState.gameMode)
      {
      case 0: 
      case 1: 
        if (action == 0)
        {
          attacking = true;
          blocking = false;
          if (facingLeft) {
            setFlags((byte)0, false);
          } else {
            setFlags((byte)14, false);
          }
        } else if ((action == 14) && (!facingLeft))
        {
          attacking = false;
          blocking = true;
        }
        else
        {
          setAction((byte)0, false);
        }
        break;

      case 3: 
      case 4: 
        if (!facingLeft) {
          if ((action == 7) || (action == 0))
          {
            attacking = true;
            setFlags((byte)5, facingLeft);
          }
          else if (action == 5)
          {
            attacking = false;
            blocking = true;
          }
        } else if ((action == 7) || (action == 0))
        {
          attacking = true;
          setFlags((byte)6, facingLeft);
        }
        else if (action == 6)
        {
          attacking = false;
          blocking = true;
        }
        break;
      }
      break;
    case 25: 
      // Special moves start only with enough stamina for the cost that advanceAnimation charges
      // later: 30 for action 12.
      if (((GameState.gameMode == 4) || (GameState.gameMode == 3)) && 
        (stamina >= 30)) {
        if ((action == 7) || (action == 0))
        {
          attacking = true;
          setFlags((byte)12, facingLeft);
        }
        else if (action == 12) {
          attacking = true;
        }
      }
      break;
    case 24: 
      // Key 24 leads to action 8 with no stamina check; that action stays held on its last frame
      // until released.
      if ((GameState.gameMode == 4) || (GameState.gameMode == 3)) {
        if ((action == 7) || (action == 0))
        {
          attacking = true;
          setFlags((byte)8, facingLeft);
        }
        else if (action == 8) {
          attacking = true;
        }
      }
      break;
    case 6: 
      if (grounded) {
        if (action == 1)
        {
          attacking = true;
          blocking = false;
          setFlags((byte)15, false);
        }
        else if (action == 15)
        {
          attacking = false;
          blocking = true;
        }
        else
        {
          setAction((byte)1, false);
        }
        break;
      }

      break;
    case 17: 
      if (((GameState.gameMode == 4) || (GameState.gameMode == 3)) && 
        (stamina >= 10)) {
        if ((action == 7) || (action == 0))
        {
          attacking = true;
          setFlags((byte)9, facingLeft);
        }
        else if (action == 9) {
          attacking = true;
        }
      }
      break;
    case 23: 
      if (((GameState.gameMode == 4) || (GameState.gameMode == 3)) && 
        (stamina >= 10)) {
        if ((action == 7) || (action == 0))
        {
          attacking = true;
          setFlags((byte)10, facingLeft);
        }
        else if (action == 10) {
          attacking = true;
        }
      }
      break;
    case 19: 
      if (((GameState.gameMode == 4) || (GameState.gameMode == 3)) && 
        (stamina >= 20)) {
        if ((action == 7) || (action == 0))
        {
          attacking = true;
          setFlags((byte)11, facingLeft);
        }
        else if (action == 11) {
          attacking = true;
        }
      }
      break;
    }
  }
  
  /**
   * Held actions return to their base pose on release, keeping the current facing: 14 to 0, 8 to
   * 7, 15 to 1 and 16 to 2; other actions are left unchanged.
   */
  public final void releaseKey()
  {
    attacking = false;
    blocking = false;
    switch (action)
    {
    case 14: 
      setAction((byte)0, facingLeft);
      break;
    case 8: 
      setAction((byte)7, facingLeft);
      break;
    case 15: 
      setAction((byte)1, facingLeft);
      break;
    case 16: 
      setAction((byte)2, facingLeft);
      break;
    }
  }
}
