package unnamed;

public final class Player
  extends Sprite
{
  public boolean grounded;
  public boolean attacking;
  public boolean blocking;
  public int health;
  public int maxHealth;
  public int stamina;
  public int maxStamina;
  public int frameTicks;
  
  public Player()
  {
    GameConfig.leftX = GameState.height - 15;
    GameConfig.rightX = GameState.height - 15;
  }
  
  public final void setMode(int paramInt)
  {
    GameState.mode = paramInt;
    frameIndex = 0;
    maxHealth = 100;
    health = maxHealth;
    maxStamina = 100;
    stamina = maxStamina;
    frameTicks = 0;
    switch (GameState.mode)
    {
    default: 
      break;
    case 0: 
      computeOffset = (advance = 0);
      grounded = false;
      position.width = Levels.levels[computeOffset].frames[frameIndex].width;
      position.height = Levels.levels[computeOffset].frames[frameIndex].height;
      marginX = position.width;
      marginY = position.height;
      position.x = marginX;
      position.y = (GameConfig.rightX - marginY);
      mirrored = false;
      paused = false;

      break;
    case 1: 
      computeOffset = (advance = 0);
      grounded = false;
      frameIndex = 0;
      position.width = Levels.levels[computeOffset].frames[frameIndex].width;
      position.height = Levels.levels[computeOffset].frames[frameIndex].height;
      marginX = position.width;
      marginY = position.height;
      position.x = marginX;
      position.y = (GameConfig.rightX - marginY);
      mirrored = false;
      paused = false;

      break;
    case 3: 
    case 4: 
      computeOffset = (advance = 7);
      grounded = false;
      position.width = Levels.levels[computeOffset].frames[frameIndex].width;
      position.height = Levels.levels[computeOffset].frames[frameIndex].height;
      marginX = position.width;
      marginY = position.height;
      position.x = marginX;
      position.y = (GameState.height - marginY >> 1);
      if (mirrored)
      {
        position.x = (GameState.width - marginX - (marginX >> 1));
      }
      else
      {
        position.x = marginX;
      }
      position.y = (GameConfig.leftX - marginY);
      

      break;
    }
  }
  
  public final void update()
  {
    advanceAnimation();
    computeOffset();
    advance();
  }
  
  private void advanceAnimation()
  {
    frameTicks += 1;
    if ((attacking) && ((computeOffset == 7) || (computeOffset == 0) || (computeOffset == 1) || (computeOffset == 2)))
    {
      computeOffset = advance;
      if ((GameState.screen == 28) || (GameState.screen == 9)) {
        advance = 7;
      }
      mirrored = paused;
      frameIndex = 0;
    }
    else if ((computeOffset != 8) && (computeOffset != 13)) {
      frameIndex += 1;
    } else if (((computeOffset == 8) || (computeOffset == 13)) && (frameIndex < Levels.levels[computeOffset].frameCount - 1)) {
      frameIndex += 1;
    }
    if (frameIndex >= Levels.levels[computeOffset].frameCount)
    {
      if ((!blocking) && ((GameState.mode == 3) || (GameState.mode == 4)))
      {
        if ((computeOffset == 10) || (computeOffset == 12) || (computeOffset == 9) || (computeOffset == 11))
        {
          switch (computeOffset)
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
        if ((computeOffset != 8) || (computeOffset != 13)) {
          computeOffset = 7;
        }
      }
      frameIndex = 0;
    }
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
  
  public final void handleKey(int paramInt)
  {
    switch (paramInt)
    {
    case 1: 
      if (grounded) {
        if (computeOffset == 2)
        {
          attacking = true;
          blocking = false;
          setFlags((byte)16, false);
        }
        else if (computeOffset == 16)
        {
          attacking = false;
          blocking = true;
        }
        else
        {
          reset((byte)2, false);
        }
        break;
      }

      break;
    case 2: 
    case 20: 
      switch (GameState.mode)
      {
      case 0: 
      case 1: 
        if (computeOffset == 0)
        {
          attacking = true;
          blocking = false;
          if (!mirrored) {
            setFlags((byte)0, true);
          } else {
            setFlags((byte)14, true);
          }
        } else if ((computeOffset == 14) && (mirrored))
        {
          attacking = false;
          blocking = true;
        }
        else
        {
          reset((byte)0, true);
        }
        break;

      case 3: 
      case 4: 
        if (mirrored) {
          if ((computeOffset == 7) || (computeOffset == 0))
          {
            attacking = true;
            setFlags((byte)5, mirrored);
          }
          else if (computeOffset == 5)
          {
            attacking = false;
            blocking = true;
          }
        } else if ((computeOffset == 7) || (computeOffset == 0))
        {
          attacking = true;
          setFlags((byte)6, mirrored);
        }
        else if (computeOffset == 6)
        {
          attacking = false;
          blocking = true;
        }
        break;
      }
      break;
    case 5:
    case 22: 
      switch (GameState.mode)
      {
      case 0: 
      case 1: 
        if (computeOffset == 0)
        {
          attacking = true;
          blocking = false;
          if (mirrored) {
            setFlags((byte)0, false);
          } else {
            setFlags((byte)14, false);
          }
        } else if ((computeOffset == 14) && (!mirrored))
        {
          attacking = false;
          blocking = true;
        }
        else
        {
          reset((byte)0, false);
        }
        break;

      case 3: 
      case 4: 
        if (!mirrored) {
          if ((computeOffset == 7) || (computeOffset == 0))
          {
            attacking = true;
            setFlags((byte)5, mirrored);
          }
          else if (computeOffset == 5)
          {
            attacking = false;
            blocking = true;
          }
        } else if ((computeOffset == 7) || (computeOffset == 0))
        {
          attacking = true;
          setFlags((byte)6, mirrored);
        }
        else if (computeOffset == 6)
        {
          attacking = false;
          blocking = true;
        }
        break;
      }
      break;
    case 25: 
      if (((GameState.mode == 4) || (GameState.mode == 3)) && 
        (stamina >= 30)) {
        if ((computeOffset == 7) || (computeOffset == 0))
        {
          attacking = true;
          setFlags((byte)12, mirrored);
        }
        else if (computeOffset == 12) {
          attacking = true;
        }
      }
      break;
    case 24: 
      if ((GameState.mode == 4) || (GameState.mode == 3)) {
        if ((computeOffset == 7) || (computeOffset == 0))
        {
          attacking = true;
          setFlags((byte)8, mirrored);
        }
        else if (computeOffset == 8) {
          attacking = true;
        }
      }
      break;
    case 6: 
      if (grounded) {
        if (computeOffset == 1)
        {
          attacking = true;
          blocking = false;
          setFlags((byte)15, false);
        }
        else if (computeOffset == 15)
        {
          attacking = false;
          blocking = true;
        }
        else
        {
          reset((byte)1, false);
        }
        break;
      }

      break;
    case 17: 
      if (((GameState.mode == 4) || (GameState.mode == 3)) && 
        (stamina >= 10)) {
        if ((computeOffset == 7) || (computeOffset == 0))
        {
          attacking = true;
          setFlags((byte)9, mirrored);
        }
        else if (computeOffset == 9) {
          attacking = true;
        }
      }
      break;
    case 23: 
      if (((GameState.mode == 4) || (GameState.mode == 3)) && 
        (stamina >= 10)) {
        if ((computeOffset == 7) || (computeOffset == 0))
        {
          attacking = true;
          setFlags((byte)10, mirrored);
        }
        else if (computeOffset == 10) {
          attacking = true;
        }
      }
      break;
    case 19: 
      if (((GameState.mode == 4) || (GameState.mode == 3)) && 
        (stamina >= 20)) {
        if ((computeOffset == 7) || (computeOffset == 0))
        {
          attacking = true;
          setFlags((byte)11, mirrored);
        }
        else if (computeOffset == 11) {
          attacking = true;
        }
      }
      break;
    }
  }
  
  public final void releaseKey()
  {
    attacking = false;
    blocking = false;
    switch (computeOffset)
    {
    case 14: 
      reset((byte)0, mirrored);
      break;
    case 8: 
      reset((byte)7, mirrored);
      break;
    case 15: 
      reset((byte)1, mirrored);
      break;
    case 16: 
      reset((byte)2, mirrored);
      break;
    }
  }
}
